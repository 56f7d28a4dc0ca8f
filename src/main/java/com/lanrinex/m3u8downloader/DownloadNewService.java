package com.lanrinex.m3u8downloader;

import android.app.Service;
import android.content.BroadcastReceiver;
import android.content.SharedPreferences;
import android.os.Handler;
import android.os.PowerManager;
import android.preference.PreferenceManager;

import androidx.core.app.NotificationCompat;
import androidx.core.app.NotificationManagerCompat;

import com.arthenica.mobileffmpeg.MediaInformation;
import com.lanrinex.m3u8downloader.model.Representation;
import com.lanrinex.m3u8downloader.model.Segment;
import com.lanrinex.m3u8downloader.model.SegmentKey;
import com.lanrinex.m3u8downloader.settings.ThreadCount;

import java.io.File;
import java.util.ArrayList;
import java.util.HashMap;
import java.util.HashSet;
import java.util.LinkedHashMap;
import java.util.LinkedHashSet;
import java.util.List;
import java.util.Map;
import java.util.Set;

/**
 * Downloads a task's segment lists. When segments3 is non-empty, the video list is merged first,
 * then the audio list is downloaded and merged, and both files go to one processing command.
 */
public final class DownloadNewService extends Service {
    private boolean isStarted;
    private boolean isPaused;
    private boolean isLive;
    private int retryCount;
    private long totalLength;
    private long downloadedLength;
    private int progress;
    private int convertProgress;
    private String outputDir;
    private String saveDir;
    private String baseUrl;
    private boolean isEncrypted;
    private boolean probeSkipped;
    // True while the second (audio) segment list is being downloaded
    private boolean isAudioPhase;
    private boolean isConverting;
    private boolean isMerging;
    private int downloadedBytes;
    private boolean probeStarted;
    private MediaInformation mediaInfo;
    private int decryptedCount;
    private int currentIndex;
    private boolean isStopped;
    private f.d.a.b currentDownload;
    private BroadcastReceiver downloadReceiver;
    private NotificationCompat.Builder nBuilder;
    private DownloadTask currentTask;
    private PowerManager.WakeLock wakeLock;
    private boolean isRunning;
    private Object lastResult;
    private f.d.a.e_2 downloader;
    private f.d.a.e_2 defaultDownloader;
    private f.d.a.l downloadListener;
    private String fileName;
    private final int notificationId;
    private final int foregroundNotificationId;
    private final int completionNotificationId;
    private final int errorNotificationId;
    private final String channelId;
    private final ArrayList<DownloadTask> pendingTasks;
    private final ArrayList<DownloadTask> finishedTasks;
    private final ArrayList<Representation> playlists;
    private final List<Segment> segments;
    private final List<Segment> segments2;
    private final List<Segment> segments3;
    private final ArrayList<f.d.a.r> requests;
    private final ArrayList<String> filePaths;
    private final StringBuilder logBuilder;
    private final i.g_2 preferences;
    private String title;
    private String cookie;
    private String referer;
    private String userAgent;
    private String audioUrl;
    private String videoUrl;
    // Key URI to downloaded key bytes; a null value means the key is not downloaded yet
    private HashMap<String, byte[]> keyCache;
    private String errorMessage;
    private final StringBuilder logBuffer;
    private final HashMap<String, Integer> indexMap;
    private final HashMap<String, Integer> retryCounts;
    private Set<Integer> completedIds;
    private final i.g_2 notificationManager;
    private final g.b.l.a disposables;
    private final i.g_2 threadCount;

