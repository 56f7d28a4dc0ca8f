package com.lanrinex.m3u8downloader;

import android.annotation.SuppressLint;
import android.app.PendingIntent;
import android.app.Service;
import android.content.Intent;
import android.net.Uri;
import android.os.PowerManager;
import androidx.core.app.NotificationCompat;
import com.arthenica.mobileffmpeg.MediaInformation;
import com.arthenica.mobileffmpeg.StreamInformation;
import com.lanrinex.m3u8downloader.playlist.EncryptionKey;
import com.lanrinex.m3u8downloader.playlist.Playlist;
import com.lanrinex.m3u8downloader.playlist.PlaylistParser;
import com.lanrinex.m3u8downloader.playlist.Segment;
import com.lanrinex.m3u8downloader.settings.PrefUtils;

import j.c0;

import java.io.File;
import java.util.ArrayList;
import java.util.Arrays;
import java.util.Collection;
import java.util.HashMap;
import java.util.HashSet;
import java.util.Iterator;
import java.util.List;
import java.util.Objects;
import java.util.concurrent.Callable;
import java.util.concurrent.TimeUnit;

public final class DownloadNewService extends Service {
    private boolean allowRetry;
    private boolean isAudio;
    private int retryCount;
    private long downloadedBytes;
    private long startTime;
    private String saveDir;
    private String outputDir;
    private String outputDir2;
    private boolean hasEncryption;
    private boolean hasZeroProgress;
    private boolean isFinished;
    private boolean isCanceled;
    private boolean drmDetected;
    private MediaInformation mediaInfo;
    private int pendingCount;
    private NotificationCompat.Builder notificationBuilder;
    private DownloadTask currentTask2;
    private PowerManager.WakeLock wakeLock;
    private f.d.a.e_2 downloader;
    private String fileName;
    private final String channelId;
    private final ArrayList<DownloadTask> pendingTasks;
    private final ArrayList<DownloadTask> finishedTasks;
    private final List<Segment> mSegments;
    private final List<Segment> mediaSegments_2;
    private final StringBuilder logBuidler;
    private String url;
    private String title;
    private String directory;
    private String fileExtension;
    private String title2;
    private HashMap<String, byte[]> keyCache;
    private String baseUrl;
    private final StringBuilder commandBuilder;
    private final g.b.l.a disposables;