    /**
     * The preferences, notification manager and thread count are built from callbacks that use
     * this service as their context. The thread count is read through the preferences callback.
     */
    public DownloadNewService() {
        notificationId = 835974;
        foregroundNotificationId = 5654523;
        completionNotificationId = 564552;
        errorNotificationId = 4354542;
        channelId = g.a.a.a.a(1024);
        pendingTasks = new ArrayList<>();
        finishedTasks = new ArrayList<>();
        playlists = new ArrayList<>();
        segments = new ArrayList<>();
        segments2 = new ArrayList<>();
        segments3 = new ArrayList<>();
        requests = new ArrayList<>();
        filePaths = new ArrayList<>();
        logBuilder = new StringBuilder();
        preferences = i.h_2.a(new i.z.c.a<SharedPreferences>() {
            @Override
            public final SharedPreferences invoke() {
                return PreferenceManager.getDefaultSharedPreferences(DownloadNewService.this);
            }
        });
        title = g.a.a.a.a(1025);
        cookie = g.a.a.a.a(1026);
        referer = g.a.a.a.a(1027);
        userAgent = g.a.a.a.a(1028);
        audioUrl = g.a.a.a.a(1029);
        videoUrl = g.a.a.a.a(1030);
        keyCache = new HashMap<>();
        errorMessage = g.a.a.a.a(1031);
        logBuffer = new StringBuilder();
        indexMap = new HashMap<>();
        retryCounts = new HashMap<>();
        completedIds = new LinkedHashSet<>();
        notificationManager = i.h_2.a(new i.z.c.a<NotificationManagerCompat>() {
            @Override
            public final NotificationManagerCompat invoke() {
                return NotificationManagerCompat.from(DownloadNewService.this);
            }
        });
        disposables = new g.b.l.a();
        threadCount = i.h_2.a(new i.z.c.a<Integer>() {
            @Override
            public final Integer invoke() {
                return ThreadCount.INSTANCE.get(accessPreferences(DownloadNewService.this));
            }
        });
    }

    public static final boolean accessIsAudioPhase(DownloadNewService service) {
        return service.isAudioPhase;
    }

    public static final void accessUpdateStatus(DownloadNewService service, String message, int code, String error) {
        service.updateStatus(message, code, error);
    }

    public static final boolean accessIsEncrypted(DownloadNewService service) {
        return service.isEncrypted;
    }

    /**
     * Called once per finished segment. doneCount is the running total. Nothing after the size
     * check runs until every segment of the current list, plus skipped ones, is counted.
     */
    private final void onSegmentCompleted(int doneCount, int index, String tag) {
        Notifier.log(g.a.a.a.a(712) + tag + g.a.a.a.a(713) + doneCount);
        // The media probe is only started from segment 0, and only when probing has not been
        // skipped. probeStarted then gates the progress logs below.
        if (!probeSkipped && index == 0) {
            if (i.z.d.i_2.a(currentTask.getInfo().getType(), g.a.a.a.a(715))) {
                probeMediaInfo(index);
                probeStarted = true;
            }
        }
        // Log progress at a quarter, half and three quarters of the video segments
        if (!isAudioPhase && probeStarted && (doneCount == segments2.size() / 4 || doneCount == segments2.size() / 2
                || doneCount == segments2.size() / 4 * 3)) {
            Notifier.log(g.a.a.a.a(716) + doneCount + "/" + segments2.size());
        }
        // With 100 segments and 3 skipped, this returns for every doneCount below 103.
        if (doneCount < getCurrentSegments().size() + getSkippedCount()) {
            return;
        }
        // In both branches, the errorMessage check picks between finishing the task and the
        // post-download step. The group callback below uses the same rule.
        if (downloader.z()) {
            if (!i.e0.g_2.r(errorMessage)) {
                Notifier.log(g.a.a.a.a(718));
                finishTask();
            } else {
                onSegmentsDownloaded();
            }
            return;
        }
        // Only downloads that are neither COMPLETED nor CANCELLED hold the task back. The task
        // moves on only when none are left.
        downloader.H(currentTask.getInfo().getGroupId(), new f.d.b.n<List<? extends f.d.a.b>>() {
            @Override
            public final void a(List<? extends f.d.a.b> downloads) {
                Notifier.log(g.a.a.a.a(1767) + downloads.size());
                ArrayList<f.d.a.b> unfinished = new ArrayList<>();
                for (f.d.a.b download : downloads) {
                    if (download.y() != f.d.a.t.COMPLETED && download.y() != f.d.a.t.CANCELLED) {
                        unfinished.add(download);
                    }
                }
                if (!unfinished.isEmpty()) {
                    // Restart every unfinished download that is not running
                    for (f.d.a.b download : unfinished) {
                        Notifier.log(tag + g.a.a.a.a(1768) + download.getId() + g.a.a.a.a(1769) + download.y());
                        // Downloads already DOWNLOADING are skipped. The others get g and then J
                        // on their id, in that order.
                        if (download.y() != f.d.a.t.DOWNLOADING) {
                            accessDownloader(DownloadNewService.this).g(download.getId());
                            accessDownloader(DownloadNewService.this).J(download.getId());
                        }
                    }
                } else if (!i.e0.g_2.r(accessErrorMessage(DownloadNewService.this))) {
                    Notifier.log(g.a.a.a.a(1770));
                    accessFinishTask(DownloadNewService.this);
                } else {
                    accessOnSegmentsDownloaded(DownloadNewService.this);
                }
            }
        });
    }