    /**
     * Checks free space, prepares the save directory, then builds the processing command. It
     * returns early without touching the directory when the space check fails.
     */
    private void startDownload() {
        String path;
        String storagePath = AppUtils.INSTANCE.getDownloadPath(this, getPreferences(), false, R.string.no_sd_card_found);

        LogUtils.log(g.a.a.a.a(771) + downloadedBytes + g.a.a.a.a(772) + new File(storagePath).getFreeSpace());

        // The downloaded byte total must fit in the free space of the storage path. Otherwise a
        // warning toast and log entry are shown and nothing is processed.
        if (downloadedBytes > new File(storagePath).getFreeSpace()) {
            LogUtils.showToast(this, R.string.toast_warning_no_space_left);
            logMessage(this, g.a.a.a.a(773), 1, null, 4, null);
            return;
        }

        logMessage(this, g.a.a.a.a(774), 0, null, 6, null);

        File dirFile = new File(saveDir);

        if (!dirFile.exists()) {
            dirFile.mkdirs();
        }

        // When the task options are enabled, buildMediaCommand is used and startProcessing is
        // never reached from this method.
        if (currentTask2.getOptions().isEnabled()) {
            buildMediaCommand(g.a.a.a.a(777));
        } else {
            List<Segment> activeSegments = getActiveSegments();
            boolean result;

            // true when the list is empty or every segment URL matches
            if (activeSegments instanceof Collection && activeSegments.isEmpty()) {
                result = true;
            } else {
                // The loop stops at the first segment whose URL fails the check, so the result is
                // true only if every segment passes.
                Iterator<Segment> iterator = activeSegments.iterator();
                boolean isMatching = true;

                while (iterator.hasNext()) {
                    isMatching = i.e0.g_2.m((String) i.u.l.z(i.e0.g_2.m0(iterator.next().getUrl(),
                            new String[] { g.a.a.a.a(778)
                    }, false, 0, 6, null))
                    , g.a.a.a.a(779), true);

                    if (!isMatching) {
                        break;
                    }
                }

                result = isMatching;
            }

            String listFilePath;

            // Each branch pairs a format string with a matching argument count, 2 here and 3
            // below. String.format throws if the format needs more arguments than are passed.
            if (result) {
                listFilePath = g.a.a.a.a(780);
                Object[] args = new Object[2];

                args[0] = i.e0.g_2.J0(logBuidler, 1).toString();

                String singleSegment;
                // When mediaSegments_2 has entries the output file goes under outputDir; otherwise
                // it goes under saveDir.
                if (!mediaSegments_2.isEmpty()) {
                    StringBuilder mediaUrlBuilder = new StringBuilder();
                    mediaUrlBuilder.append(outputDir).append('/');
                    mediaUrlBuilder.append(fileName).append(g.a.a.a.a(783));
                    singleSegment = mediaUrlBuilder.toString();
                } else {
                    StringBuilder mediaUrlBuilder = new StringBuilder();
                    mediaUrlBuilder.append(saveDir).append('/');
                    mediaUrlBuilder.append(fileName).append(g.a.a.a.a(786));
                    singleSegment = mediaUrlBuilder.toString();
                }

                args[1] = singleSegment;
                path = String.format(listFilePath, Arrays.copyOf(args, 2));
            } else {
                listFilePath = g.a.a.a.a(792);

                // listFilePath is reused here as a format argument. It keeps its default unless
                // the first stream of the wanted type has a codec containing the checked text. A
                // null mediaInfo, null streams or no such stream all leave the default.
                if (mediaInfo != null) {
                    Iterable streams = mediaInfo.getStreams();
                    if (streams != null) {
                        // first stream of the wanted type
                        StreamInformation videoStream = null;
                        for (Object stream : streams) {
                            StreamInformation streamInfo = (StreamInformation) stream;
                            if (Objects.equals(streamInfo.getType(), g.a.a.a.a(789))) {
                                videoStream = streamInfo;
                                break;
                            }
                        }

                        if (videoStream != null) {
                            String codec = videoStream.getCodec();
                            if (codec != null && i.e0.g_2.H(codec, g.a.a.a.a(790), false, 2, null)) {
                                listFilePath = g.a.a.a.a(791);
                            }
                        }
                    }
                }

                String format = g.a.a.a.a(793);
                Object[] args = new Object[3];
                StringBuilder mediaPathBuilder = new StringBuilder();

                mediaPathBuilder.append(outputDir).append(g.a.a.a.a(795));

                args[0] = mediaPathBuilder.toString();
                args[1] = listFilePath;

                String mediaFilePath;

                if (!mediaSegments_2.isEmpty()) {
                    StringBuilder mediaPathSingleBuilder = new StringBuilder();
                    mediaPathSingleBuilder.append(outputDir).append('/');
                    mediaPathSingleBuilder.append(fileName).append(g.a.a.a.a(798));
                    mediaFilePath = mediaPathSingleBuilder.toString();
                } else {
                    StringBuilder mediaPathBuilder2 = new StringBuilder();
                    mediaPathBuilder2.append(saveDir).append('/');
                    mediaPathBuilder2.append(fileName).append(g.a.a.a.a(801));
                    mediaFilePath = mediaPathBuilder2.toString();
                }

                args[2] = mediaFilePath;
                path = String.format(format, Arrays.copyOf(args, 3));
            }

            startProcessing(path, MediaType.VIDEO);
        }
    }

    public static final String access$getTitle2$p(DownloadNewService service) {
        return service.title2;
    }

    private void startDownloader() {
        // Keep the device awake while downloading
        if (wakeLock != null) {
            // The lock is not reference counted, so this check only avoids redundant acquire
            // calls. A single release still frees it.
            if (!wakeLock.isHeld()) {
                wakeLock.acquire();
            }
        }

        // Build the HTTP client for the current task.
        AppUtils appUtils = AppUtils.INSTANCE;
        c0.a clientBuilder = appUtils.newHttpClientBuilder(currentTask2.getHeaders());

        // Both limits are 60000 ms, i.e. 60 seconds.
        TimeUnit unit = TimeUnit.MILLISECONDS;
        clientBuilder.M(60000L, unit);
        clientBuilder.d(60000L, unit);
        clientBuilder.b(null);
        clientBuilder.e(f.d.c.b.a());
        clientBuilder.f(true);
        clientBuilder.g(true);
        clientBuilder.N(false);

        c0 client = clientBuilder.a();

        f.d.a.f_2.a builder = new f.d.a.f_2.a(this);
        builder.c(PrefUtils.INSTANCE.getConcurrentLimit(getPreferences()));
        builder.b(true);

        HttpDownloader fetcher;
        // The last HttpDownloader argument depends on the request's header value. Both variants
        // fetch sequentially with the same client.
        if (!i.e0.g_2.r(currentTask2.getRequest().getHeaderValue())) {
            fetcher = new HttpDownloader(client, f.d.b.e_2.a.SEQUENTIAL, false);
        } else {
            fetcher = new HttpDownloader(client, f.d.b.e_2.a.SEQUENTIAL, true);
        }

        builder.d(fetcher);

        f.d.a.f_2 fetchConfiguration = builder.a();

        f.d.a.e_2.b fetchFactory = f.d.a.e_2.a;
        fetchFactory.c(fetchConfiguration);
        downloader = fetchFactory.a();

        // The listener is attached only after the downloader is built and n() has run on it.
        downloader.n();
        attachTaskListener();

        String rootPath = AppUtils.getDownloadPath$default(appUtils, this, getPreferences(), true, 0, 8, null);
        // The current time in milliseconds is appended so each run writes into a fresh directory
        // under the download root.
        outputDir = rootPath + g.a.a.a.a(646) + System.currentTimeMillis();

        File outputDirFile = new File(outputDir);

        if (!outputDirFile.exists()) {
            outputDirFile.mkdirs();
        }

        logMessage(this, g.a.a.a.a(648), 0, null, 6, null);

        // Only the first segment's key decides whether the encrypted path is taken. If that key or
        // its URI is null or blank, startDownload3 runs even when later segments carry keys.
        if (!mSegments.isEmpty() && i.u.l.z(mSegments).getKey() != null) {
            String key;
            EncryptionKey keyDatum = i.u.l.z(mSegments).getKey();

            if (keyDatum != null) {
                key = keyDatum.getUri();
            } else {
                key = null;
            }

            if (!(key == null || i.e0.g_2.r(key))) {
                hasEncryption = true;
                HashSet<String> hashSet = new HashSet<>();

                // segments with distinct key URIs
                List<Segment> mutableList = new ArrayList<>();

                for (Segment element : mSegments) {
                    EncryptionKey segmentKey = element.getKey();
                    // HashSet.add returns false for a repeated URI, so only the first segment per
                    // distinct key URI is kept. Segments without a key share the single null
                    // entry.
                    if (hashSet.add(segmentKey != null ? segmentKey.getUri() : null)) {
                        mutableList.add(element);
                    }
                }

                for (Segment element : mutableList) {
                    keyDatum = element.getKey();

                    if (keyDatum != null) {
                        key = keyDatum.getUri();

                        if (key != null && !i.e0.g_2.r(key)) {
                            // Values start as null. The map size therefore counts the distinct
                            // non-blank key URIs, which is what the log line below reports.
                            keyCache.put(key, null);
                        }
                    }
                }

                EncryptionKey firstKey = i.u.l.z(mSegments).getKey();
                LogUtils.log(g.a.a.a.a(649) + (firstKey != null ? firstKey.getUri() : null) + g.a.a.a.a(650) + keyCache.size());
                // The encrypted path ends here, so startDownload3 runs only when no first-segment
                // key URI is present.
                prepareDownload();
                return;
            }
        }

        startDownload3();
    }

    public static final String access$getOutputDir$p(DownloadNewService service) {
        return service.outputDir;
    }

    private void createNotification() {
        Intent notificationIntent;
        PendingIntent contentIntent;
        // The builder is created once and reused on later calls, so the title, icon and intent are
        // set only the first time.
        if (notificationBuilder == null) {
            notificationBuilder = new NotificationCompat.Builder(this, channelId);

            notificationIntent = new Intent(this, MainNewActivity.class);
            notificationIntent.addFlags(536870912);
            contentIntent = PendingIntent.getActivity(this, 0, notificationIntent, 0);

            notificationBuilder.setContentTitle(getString(R.string.app_name));
            notificationBuilder.setSmallIcon(R.drawable.ic_download);
            notificationBuilder.v(0);
            notificationBuilder.u(true);
            notificationBuilder.setContentIntent(contentIntent);
        }
    }

    public static final String access$getOutputDir2$p(DownloadNewService service) {
        return service.outputDir2;
    }

    private void acquireWakeLock() {
        if (wakeLock == null) {
            Object systemService = getSystemService(g.a.a.a.a(1017));

            PowerManager.WakeLock lock = ((PowerManager) systemService).newWakeLock(6, g.a.a.a.a(1019));
            // With reference counting off, repeated acquire calls do not stack and one release
            // frees the lock.
            lock.setReferenceCounted(false);
            wakeLock = lock;
        }
    }