    public static final boolean accessIsStopped(DownloadNewService service) {
        return service.isStopped;
    }

    /**
     * Runs its steps in order: cancel the progress notification, clear the registry, detach the
     * listener, delete a file from the storage directory, dispose subscriptions, release the wake
     * lock, then stop.
     */
    private final void shutdownService() {
        getNotificationManager().cancel(notificationId);
        DownloadRegistry.Companion.getItems().clear();
        if (downloader != null) {
            // The listener is removed before n() is called. Both happen only when z() is false.
            if (!downloader.z()) {
                if (downloadListener != null) {
                    downloader.h(downloadListener);
                }
                downloader.n();
            }
        }
        StorageUtil storageUtil = StorageUtil.INSTANCE;
        String directory = StorageUtil.getDirectoryWithDefaults(storageUtil, this, getPreferences(), true, 0, 8, null);
        storageUtil.deleteFile(new File(directory + g.a.a.a.a(1012)));
        // Disposal is skipped when the container already reports itself disposed.
        if (!disposables.f()) {
            disposables.c();
        }
        releaseWakeLock();
        // Handler() binds to the calling thread's Looper, so this must run on a thread that has
        // one. stopSelf runs 1000 ms later.
        new Handler().postDelayed(new Runnable() {
            @Override
            public final void run() {
                DownloadNewService.this.stopSelf();
            }
        }, 1000L);
    }

    public static final HashMap accessKeyCache(DownloadNewService service) {
        return service.keyCache;
    }

    /**
     * Decrypts one downloaded segment off the caller's thread, then reports it through
     * onSegmentCompleted with the same doneCount.
     */
    private final void decryptSegment(f.d.a.b download, int doneCount) {
        String filePath = download.l();
        String url = download.getUrl();
        // The segment index is parsed from the downloaded file's path. A non-numeric part throws
        // NumberFormatException here, before the emitter exists.
        int index = Integer.parseInt(i.e0.g_2.z0(filePath, g.a.a.a.a(721), null, 2, null));
        Notifier.log(g.a.a.a.a(722) + index);
        disposables.d(g.b.f_2.b(new g.b.i_2<File>() {
            @Override
            public final void a(g.b.g_2<File> emitter) {
                try {
                    // Plain output goes to saveDir/index. The encrypted file is deleted only after
                    // this succeeds.
                    File file = new File(accessSaveDir(DownloadNewService.this) + "/" + index);
                    file.createNewFile();
                    // decrypt is called on this key object but is passed the bytes cached for this
                    // segment's own key URI and this segment's IV. Different segments can
                    // therefore use different keys.
                    SegmentKey firstKey = ((Segment) i.u.l.z(accessCurrentSegments(DownloadNewService.this)))
                            .getKey();
                    i.z.d.i_2.c(firstKey);
                    HashMap keys = accessKeyCache(DownloadNewService.this);
                    SegmentKey segmentKey = ((Segment) accessCurrentSegments(DownloadNewService.this)
                            .get(index)).getKey();
                    String keyUri;
                    if (segmentKey != null) {
                        keyUri = segmentKey.getUri();
                    } else {
                        keyUri = null;
                    }
                    i.z.d.i_2.c(keyUri);
                    i.y.b.c(file,
                            firstKey.decrypt((byte[]) keys.get(keyUri), StorageUtil.INSTANCE.readBytes(filePath),
                            ((Segment) accessCurrentSegments(DownloadNewService.this).get(index))
                            .getIv()));
                    // Failures reach DecryptErrorHandler, which gets the index, path, doneCount,
                    // url and download needed to act on this segment.
                    emitter.onSuccess(file);
                } catch (Exception e) {
                    emitter.a(e);
                }
            }
        }).f(g.b.q.a.b()).c(g.b.k.b.a.a()).d(new g.b.n.c<File>() {
            @Override
            public final void a(File file) {
                new File(filePath).delete();
                Notifier.log(new StringBuilder().append(g.a.a.a.a(1277)).append(file != null ? file.getAbsolutePath() : null)
                        .toString());
                DownloadNewService service = DownloadNewService.this;
                // The count is raised before onSegmentCompleted so the completion step sees it.
                accessSetDecryptedCount(service, accessDecryptedCount(service) + 1);
                accessOnSegmentCompleted(DownloadNewService.this, doneCount, index, g.a.a.a.a(1278));
            }
        }, new DecryptErrorHandler<>(this, index, filePath, doneCount, url, download)));
    }

    public static final String accessReferer(DownloadNewService service) {
        return service.referer;
    }

    /**
     * Switches to the audio list. Retry count and encryption state are reset so nothing carries
     * over from the video phase.
     */
    private final void prepareAudioDownload() {
        Notifier.log(g.a.a.a.a(767));
        isAudioPhase = true;
        retryCount = 0;
        isEncrypted = false;
        // Encryption is decided from one segment's key. A null or failing URI there makes the
        // whole list download without decryption.
        if (i.u.l.z(segments3).getKey() != null) {
            SegmentKey firstKey = i.u.l.z(segments3).getKey();
            String firstUri;
            if (firstKey != null) {
                firstUri = firstKey.getUri();
            } else {
                firstUri = null;
            }
            if (firstUri != null && !i.e0.g_2.r(firstUri)) {
                isEncrypted = true;
                // One segment per distinct key URI
                HashSet<String> seenUris = new HashSet<>();
                ArrayList<Segment> distinctSegments = new ArrayList<>();
                for (Segment segment : segments3) {
                    SegmentKey key = segment.getKey();
                    if (seenUris.add(key != null ? key.getUri() : null)) {
                        distinctSegments.add(segment);
                    }
                }
                // Drops segments whose key URI is null or fails the string check, so only usable
                // URIs are queued.
                ArrayList<Segment> keyedSegments = new ArrayList<>();
                for (Segment segment : distinctSegments) {
                    SegmentKey key = segment.getKey();
                    SegmentKey sameKey;
                    String uri;
                    if ((key != null ? key.getUri() : null) != null && (sameKey = segment.getKey()) != null
                            && (uri = sameKey.getUri()) != null && !i.e0.g_2.r(uri)) {
                        keyedSegments.add(segment);
                    }
                }
                for (Segment segment : keyedSegments) {
                    SegmentKey key = segment.getKey();
                    String uri = key != null ? key.getUri() : null;
                    // URIs already in keyCache, including keys fetched during the video phase, are
                    // not fetched again. New ones get a null placeholder.
                    if (!keyCache.containsKey(uri)) {
                        SegmentKey sameKey = segment.getKey();
                        String newUri;
                        if (sameKey == null || (newUri = sameKey.getUri()) == null) {
                            newUri = g.a.a.a.a(769);
                        }
                        keyCache.put(newUri, null);
                        SegmentKey loggedKey = segment.getKey();
                        Notifier.log(g.a.a.a.a(770) + (loggedKey != null ? loggedKey.getUri() : null));
                    }
                }
                // Any null value means a key is still missing. Keys are fetched before segments,
                // because decryption reads from keyCache.
                if (keyCache.containsValue(null)) {
                    downloadKeys();
                    return;
                }
                downloadSegments();
                return;
            }
        }
        downloadSegments();
    }

    public static final ArrayList accessPlaylists(DownloadNewService service) {
        return service.playlists;
    }