    public static final int access$getPendingCount$p(DownloadNewService service) {
        return service.pendingCount;
    }

    @SuppressLint("CheckResult")
    private void loadPlaylist(final boolean isRetry) {
        allowRetry = isRetry;

        logMessage(this, g.a.a.a.a(601), 0, null, 6, null);

        String[] sites = SiteConfig.getSites();
        int count = sites.length;
        boolean contains = false;
        int index = 0;

        // The search stops at the first site string contained in the URL. title, directory and
        // fileExtension are only filled when one matches.
        while (index < count) {
            contains = i.e0.g_2.H(url, sites[index], false, 2, null);
            if (contains) {
                break;
            }
            index++;
        }

        if (contains) {
            title = g.a.a.a.a(602) + (String) i.u.l.G(i.e0.g_2.m0(url, new String[] { g.a.a.a.a(603)
            }, false, 0, 6, null));
            directory = g.a.a.a.a(604) + (String) i.u.l.G(i.e0.g_2.m0(url, new String[] { g.a.a.a.a(605)
            }, false, 0, 6, null));
            fileExtension = g.a.a.a.a(606) + (String) i.u.l.G(i.e0.g_2.m0(url, new String[] { g.a.a.a.a(607)
            }, false, 0, 6, null));
        }

        // The parse runs inside a Callable, so it starts only on subscription. The subscription is
        // added to disposables so it is disposed along with the others.
        disposables.d(g.b.b.c(new Callable<g.b.c<? extends i.l<? extends List<Playlist>, ? extends List<Playlist>>>>() {
            @Override
            public final g.b.c<? extends i.l<List<Playlist>, List<Playlist>>> call() throws Exception {
                Uri url2 = Uri.parse(DownloadNewService.access$getUrl$p(DownloadNewService.this));
                return g.b.b.d(new PlaylistParser(url2, g.a.a.a.a(1596), false, 4, null).parse(isRetry,
                        DownloadNewService.access$getTitle$p(DownloadNewService.this),
                        DownloadNewService.access$getDirectory$p(DownloadNewService.this),
                        DownloadNewService.access$getFileExtension$p(DownloadNewService.this),
                        DownloadNewService.access$isSingleTask$p(DownloadNewService.this)
                                ? PrefUtils.INSTANCE.getDefaultQuality(DownloadNewService.access$getPreferences$p(DownloadNewService.this))
                                : g.a.a.a.a(1597)));
            }
        }).j(g.b.q.a.a()).e(g.b.k.b.a.a())
                .g(new g.b.n.c<i.l<? extends List<Playlist>, ? extends List<Playlist>>>() {
            @Override
            public final void a(i.l<? extends List<Playlist>, ? extends List<Playlist>> result) {
                // These three fields are reset at the start of the success callback whatever the
                // result holds.
                DownloadNewService.access$setTitle$p(DownloadNewService.this, g.a.a.a.a(1782));
                DownloadNewService.access$setDirectory$p(DownloadNewService.this, g.a.a.a.a(1783));
                DownloadNewService.access$setFileExtension$p(DownloadNewService.this, g.a.a.a.a(1784));

                // A result counts as recognized only when result.e() is non-empty. Anything else
                // shows the cannot-recognize toast and resumes the queue.
                if (result != null && !result.e().isEmpty()) {
                    Analytics.logEvent(DownloadNewService.access$getTracker$p(DownloadNewService.this),
                            g.a.a.a.a(1788), g.a.a.a.a(1789), DownloadNewService.access$getUrl$p(DownloadNewService.this));

                    List mediaSegments = result.a();
                    List mergedSegments = result.c();

                    // The segment list is cleared and the running flag set to false before
                    // refilling. A stale list or flag never survives a new parse.
                    DownloadNewService.access$getSegments$p(DownloadNewService.this).clear();
                    DownloadNewService service = DownloadNewService.this;
                    boolean isRunning = false;
                    DownloadNewService.access$setRunning$p(service, false);
                    // When merged playlists exist, the first one's segments are used. Otherwise
                    // the running flag depends only on the first segment URL of the first media
                    // playlist.
                    if (!mergedSegments.isEmpty()) {
                        LogUtils.log(g.a.a.a.a(1790) + ((Playlist) i.u.l.z(mergedSegments)).getSegments().size());
                        DownloadNewService.access$getSegments$p(DownloadNewService.this)
                                .addAll(((Playlist) i.u.l.z(mergedSegments)).getSegments());
                    } else {
                        LogUtils.log(g.a.a.a.a(1791));

                        if (i.e0.g_2.H(i.u.l.z(((Playlist) i.u.l.z(mediaSegments)).getSegments()).getUrl(),
                                g.a.a.a.a(1792), false, 2, null)) {
                            LogUtils.log(g.a.a.a.a(1793));
                            isRunning = true;
                        }
                        DownloadNewService.access$setRunning$p(service, isRunning);
                    }

                    DownloadNewService.access$getPlaylists$p(DownloadNewService.this).clear();
                    DownloadNewService.access$getPlaylists$p(DownloadNewService.this).addAll(mediaSegments);

                    logMessage(DownloadNewService.this, g.a.a.a.a(1794), 0, null, 6, null);
                    for (Playlist playlist : (List<Playlist>) mediaSegments) {
                        LogUtils.log(g.a.a.a.a(1795) + playlist.getName() + g.a.a.a.a(1796) + playlist.getUrl());
                        LogUtils.log(g.a.a.a.a(1797) + playlist.getSegments().size());
                    }

                    // Every recognized result ends here. The else branch below is reached only for
                    // null or empty results.
                    DownloadNewService.access$onCompleteAll(DownloadNewService.this);
                    return;
                }

                logMessage(DownloadNewService.this, g.a.a.a.a(1785), 0, null, 6, null);
                LogUtils.showToast(DownloadNewService.this, R.string.toast_error_cannot_recognize_m3u8);
                Analytics.logEvent(DownloadNewService.access$getTracker$p(DownloadNewService.this),
                        g.a.a.a.a(1786), g.a.a.a.a(1787), DownloadNewService.access$getUrl$p(DownloadNewService.this));
                DownloadNewService.access$resumeDownloads(DownloadNewService.this);
            }
        }, new g.b.n.c<Throwable>() {
            @Override
            public final void a(Throwable t) {
                // These two matches log the same message and return without a toast, without
                // resuming downloads and without resetting title, directory or fileExtension.
                if (t.getCause() != null) {
                    String message = t.getCause().getMessage();

                    if (message != null && i.e0.g_2.F(message, g.a.a.a.a(1729), true)) {
                        logMessage(DownloadNewService.this, g.a.a.a.a(1731), 0, null, 6, null);
                        return;
                    }

                    if (t.getCause().getMessage() != null && i.e0.g_2.F(t.getCause().getMessage(), g.a.a.a.a(1730), true)) {
                        logMessage(DownloadNewService.this, g.a.a.a.a(1731), 0, null, 6, null);
                        return;
                    }
                }

                // This match also only logs. Just the final branch resumes the queue and resets
                // the three fields.
                if (t != null && t.getCause() != null && t.getCause().getMessage() != null && i.e0.g_2.F(t.getCause().getMessage(), g.a.a.a.a(1732), true)) {
                    logMessage(DownloadNewService.this, g.a.a.a.a(1733), 0, null, 6, null);
                } else {
                    logMessage(DownloadNewService.this, g.a.a.a.a(1734), 0, null, 6, null);
                    // The toast shows the cause's message when there is one, else the generic
                    // cannot-recognize text.
                    LogUtils.showToastText(DownloadNewService.this, t != null && t.getCause() != null && t.getCause().getMessage() != null
                            ? t.getCause().getMessage()
                            : DownloadNewService.this.getString(R.string.toast_error_cannot_recognize_m3u8));
                    Analytics.logEvent(DownloadNewService.access$getTracker$p(DownloadNewService.this), g.a.a.a.a(1736), g.a.a.a.a(1737),
                            t.getMessage() + g.a.a.a.a(1738) + (t.getCause() != null ? t.getCause().getMessage() : null));

                    LogUtils.logError(t.getMessage() + g.a.a.a.a(1739) + (t.getCause() != null ? t.getCause().getMessage() : null));
                    DownloadNewService.access$resumeDownloads(DownloadNewService.this);
                    DownloadNewService.access$setTitle$p(DownloadNewService.this, g.a.a.a.a(1740));
                    DownloadNewService.access$setDirectory$p(DownloadNewService.this, g.a.a.a.a(1741));
                    DownloadNewService.access$setFileExtension$p(DownloadNewService.this, g.a.a.a.a(1742));
                }
            }
        }));
    }
}