    /**
     * Three cases. Without audio, merge straight to outputDir and finish. In the video phase,
     * merge into saveDir and start audio. In the audio phase, merge audio into saveDir and process
     * both files.
     */
    private final void mergeDownloadedFiles() {
        // Joins the downloaded files into outputPath; returns 1 on success
        final class FileMerger {
            public final int merge(String outputPath) {
                updateStatusWithDefaults(DownloadNewService.this, g.a.a.a.a(1059), 0, null, 6, null);
                int size = accessFilePaths(DownloadNewService.this).size();
                int result = 0;
                // A single file is copied rather than merged. A failed copy leaves result at 0.
                if (size == 1) {
                    if (StorageUtil.INSTANCE.copyFile(new File((String) i.u.l.z(accessFilePaths(DownloadNewService.this))),
                            new File(outputPath))) {
                        result = 1;
                    }
                } else {
                    StorageUtil storageUtil = StorageUtil.INSTANCE;
                    Object[] paths = accessFilePaths(DownloadNewService.this).toArray(new String[0]);
                    result = storageUtil.mergeFiles(outputPath, (String[]) paths);
                }
                return result;
            }
        }
        FileMerger merger = new FileMerger();
        if (segments3.isEmpty()) {
            updateStatusWithDefaults(this, g.a.a.a.a(738), 0, null, 6, null);
            if (merger.merge(outputDir + '/' + fileName + g.a.a.a.a(741)) == 1) {
                finishTask();
            } else {
                updateStatusWithDefaults(this, g.a.a.a.a(742), 0, g.a.a.a.a(743), 2, null);
            }
        } else if (!isAudioPhase) {
            if (merger.merge(saveDir + '/' + fileName + g.a.a.a.a(746)) == 1) {
                prepareAudioDownload();
            } else {
                updateStatusWithDefaults(this, g.a.a.a.a(747), 0, g.a.a.a.a(748), 2, null);
            }
        } else {
            // Cleared before the audio merge, so a failure below still leaves the phase flag off.
            isAudioPhase = false;
            updateStatusWithDefaults(this, g.a.a.a.a(749), 0, null, 6, null);
            if (merger.merge(saveDir + '/' + fileName + g.a.a.a.a(752)) == 1) {
                isMerging = true;
                updateStatusWithDefaults(this, g.a.a.a.a(753), 0, null, 6, null);
                String template = g.a.a.a.a(754);
                // The first two arguments are files in saveDir and the third is the final file in
                // outputDir. Their order must match the template's placeholders.
                Object[] args = new Object[3];
                args[0] = saveDir + '/' + fileName + g.a.a.a.a(757);
                args[1] = saveDir + '/' + fileName + g.a.a.a.a(760);
                args[2] = outputDir + '/' + fileName + g.a.a.a.a(763);
                String command = String.format(template, args);
                startProcessing(command, ConvertMode.AUDIO_AND_VIDEO);
            } else {
                updateStatusWithDefaults(this, g.a.a.a.a(765), 0, g.a.a.a.a(766), 2, null);
            }
        }
    }

    public static final List accessSegments(DownloadNewService service) {
        return service.segments;
    }

    private final void downloadKeys() {
        ArrayList keyRequests = new ArrayList<>();
        // Only entries still null are copied out. The requests are then built from this separate
        // map rather than from keyCache itself.
        Map<String, byte[]> missingKeys = new LinkedHashMap<>();
        for (Map.Entry<String, byte[]> entry : keyCache.entrySet()) {
            if (entry.getValue() == null) {
                missingKeys.put(entry.getKey(), entry.getValue());
            }
        }
        for (Map.Entry<String, byte[]> entry : missingKeys.entrySet()) {
            String keyUrl = entry.getKey();
            // Each key file is named from the URI's hashCode under saveDir.
            String keyPath = saveDir + g.a.a.a.a(655) + entry.getKey().hashCode();
            f.d.a.s request = new f.d.a.r(keyUrl, keyPath);
            // Headers come as a flat name, value list
            for (List header : i.u.l.t(currentTask.getInfo().getHeaders(), 2)) {
                request.a((String) i.u.l.z(header), (String) i.u.l.G(header));
            }
            keyRequests.add(request);
        }
        downloader.F(keyRequests, EnqueueCallback.INSTANCE);
    }

    public static final int accessProgress(DownloadNewService service) {
        return service.progress;
    }
}
