/*
 * Downloads queued media tasks in a foreground service: segment-list tasks become one request per
 * segment on downloader, and other task types fetch baseUrl as one file. selectPlaylist takes the
 * head of pendingTasks, resets per-task state and calls startDownloader, which fetches any keys
 * before startSimpleDownload queues the segments. The listener from attachTaskListener passes each
 * x callback to onSegmentCompleted, which counts files, decrypts keyed ones and, when a list is
 * complete, saves or merges it. An audio list is then fetched the same way before startProcessing
 * chains ffmpeg passes. dispatchState broadcasts each reported state, updates notifications and
 * selects the next task.
 */
package com.lanrinex.m3u8downloader;

import androidx.core.app.NotificationCompat;
import androidx.core.app.NotificationManagerCompat;
import androidx.localbroadcastmanager.content.LocalBroadcastManager;

import android.annotation.SuppressLint;
import android.app.Application;
import android.app.Notification;
import android.app.NotificationChannel;
import android.app.NotificationManager;
import android.app.PendingIntent;
import android.app.Service;
import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;
import android.content.IntentFilter;
import android.content.SharedPreferences;
import android.media.MediaPlayer;
import android.net.Uri;
import android.os.Build;
import android.os.Handler;
import android.os.IBinder;
import android.os.Parcelable;
import android.os.PowerManager;
import android.os.VibrationEffect;
import android.os.Vibrator;
import android.preference.PreferenceManager;

import com.arthenica.mobileffmpeg.Config;
import com.arthenica.mobileffmpeg.FFmpeg;
import com.arthenica.mobileffmpeg.Level;
import com.arthenica.mobileffmpeg.LogCallback;
import com.arthenica.mobileffmpeg.LogMessage;
import com.arthenica.mobileffmpeg.MediaInformation;
import com.arthenica.mobileffmpeg.MediaInformationParser;
import com.arthenica.mobileffmpeg.Statistics;
import com.arthenica.mobileffmpeg.StatisticsCallback;
import com.arthenica.mobileffmpeg.StreamInformation;
import com.google.gson.Gson;
import com.google.gson.reflect.TypeToken;
import com.lanrinex.m3u8downloader.model.Representation;
import com.lanrinex.m3u8downloader.model.Segment;
import com.lanrinex.m3u8downloader.model.SegmentKey;
import com.lanrinex.m3u8downloader.parser.UrlResolver;
import com.lanrinex.m3u8downloader.playlist.DashRequest;
import com.lanrinex.m3u8downloader.playlist.PlaylistParser;
import com.lanrinex.m3u8downloader.saved.SavedDownload;
import com.lanrinex.m3u8downloader.settings.SettingsHelper;

import okhttp3.OkHttpClient;

import java.io.File;
import java.io.FileReader;
import java.io.FileWriter;
import java.io.IOException;
import java.lang.reflect.Type;
import java.util.ArrayList;
import java.util.Arrays;
import java.util.Collection;
import java.util.HashMap;
import java.util.HashSet;
import java.util.Iterator;
import java.util.LinkedHashMap;
import java.util.LinkedHashSet;
import java.util.List;
import java.util.Map;
import java.util.Objects;
import java.util.Set;
import java.util.concurrent.Callable;
import java.util.concurrent.TimeUnit;

import kotlin.Lazy;
import kotlin.LazyKt;
import kotlin.Unit;
import kotlin.collections.CollectionsKt;
import kotlin.io.FilesKt;
import kotlin.io.TextStreamsKt;
import kotlin.jvm.functions.Function0;
import kotlin.jvm.internal.Intrinsics;
import kotlin.jvm.internal.Lambda;
import kotlin.text.StringsKt;

import text.table.pool.StringTable;

/**
 * Downloads a task's segment lists. When segments3 is non-empty, the video list is merged first,
 * then the audio list is downloaded and merged, and both files go to one processing command.
 *
 * Foreground service that queues downloads through a shared downloader and, for media with several
 * tracks, rewrites an output file and runs an ffmpeg command.
 *
 * Service that queues segment requests on downloader and keeps requests, filePaths and the
 * progress state in step with the callbacks it receives.
 */
public final class DownloadNewService extends Service {
    /**
     * Set from the start intent, from a saved download that has a base URL, or by the receiver;
     * when true, loadPlaylist passes the default quality from SettingsHelper to the parser and
     * addDownloadTask appends the custom headers from settings.
     */
    private boolean resumeDownload;
    /**
     * Copy of the argument loadPlaylist was last called with; addDownloadTask passes it into each
     * DownloadTask it builds.
     */
    private boolean allowRetry;
    /**
     * Set through setDataReceived by the progress callback the first time a download reports
     * received bytes, so the status dispatched at that moment goes out once per task;
     * selectPlaylist clears it for segment-list tasks.
     */
    private boolean isMerging;
    /**
     * Finished files in the list being downloaded, video or audio; the list counts as done when
     * this reaches the list size plus getTypeIndex. selectPlaylist and prepareAudioDownload set it
     * back to 0, and a dropped zero-size download also raises it.
     */
    private int completedCount;
    /**
     * Bytes fetched for the current task: onSegmentCompleted adds each finished file's o(),
     * treating -1 as 0, and every tenth progress tick overwrites it with the sum of t() over the
     * task's group. startDownload compares it with free space, and the ffmpeg statistics callback
     * uses it as the 100 percent size.
     */
    private long downloadedBytes;
    /**
     * Added to downloadedBytes in the downloading progress text; selectPlaylist sets it to 0 for
     * segment-list tasks and no other line in this class writes it.
     */
    private long startTime;
    /**
     * A count of progress callbacks rather than a percentage: when it reaches 10 the listener sums
     * the group's bytes and sets it back to 1.
     */
    private int progress;
    /**
     * Conversion percentage from the ffmpeg statistics callback, shown by the converting branch of
     * dispatchState.
     */
    private int convertProgress;
    /**
     * External storage folder that receives the finished files, chosen by selectPlaylist for each
     * task.
     */
    private String saveDir;
    /**
     * Working folder for one task, named in startDownloader with the current time in milliseconds
     * so successive starts get different folders; segments, keys, list files and intermediate
     * ffmpeg outputs go here.
     */
    private String outputDir;
    /**
     * Folder that the filePaths entries point at: outputDir for video and a subfolder of it for
     * audio. Encrypted segments download into a further subfolder, and decryptSegment writes the
     * plain file into this one.
     */
    private String segmentDir;
    /**
     * True when the first segment of the list being fetched has a key URI for which i.e0.g_2.r is
     * false; finished segments then go through decryptSegment, and keyCache must hold every key
     * before segments are queued.
     */
    private boolean isEncrypted;
    /**
     * True when the list's first segment has map info, which puts an initialization request at the
     * front of requests. getTypeIndex turns it into the 0 or 1 offset used in file names and
     * counts, and saveSegmentList then goes straight to mergeDownloadedFiles.
     */
    private boolean hasInitSegment;
    // True while the second (audio) segment list is being downloaded
    private boolean isAudio;
    /**
     * Set by startProcessing when it launches the audio ffmpeg pass and cleared when the combining
     * pass starts; dispatchState reads it to report converting type 1 with the audio text.
     */
    private boolean isCanceled;
    /**
     * Marks the combining ffmpeg pass: set before the combine command in mergeDownloadedFiles and
     * in startProcessing, and read by dispatchState to report type 2 with the combine text when
     * isCanceled is false.
     */
    private boolean drmDetected;
    /**
     * Holds the id returned when the single-file request is queued; selectPlaylist sets it to 0
     * for single-file tasks and startDownload2 passes it to downloader.w.
     */
    private int concurrency;
    /**
     * Set once loadMediaInformation has been launched for the task; the quarter-progress log lines
     * in onSegmentCompleted wait for it.
     */
    private boolean probeStarted;
    /**
     * Probe result for the first segment, from FFmpeg.getMediaInformation or parsed from the
     * collected log; startDownload, startProcessing and processMediaStreams read its streams, and
     * onSegmentCompleted stops parsing file indexes once it is set.
     */
    private MediaInformation mediaInfo;
    /**
     * Number of segments decrypted so far, raised by decryptSegment's success handler.
     */
    private int pendingCount;
    /**
     * Timeout restarts since the last x callback, which resets it to 0; the error callback
     * schedules a restart only while it is below 2.
     */
    private int retryCount;
    /**
     * True while a delayed restart after a connection timeout is waiting; timeouts that arrive
     * meanwhile return at once.
     */
    private boolean isStopped;
    /**
     * Last download passed to the error callback; startDownload2 and skipCurrentSegment requeue or
     * drop the request whose URL matches it.
     */
    private f.d.a.b currentTask;
    private BroadcastReceiver downloadReceiver;
    private NotificationCompat.Builder notificationBuilder;
    /**
     * Task being worked on, taken from the head of pendingTasks by selectPlaylist; many paths
     * dereference it, so they rely on a task having been selected.
     */
    private DownloadTask currentTask2;
    private PowerManager.WakeLock wakeLock;
    /**
     * Set in loadPlaylist from the first segment URL when no merged list came back;
     * addDownloadTask copies it into TaskOptions, and selectPlaylist clears it for each task.
     */
    private boolean isLiveStream;
    /**
     * Event logger from App, set in onCreate; getLogger throws while it is null.
     */
    private Object logger;
    /**
     * Queue used for the current task; startDownloader builds a new one per task, startDownload2
     * swaps in defaultDownloader, and the timeout restart may replace it.
     */
    private f.d.a.e_2 downloader;
    /**
     * Built on the first startDownload2 and reused after that.
     */
    private f.d.a.e_2 defaultDownloader;
    /**
     * Listener built by attachTaskListener; shutdownService passes it to downloader.h before
     * calling n().
     */
    private f.d.a.l downloadListener;
    /**
     * Base name of this task's files: the task id, extended by g.a.a.a.a(632) while saveDir
     * already holds that name with the g.a.a.a.a(630) suffix.
     */
    private String fileName;
    /**
     * Distinct ids let the ongoing progress notification and the done, failure and other-error
     * alerts sit side by side, since posting under an id already shown replaces that notification.
     */
    private final int notificationId;
    private final int doneNotifId;
    private final int failNotifId;
    private final int otherErrorNotifId;
    private final String channelId;
    /**
     * Tasks still to run, with the active task at the head; completed tasks and tasks removed by
     * id leave the list, failed ones move to finishedTasks.
     */
    private final ArrayList<DownloadTask> pendingTasks;
    /**
     * Tasks that ended in error; when pendingTasks is empty and this is not, selectPlaylist
     * broadcasts instead of shutting the service down.
     */
    private final ArrayList<DownloadTask> finishedTasks;
    /**
     * Representations from the last parsed playlist or manifest, or one built from a saved
     * download; dispatchState sends them to the UI together with the first one's duration.
     */
    private final ArrayList<Representation> playlists;
    /**
     * Segments of the first merged representation returned by loadPlaylist or loadManifest;
     * addDownloadTask copies them into TaskOptions, and the error callback reads the first one's
     * key method.
     */
    private final List<Segment> segments;
    /**
     * Video segment list of the active segment-list task, filled by selectPlaylist.
     */
    private final List<Segment> segments2;
    /**
     * Audio segment list; when it is not empty the task downloads video first, then audio, before
     * the final ffmpeg pass.
     */
    private final List<Segment> segments3;
    /**
     * Requests queued for the current list and not yet finished, matched to downloads by URL;
     * completions, zero-size drops and skips remove entries, and resume or startDownload2 queue
     * what remains.
     */
    private final ArrayList<f.d.a.r> requests;
    /**
     * Output paths of the files that make up the current list, in list order; saveSegmentList
     * writes them to the list file and FileMerger joins them. Dropped or skipped downloads are
     * removed from it.
     */
    private final ArrayList<String> filePaths;
    /**
     * Video file paths each followed by '|', appended by saveSegmentList during the video pass;
     * startDownload uses it as the first argument of one command format.
     */
    private final StringBuilder logBuilder;
    /**
     * Wrapped in Lazy because PreferenceManager needs the service's Context, which Android
     * attaches only after the constructor returns.
     */
    private final Lazy preferences;
    /**
     * Playlist or manifest URL, from the start intent or rebuilt from a saved download.
     */
    private String url;
    /**
     * title, referer and fileExtension are handed to PlaylistParser; loadPlaylist may fill them
     * from url and sets them to fixed values after each parse.
     */
    private String title;
    private String referer;
    private String fileExtension;
    /**
     * Last state passed to dispatchState; the receiver reads it through getState to decide whether
     * to stop the service.
     */
    private String title2;
    /**
     * Last state that dispatchState wrote to the log, used to skip one repeated log line.
     */
    private String cookie;
    // Key URI to downloaded key bytes; a null value means the key is not downloaded yet
    private HashMap<String, byte[]> keyCache;
    /**
     * Task URL that selectPlaylist copies for task types other than the two segment-list types;
     * branches across the class test it with i.e0.g_2.r and send the false case to the single-file
     * path.
     */
    private String baseUrl;
    /**
     * Info-level ffmpeg log lines collected when FFmpeg.getMediaInformation returns null, parsed
     * later by MediaInformationParser.
     */
    private final StringBuilder logBuffer;
    private final HashMap<String, Integer> indexMap;
    /**
     * Cleared when a timeout restart is scheduled; the error log prints its entry for the failing
     * URL.
     */
    private final HashMap<String, Integer> retryCounts;
    /**
     * Cleared by selectPlaylist for each task; getSegmentIndexes and getFailedSegments return it.
     */
    private Set<Integer> completedIds;
    private final Lazy notificationManager;
    /**
     * Subscriptions from loadPlaylist, loadManifest and decryptSegment go into it through d, and
     * shutdownService calls c on it unless f returns true.
     */
    private final g.b.l.a disposables;
    /**
     * Concurrent download limit from settings, read on first use for the same Context reason as
     * preferences.
     */
    private final Lazy threadCount;

    /**
     * Sets fixed notification ids, empty collections and start strings; anything that needs a
     * Context is deferred through Lazy until the service is attached.
     */
    public DownloadNewService() {
        notificationId = 835974;
        doneNotifId = 5654523;
        failNotifId = 564552;
        otherErrorNotifId = 4354542;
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
        preferences = LazyKt.lazy(new Function0<SharedPreferences>() {
            @Override
            public final SharedPreferences invoke() {
                return PreferenceManager.getDefaultSharedPreferences(DownloadNewService.this);
            }
        });
        url = g.a.a.a.a(1025);
        title = g.a.a.a.a(1026);
        referer = g.a.a.a.a(1027);
        fileExtension = g.a.a.a.a(1028);
        title2 = g.a.a.a.a(1029);
        cookie = g.a.a.a.a(1030);
        keyCache = new HashMap<>();
        baseUrl = g.a.a.a.a(1031);
        logBuffer = new StringBuilder();
        indexMap = new HashMap<>();
        retryCounts = new HashMap<>();
        completedIds = new LinkedHashSet<>();
        notificationManager = LazyKt.lazy(new Function0<NotificationManagerCompat>() {
            @Override
            public final NotificationManagerCompat invoke() {
                return NotificationManagerCompat.from(DownloadNewService.this);
            }
        });
        disposables = new g.b.l.a();
        threadCount = LazyKt.lazy(new Function0<Integer>() {
            @Override
            public final Integer invoke() {
                return SettingsHelper.INSTANCE.getConcurrentLimit(getPreferences(DownloadNewService.this));
            }
        });
    }

    /**
     * Static accessors like this one let the anonymous and local classes inside this service read
     * and write its private fields.
     */
    public static final boolean accessIsAudioPhase(DownloadNewService service) {
        return service.isAudio;
    }

    public static final void accessUpdateStatus(DownloadNewService service, String message, int code, String error) {
        service.dispatchState(message, code, error);
    }

    public static final boolean accessIsEncrypted(DownloadNewService service) {
        return service.isEncrypted;
    }

    /**
     * Completion step shared by plain and decrypted segments; index is the segment number or -1.
     * It probes media info on segment 0, logs quarter milestones and returns until doneCount
     * reaches the list size plus getSkippedCount. Then it either ends the list at once or asks
     * downloader for the task's group and, while any download is unfinished, restarts the idle
     * ones instead of finishing.
     */
    private final void onSegmentCompleted(int doneCount, int index, String tag) {
        Notifier.log(g.a.a.a.a(712) + tag + g.a.a.a.a(713) + doneCount);
        // A list without an init segment probes segment 0, and only when the task type and
        // g.a.a.a.a(715) pass i.z.d.i_2.a; probeStarted then turns on the milestone logs.
        if (!hasInitSegment && index == 0) {
            if (i.z.d.i_2.a(currentTask2.getEntry().getType(), g.a.a.a.a(715))) {
                probeMediaInfo(index);
                probeStarted = true;
            }
        }
        // Log progress at a quarter, half and three quarters of the video segments
        if (!isAudio && probeStarted && (doneCount == segments2.size() / 4 || doneCount == segments2.size() / 2
                || doneCount == segments2.size() / 4 * 3)) {
            Notifier.log(g.a.a.a.a(716) + doneCount + "/" + segments2.size());
        }
        // Example: 40 segments plus an init segment need doneCount 41 before the list can finish.
        if (doneCount < getCurrentSegments().size() + getSkippedCount()) {
            return;
        }
        // When downloader.z() is true the group is not queried and the list ends now:
        // moveSingleFile when i.e0.g_2.r(baseUrl) is false, otherwise saveSegmentList.
        if (downloader.z()) {
            if (!i.e0.g_2.r(baseUrl)) {
                Notifier.log(g.a.a.a.a(718));
                finishTask();
            } else {
                onSegmentsDownloaded();
            }
            return;
        }
        // Otherwise the group for the task id is fetched with H, and its callback decides the same
        // way, but only after checking the group's downloads.
        downloader.H(currentTask2.getEntry().getId(), new f.d.b.n<List<? extends f.d.a.b>>() {
            @Override
            public final void a(List<? extends f.d.a.b> downloads) {
                Notifier.log(g.a.a.a.a(1767) + downloads.size());
                // A download counts as unfinished for any status other than COMPLETED or
                // CANCELLED, and one such download keeps the list open.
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
     * Tears the service down: cancels the progress notification, clears DownloadRegistry, passes
     * the listener to h and calls n() while downloader.z() is false, deletes one file under the
     * storage directory, disposes the subscriptions, releases the wake lock and finally stops the
     * service.
     */
    private final void shutdownService() {
        getNotificationManager().cancel(notificationId);
        DownloadRegistry.Companion.getItems().clear();
        if (downloader != null) {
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
        if (!disposables.f()) {
            disposables.c();
        }
        releaseWakeLock();
        // stopSelf is posted 1000 ms later on a Handler bound to the calling thread's Looper, so
        // it runs after this method has returned.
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
     * Decrypts one finished segment off the main thread and writes the plain bytes to segmentDir
     * under the segment's index. The key bytes come from keyCache for that segment's key URI and
     * the IV from the same segment, while decrypt is called on the first segment's SegmentKey. On
     * success the encrypted copy is deleted and the completion check runs; failures go to
     * DownloadErrorHandler with the index, path, count, URL and download.
     */
    private final void decryptSegment(f.d.a.b download, int doneCount) {
        String filePath = download.l();
        String url = download.getUrl();
        // The segment index is derived from the downloaded file path and must parse as an integer,
        // or parseInt throws before any work is scheduled.
        int index = Integer.parseInt(i.e0.g_2.z0(filePath, g.a.a.a.a(721), null, 2, null));
        Notifier.log(g.a.a.a.a(722) + index);
        disposables.d(g.b.f_2.b(new g.b.i_2<File>() {
            @Override
            public final void a(g.b.g_2<File> emitter) {
                try {
                    // createNewFile does nothing when the file already exists; writeBytes below
                    // replaces its contents in both cases.
                    File file = new File(accessSaveDir(DownloadNewService.this) + "/" + index);
                    file.createNewFile();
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
                    // The same index picks the key and the IV: segment 3 is decrypted with the
                    // keyCache bytes for segment 3's key URI and segment 3's IV.
                    FilesKt.writeBytes(file,
                            firstKey.decrypt((byte[]) keys.get(keyUri), StorageUtil.INSTANCE.readBytes(filePath),
                            ((Segment) accessCurrentSegments(DownloadNewService.this).get(index))
                            .getIv()));
                    emitter.onSuccess(file);
                } catch (Exception e) {
                    emitter.a(e);
                }
            }
        }).f(g.b.q.a.b()).c(g.b.k.b.a.a()).d(new g.b.n.c<File>() {
            @Override
            public final void a(File file) {
                // The encrypted copy is deleted only after the plain file has been written and
                // emitted.
                new File(filePath).delete();
                Notifier.log(new StringBuilder().append(g.a.a.a.a(1277)).append(file != null ? file.getAbsolutePath() : null)
                        .toString());
                DownloadNewService service = DownloadNewService.this;
                accessSetDecryptedCount(service, accessDecryptedCount(service) + 1);
                // The decrypted file then passes through the same completion check as an
                // unencrypted one, with the count that onSegmentCompleted passed in.
                accessOnSegmentCompleted(DownloadNewService.this, doneCount, index, g.a.a.a.a(1278));
            }
        }, new DownloadErrorHandler<>(this, index, filePath, doneCount, url, download)));
    }

    public static final String accessReferer(DownloadNewService service) {
        return service.referer;
    }

    /**
     * Starts the audio pass of a two-list task: switches the active list to segments3, resets the
     * count and encryption flag, and registers the audio key URIs. Keys still missing are fetched
     * first, and onSegmentCompleted queues the segments once keyCache holds every key; otherwise
     * the audio segments are queued at once.
     */
    private final void prepareAudioDownload() {
        Notifier.log(g.a.a.a.a(767));
        isAudio = true;
        completedCount = 0;
        isEncrypted = false;
        // Encryption is decided from the first audio segment alone; other segments may carry other
        // URIs, which are collected below.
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
                // Only URIs that are non-null and for which i.e0.g_2.r is false are kept, so a
                // segment without a key adds no entry.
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
                // URIs already in keyCache from the video pass are skipped, so a key shared by
                // both lists is downloaded once.
                for (Segment segment : keyedSegments) {
                    SegmentKey key = segment.getKey();
                    String uri = key != null ? key.getUri() : null;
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
                // keyCache still holds the video keys with their bytes, so downloadKeys fetches
                // only the entries added here with null values.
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
     * Final step for lists joined by copying files rather than by ffmpeg reading a list: reached
     * from saveSegmentList when the list had an init segment or the task status is g.a.a.a.a(725).
     * With no audio list the joined file is moved into place; after the video pass the audio pass
     * starts; after the audio pass both files go to one ffmpeg command.
     */
    private final void mergeDownloadedFiles() {
        // Joins the downloaded files into outputPath; returns 1 on success
        final class FileMerger {
            /**
             * One file is copied and several are joined with mergeFiles; a result of 1 means
             * success and the callers treat any other value as an error. Example: three paths go
             * to mergeFiles as a three-element array.
             */
            public final int merge(String outputPath) {
                updateStatusWithDefaults(DownloadNewService.this, g.a.a.a.a(1059), 0, null, 6, null);
                int size = accessFilePaths(DownloadNewService.this).size();
                int result = 0;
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
        // Single-list task: the joined file is written straight into saveDir and renamed by
        // moveSingleFile.
        if (segments3.isEmpty()) {
            updateStatusWithDefaults(this, g.a.a.a.a(738), 0, null, 6, null);
            if (merger.merge(saveDir + '/' + fileName + g.a.a.a.a(741)) == 1) {
                finishTask();
            } else {
                updateStatusWithDefaults(this, g.a.a.a.a(742), 0, g.a.a.a.a(743), 2, null);
            }
        } else if (!isAudio) {
            if (merger.merge(outputDir + '/' + fileName + g.a.a.a.a(746)) == 1) {
                prepareAudioDownload();
            } else {
                updateStatusWithDefaults(this, g.a.a.a.a(747), 0, g.a.a.a.a(748), 2, null);
            }
        } else {
            // isAudio is cleared before ffmpeg runs so its success handler skips the audio-pass
            // branch; with drmDetected set, the converting status shows the combine text.
            isAudio = false;
            updateStatusWithDefaults(this, g.a.a.a.a(749), 0, null, 6, null);
            if (merger.merge(outputDir + '/' + fileName + g.a.a.a.a(752)) == 1) {
                drmDetected = true;
                updateStatusWithDefaults(this, g.a.a.a.a(753), 0, null, 6, null);
                String template = g.a.a.a.a(754);
                // The first two arguments are the joined files in outputDir and the third is the
                // final output in saveDir.
                Object[] args = new Object[3];
                args[0] = outputDir + '/' + fileName + g.a.a.a.a(757);
                args[1] = outputDir + '/' + fileName + g.a.a.a.a(760);
                args[2] = saveDir + '/' + fileName + g.a.a.a.a(763);
                String command = String.format(template, args);
                startProcessing(command, MediaType.AUDIO_AND_VIDEO);
            } else {
                updateStatusWithDefaults(this, g.a.a.a.a(765), 0, g.a.a.a.a(766), 2, null);
            }
        }
    }

    public static final List accessSegments(DownloadNewService service) {
        return service.segments;
    }

    /**
     * Queues one download per key URI whose bytes are still null, each saved in outputDir under a
     * name ending in the URI's hashCode, so the same URI maps to the same file. Results come back
     * through the listener's x callback, where onSegmentCompleted stores the bytes and queues the
     * segments once no key is missing.
     */
    private final void downloadKeys() {
        ArrayList keyRequests = new ArrayList<>();
        // The missing entries are copied into their own map first, in keyCache's iteration order.
        Map<String, byte[]> missingKeys = new LinkedHashMap<>();
        for (Map.Entry<String, byte[]> entry : keyCache.entrySet()) {
            if (entry.getValue() == null) {
                missingKeys.put(entry.getKey(), entry.getValue());
            }
        }
        for (Map.Entry<String, byte[]> entry : missingKeys.entrySet()) {
            String keyUrl = entry.getKey();
            String keyPath = outputDir + g.a.a.a.a(655) + entry.getKey().hashCode();
            f.d.a.s request = new f.d.a.r(keyUrl, keyPath);
            // Headers come as a flat name, value list
            for (List header : i.u.l.t(currentTask2.getEntry().getHeaders(), 2)) {
                request.a((String) i.u.l.z(header), (String) i.u.l.G(header));
            }
            keyRequests.add(request);
        }
        // F receives all key requests in one call, with CountLogger as the callback.
        downloader.F(keyRequests, CountLogger.INSTANCE);
    }

    public static final int accessProgress(DownloadNewService service) {
        return service.progress;
    }

    /**
     * Builds a DownloadTask for one representation of playlists and appends it to pendingTasks.
     * Headers start from the default set, adding the g.a.a.a.a(615) header with the default value
     * only when the defaults lack g.a.a.a.a(614), then custom headers when resumeDownload is set.
     * The segments are either the whole representation or, with several variants, those whose URLs
     * pass C against a prefix from the selected variant.
     */
    private final void addDownloadTask(int index, String url, String fileName, boolean isAudio, int index2) {
        Notifier.log(g.a.a.a.a(609) + index2 + g.a.a.a.a(610) + index);
        // isAudio here is the parameter, not the field, and only chooses between two directory
        // strings.
        String outputDir3 = g.a.a.a.a(isAudio ? 611 : 612);

        ArrayList<String> headers = new ArrayList<>();
        HeaderDefaults.Companion defaults = HeaderDefaults.DEFAULTS;
        if (!defaults.getHeaders().contains(g.a.a.a.a(614))) {
            headers.add(g.a.a.a.a(615));
            headers.add(defaults.getDefaultHeaderValue());
        }
        headers.addAll(defaults.getHeaders());

        // Custom headers are added as alternating name and value entries, the same flat layout the
        // default headers use.
        if (resumeDownload) {
            Map<String, String> splitHeaderString = HeaderUtils.Companion.parseHeaders(
                    SettingsHelper.INSTANCE.getCustomHeaders(getPreferences()));
            for (Map.Entry<String, String> entry : splitHeaderString.entrySet()) {
                headers.add(entry.getKey());
                headers.add(entry.getValue());
            }
        }

        DownloadItem request = new DownloadItem(
                index,
                url,
                outputDir3,
                fileName,
                g.a.a.a.a(613),
                headers,
                g.a.a.a.a(616),
                null,
                null,
                null,
                896,
                null
        );
        ArrayList<Segment> segments1 = new ArrayList<>();
        // A representation with at most one variant index keeps all its segments.
        if (playlists.get(index2).getVariantIndices().size() <= 1) {
            segments1.addAll(playlists.get(index2).getSegments());
        } else {
            // The selected variant's index points at one segment, and the value F0 returns for
            // that segment's URL with g.a.a.a.a(617) is what each segment URL is tested against.
            int indexOfHighestResolutionUrl = playlists.get(index2).getVariantIndices().get(playlists.get(index2).getSelectedVariant());
            Segment highestResolutionUrl = playlists.get(index2).getSegments().get(indexOfHighestResolutionUrl);
            String newBaseName = i.e0.g_2.F0(highestResolutionUrl.getUrl(), g.a.a.a.a(617), null, 2, null);

            // keep only the segments that belong to the selected variant
            Iterable<Segment> allSegments = playlists.get(index2).getSegments();
            Collection<Segment> ret = new ArrayList<>();
            for (Segment e : allSegments) {
                if (i.e0.g_2.C(e.getUrl(), newBaseName, false, 2, null)) {
                    ret.add(e);
                }
            }

            segments1.addAll(ret);

            Notifier.showToast(this, R.string.toast_m3u8_with_ads);
        }
        // This local segments3 shadows the field of the same name; it is a copy of the segments
        // field, and the segments3 field stays untouched.
        ArrayList<Segment> segments3 = new ArrayList<>();
        segments3.addAll(this.segments);

        TaskOptions options = new TaskOptions(segments1, segments3, isLiveStream, 0, 0L, false, null, null, false, false, false, false, false, null, 16376, null);

        pendingTasks.add(new DownloadTask(
                request,
                null,
                allowRetry,
                false,
                options,
                10,
                null
        ));

        Notifier.log(g.a.a.a.a(618) + segments.size());

        // If the list was empty the new task is now the head and starts; otherwise selectPlaylist
        // finds currentTask2 still at the head and returns, so the task waits its turn.
        selectPlaylist();
    }

    public static final String getTitle(DownloadNewService service) {
        return service.title;
    }

    /**
     * Runs one ffmpeg command off the main thread and chains the next pass from its result. A
     * two-list task runs up to three passes: first as VIDEO, then while isAudio is set an AUDIO
     * pass that sets isCanceled, then while isCanceled is set an AUDIO_AND_VIDEO pass that sets
     * drmDetected; the success after that moves the file into place. type matters only on failure,
     * where AUDIO and VIDEO passes clean the working folder.
     */
    @SuppressLint("CheckResult")
    private final void startProcessing(final String command, final MediaType type) {
        // Installing NoOpLogCallback replaces any log callback set earlier, such as the collector
        // loadMediaInformation installs.
        Config.enableLogCallback(NoOpLogCallback.INSTANCE);
        Config.enableStatisticsCallback(new StatisticsCallback() {
            @Override
            public final void apply(Statistics statistics) {
                Notifier.log(g.a.a.a.a(2004) + (statistics != null ? statistics.getTime() : null) + g.a.a.a.a(2005) + (statistics != null ? statistics.getSize() : null));
                if ((statistics != null ? statistics.getSize() : null) != null) {
                    // Percent of output size against downloadedBytes, which getRangeStart returns:
                    // 30,000,000 bytes written of 60,000,000 downloaded gives 30,000,000 * 100 /
                    // 60,000,000 = 50.
                    setProgress(DownloadNewService.this, (int) (statistics.getSize() * 100 / getRangeStart(DownloadNewService.this)));
                    int percent = getDownloadedCount(DownloadNewService.this);
                    // The converting status is dispatched only for 1 to 99, so 0 and values from
                    // 100 up send nothing.
                    if ((1 <= percent) && (99 >= percent)) {
                        showMessage(DownloadNewService.this, g.a.a.a.a(2006), 0, null, 6, null);
                    }
                }
            }
        });

        g.b.f_2.b(new FfmpegExecutor<>(command)).f(g.b.q.a.a()).c(g.b.k.b.a.a()).d(new g.b.n.c() {
            @Override
            public void a(Object value) {
                handleResult(((Number) value).intValue());
            }

            // rc 0 is ffmpeg success; the success branches are tested in order, so isAudio takes
            // precedence over isCanceled.
            public final void handleResult(int rc) {
                Notifier.log(g.a.a.a.a(1806) + rc);
                if (rc == 0) {
                    // Audio pass: isAudio is cleared and isCanceled set before the command runs,
                    // so the next success reaches the combining branch.
                    if (isAudioPending(DownloadNewService.this)) {
                        setMerging(DownloadNewService.this, false);
                        setPaused(DownloadNewService.this, true);
                        String message = String.format(g.a.a.a.a(1807), Arrays.copyOf(new Object[]{
                                getOutputDir(DownloadNewService.this) + g.a.a.a.a(1808),
                                getOutputDir(DownloadNewService.this) + "/" + getFileName(DownloadNewService.this) + g.a.a.a.a(1809)}, 2));
                        executeCommand(DownloadNewService.this, message, MediaType.AUDIO);
                    } else if (isCancelled(DownloadNewService.this)) {
                        setPaused(DownloadNewService.this, false);
                        setNetworkAvailable(DownloadNewService.this, true);
                        final String message = String.format(g.a.a.a.a(1811), Arrays.copyOf(new Object[]{
                                getOutputDir(DownloadNewService.this) + "/" + getFileName(DownloadNewService.this) + g.a.a.a.a(1812),
                                getOutputDir(DownloadNewService.this) + "/" + getFileName(DownloadNewService.this) + g.a.a.a.a(1813),
                                getDownloadRoot(DownloadNewService.this) + "/" + getFileName(DownloadNewService.this) + g.a.a.a.a(1814)}, 3));
                        executeCommand(DownloadNewService.this, message, MediaType.AUDIO_AND_VIDEO);
                    } else {
                        // The result is examined when it exists and is under half of
                        // downloadedBytes: with 100,000,000 bytes downloaded the limit is
                        // 100,000,000 / 10 * 5 = 50,000,000, so a 30 MB file is examined and a 70
                        // MB file is not.
                        if (new File(getDownloadRoot(DownloadNewService.this) + "/" + getFileName(DownloadNewService.this) + g.a.a.a.a(1816)).exists() && new File(getDownloadRoot(DownloadNewService.this) + "/" + getFileName(DownloadNewService.this) + g.a.a.a.a(1817)).length() < ((float) getRangeStart(DownloadNewService.this) / 10) * 5) {
                            MediaInformation information = DownloadNewService.getMediaInformation(DownloadNewService.this);
                            StreamInformation videoStream = null;

                            if (information != null) {
                                Iterable<StreamInformation> streams = information.getStreams();
                                if (streams != null) {
                                    for (StreamInformation information1 : streams) {
                                        if (i.z.d.i_2.a(information1.getType(), g.a.a.a.a(1819))) {
                                            videoStream = information1;
                                            break;
                                        }
                                    }
                                }
                            }

                            // A small result with a video stream in the probe is rerun through
                            // processMediaStreams when the last ffmpeg output passes H with
                            // g.a.a.a.a(1822); otherwise the event is logged and the file is kept
                            // as it is.
                            if (videoStream != null) {
                                Notifier.error(g.a.a.a.a(1820) + FFmpeg.getLastCommandOutput());
                                String lastCommandOutput = FFmpeg.getLastCommandOutput();
                                if (i.e0.g_2.H(lastCommandOutput, g.a.a.a.a(1822), false, 2, null)) {
                                    parseMediaInfo(DownloadNewService.this, g.a.a.a.a(1823));
                                } else {
                                    EventLogger.logEvent(DownloadNewService.getLogger(DownloadNewService.this), g.a.a.a.a(1824), g.a.a.a.a(1825), getUrl2(DownloadNewService.this) + g.a.a.a.a(1826) + FFmpeg.getLastCommandOutput());
                                    completeSingleFile(DownloadNewService.this);
                                }
                                return;
                            }
                        }
                        completeSingleFile(DownloadNewService.this);
                    }
                } else {
                    Notifier.error(g.a.a.a.a(1827) + FFmpeg.getLastCommandOutput());
                    EventLogger.logEvent(DownloadNewService.getLogger(DownloadNewService.this), g.a.a.a.a(1828), g.a.a.a.a(1829), getUrl2(DownloadNewService.this) + g.a.a.a.a(1830) + FFmpeg.getLastCommandOutput());
                    String lastCommandOutput = FFmpeg.getLastCommandOutput();
                    if (i.e0.g_2.H(lastCommandOutput, g.a.a.a.a(1832), false, 2, null)) {
                        parseMediaInfo(DownloadNewService.this, g.a.a.a.a(1833));
                    } else {
                        // A failed AUDIO or VIDEO pass cleans the working folder; a failed
                        // combining pass, when both intermediate files exist, moves them to
                        // saveDir, with the combine-failed toast shown for the second move only.
                        if (type == MediaType.AUDIO || type == MediaType.VIDEO) {
                            cleanUpTemp(DownloadNewService.this);
                        } else if (new File(getOutputDir(DownloadNewService.this) + "/" + getFileName(DownloadNewService.this) + g.a.a.a.a(1834)).exists() && new File(getOutputDir(DownloadNewService.this) + "/" + getFileName(DownloadNewService.this) + g.a.a.a.a(1835)).exists()) {
                            renameToOutputDefault(DownloadNewService.this, getOutputDir(DownloadNewService.this) + "/" + getFileName(DownloadNewService.this), g.a.a.a.a(1836), g.a.a.a.a(1837), false, 8, null);
                            renameToOutput(DownloadNewService.this, getOutputDir(DownloadNewService.this) + "/" + getFileName(DownloadNewService.this), g.a.a.a.a(1838), g.a.a.a.a(1839), true);
                        } else {
                            showMessage(DownloadNewService.this, g.a.a.a.a(1840), 0, g.a.a.a.a(1841), 2, null);
                        }
                    }
                }
            }
        }, new g.b.n.c<Throwable>() {
            @Override
            public final void a(Throwable error) {
                Notifier.error(g.a.a.a.a(1674));
                showMessage(DownloadNewService.this, g.a.a.a.a(1675), 0, g.a.a.a.a(1676), 2, null);
                EventLogger.logEvent(DownloadNewService.getLogger(DownloadNewService.this), g.a.a.a.a(1677), g.a.a.a.a(1678), getDownloadTask(DownloadNewService.this).getEntry().getDescription() + g.a.a.a.a(1679) + FFmpeg.getLastCommandOutput());
            }
        });
    }

    public static final MediaInformation getMediaInformation(DownloadNewService service) {
        return service.mediaInfo;
    }

    /**
     * Runs action only while downloader.z() returns false; callers use it to call n() through
     * ResumeAction or from selectPlaylist.
     */
    private final void runIfNotCancelled(Function0<Unit> action) {
        if (!downloader.z()) {
            action.invoke();
        }
    }

    public static final StringBuilder getLogBuffer(DownloadNewService service) {
        return service.logBuffer;
    }

    /**
     * Records the finished list and moves on. Lists with an init segment, or a task in status
     * g.a.a.a.a(725), go straight to mergeDownloadedFiles; otherwise each path is written to a
     * list file in segmentDir, and the next step starts whether or not the write succeeded.
     */
    private final void saveSegmentList() {
        if (hasInitSegment) {
            Notifier.log(g.a.a.a.a(723));
            finishSession();
            return;
        }
        if (!i.z.d.i_2.a(currentTask2.getEntry().getStatus(), g.a.a.a.a(725))) {
            try {
                String dir = segmentDir;
                StringBuilder builder = new StringBuilder();
                File file = new File(dir);
                if (!file.exists()) {
                    file.mkdirs();
                }

                // The audio and video passes write list files with different names.
                String fileName = isAudio ? g.a.a.a.a(728) : g.a.a.a.a(729);
                File outputFile = new File(file, fileName);
                FileWriter fw = new FileWriter(outputFile);

                for (String path : filePaths) {
                    if (!isAudio) {
                        // Only video paths go into logBuilder, each followed by '|'.
                        logBuilder.append(path + "|");
                    }
                    // Each path is wrapped between g.a.a.a.a(730) and g.a.a.a.a(731), the entries
                    // following one another in builder.
                    builder.append(g.a.a.a.a(730) + path + g.a.a.a.a(731));
                }

                try {
                    fw.append(builder.toString());
                    fw.flush();
                } finally {
                    fw.close();
                }
            } catch (IOException e) {
                Object logObject = logger;
                EventLogger.logEvent(
                        logObject,
                        g.a.a.a.a(733),
                        g.a.a.a.a(734),
                        e.toString()
                );
                Notifier.error(g.a.a.a.a(735) + e);
                showMessage(this, g.a.a.a.a(736), 0, g.a.a.a.a(737) + e, 2, null);
            } finally {
                // the next step runs whether or not the list could be written
                if (segments3.isEmpty() || isAudio) {
                    startDownload();
                } else {
                    startNextTask();
                }
            }
            return;
        }
        Notifier.log(g.a.a.a.a(726));
        finishSession();
    }

    public static final HashMap<String, Integer> getIndexMap(DownloadNewService service) {
        return service.indexMap;
    }

    /**
     * Video list while isAudio is false, audio list while it is true; most counts and paths read
     * the list through this method or its forwarding wrappers.
     */
    private final List<Segment> getActiveSegments() {
        return isAudio ? segments3 : segments2;
    }

    /**
     * Returns retryCounts; getUrlAttempts and getRetryMap reach it through here.
     */
    public static final HashMap<String, Integer> getSizeMap(DownloadNewService service) {
        return service.retryCounts;
    }

    public static final ArrayList<String> getSegmentLines(DownloadNewService service) {
        return service.filePaths;
    }

    public static final String getFileExtension(DownloadNewService service) {
        return service.fileExtension;
    }

    /**
     * 1 when an init segment was queued, else 0; added to list sizes and file numbers so the init
     * file takes the first place in filePaths and media files are numbered from 1.
     */
    private final int getTypeIndex() {
        return hasInitSegment ? 1 : 0;
    }

    public static final SharedPreferences getPreferences(DownloadNewService service) {
        return service.getSettingsPreferences();
    }

    @SuppressLint("CheckResult")
    private final void loadMediaInformation(final int index) {
        Config.setLogLevel(Level.AV_LOG_INFO);
        // Statistics go to a no-op callback so this probe does not write convertProgress through
        // the callback startProcessing installs.
        Config.enableStatisticsCallback(NoOpStatisticsCallback.INSTANCE);
        g.b.f_2.b(new g.b.i_2<Integer>() {
            @Override
            public final void a(final g.b.g_2<Integer> emitter) {
                String path = getOutputDir(DownloadNewService.this) + "/" + index;
                if (!new File(path).exists()) {
                    Notifier.error(g.a.a.a.a(1752) + getOutputDir(DownloadNewService.this) + "/" + index + g.a.a.a.a(1753));
                    emitter.a(new Throwable(g.a.a.a.a(1754)));
                    return;
                }

                MediaInformation mi = FFmpeg.getMediaInformation(path);
                if (mi != null) {
                    setMediaInfo(DownloadNewService.this, mi);
                    Notifier.log(g.a.a.a.a(1755) + mi.getDuration());
                    emitter.onSuccess(0);
                } else {
                    Notifier.log(g.a.a.a.a(1756));
                    final String[] errorMarkers = new String[]{g.a.a.a.a(1757), g.a.a.a.a(1758), g.a.a.a.a(1759)};

                    // collect the info log of the probe run so it can be parsed afterwards
                    Config.enableLogCallback(new LogCallback() {
                        @Override
                        public final void apply(LogMessage logMessage) {
                            Notifier.log(g.a.a.a.a(14) + (logMessage != null ? logMessage.getText() : null));
                            // Only AV_LOG_INFO messages are looked at; a text that passes C with
                            // any of the three markers is left out of logBuffer.
                            if ((logMessage != null ? logMessage.getLevel() : null) == Level.AV_LOG_INFO) {
                                boolean errorFound = false;

                                for (String errorMarker : errorMarkers) {
                                    String text = logMessage.getText();
                                    if (i.e0.g_2.C(text, errorMarker, false, 2, null)) {
                                        errorFound = true;
                                        break;
                                    }
                                }

                                if (!errorFound) {
                                    logBuffer.append(logMessage.getText());
                                    Notifier.log(g.a.a.a.a(16) + logMessage.getText());
                                    emitter.onSuccess(0);
                                } else {
                                    Notifier.log(g.a.a.a.a(17));
                                    emitter.onSuccess(0);
                                }
                            }
                        }
                    });

                    // The command is g.a.a.a.a(1760), the file path and g.a.a.a.a(1761); its log
                    // output reaches the callback above.
                    FFmpeg.execute(g.a.a.a.a(1760) + getOutputDir(DownloadNewService.this) + "/" + index + g.a.a.a.a(1761));
                }
            }
        }).f(g.b.q.a.b()).c(g.b.k.b.a.a()).d(new g.b.n.c<Integer>() {
            @Override
            public final void a(Integer result) {
                Notifier.log(g.a.a.a.a(2007));
                // When the direct probe succeeded mediaInfo is already set and only its duration
                // is logged; otherwise the collected text is parsed and stored.
                if (getMediaInformation(DownloadNewService.this) != null) {
                    MediaInformation mInfo = getMediaInformation(DownloadNewService.this);
                    Notifier.log(g.a.a.a.a(2008) + (mInfo != null ? mInfo.getDuration() : null));
                } else {
                    String logOutput = logBuffer.toString();
                    MediaInformation mInfo = MediaInformationParser.from(logOutput);
                    Notifier.log(g.a.a.a.a(2010) + mInfo.getDuration());
                    setMediaInfo(DownloadNewService.this, mInfo);
                }
            }
        }, new g.b.n.c<Throwable>() {
            @Override
            public final void a(Throwable error) {
                // A probe failure ends the task through the error state and logs the task
                // description with url.
                Notifier.error(g.a.a.a.a(1683) + index);
                showMessage(DownloadNewService.this, g.a.a.a.a(1684), 0, g.a.a.a.a(1685), 2, null);
                EventLogger.logEvent(DownloadNewService.getLogger(DownloadNewService.this), g.a.a.a.a(1686), g.a.a.a.a(1687), getDownloadTask(DownloadNewService.this).getEntry().getDescription() + g.a.a.a.a(1688) + getUrl(DownloadNewService.this));
            }
        });
    }

    public static final String getBaseName(DownloadNewService service) {
        return service.baseUrl;
    }

    /**
     * Builds the ffmpeg command for a finished list, or hands off to processMediaStreams when the
     * task's playlist is enabled. It first stops when downloadedBytes exceeds the free space at
     * the storage path. The command format depends on whether each segment URL passes a prefix
     * test, and the output goes to outputDir for a two-list task or to saveDir otherwise.
     */
    private void startDownload() {
        String path;
        String storagePath = StorageUtil.INSTANCE.getExternalStorageDir(this, getPreferences(), false, R.string.no_sd_card_found);

        Notifier.log(g.a.a.a.a(771) + downloadedBytes + g.a.a.a.a(772) + new File(storagePath).getFreeSpace());

        // Example: 2,000,000,000 bytes downloaded with 1,500,000,000 free stops here with the
        // no-space toast.
        if (downloadedBytes > new File(storagePath).getFreeSpace()) {
            Notifier.showToast(this, R.string.toast_warning_no_space_left);
            // mask 4 keeps value 1 and substitutes the default message for null; dispatchState's
            // pause branch reads value 1 as full storage.
            logMessage(this, g.a.a.a.a(773), 1, null, 4, null);
            return;
        }

        logMessage(this, g.a.a.a.a(774), 0, null, 6, null);

        File dirFile = new File(saveDir);

        if (!dirFile.exists()) {
            dirFile.mkdirs();
        }

        // For playlist-enabled tasks processMediaStreams reads the stream list from mediaInfo and
        // builds the command itself.
        if (currentTask2.getPlaylist().isEnabled()) {
            buildMediaCommand(g.a.a.a.a(777));
        } else {
            List<Segment> activeSegments = getActiveSegments();
            boolean result;

            // true when the list is empty or every segment URL matches
            if (activeSegments instanceof Collection && activeSegments.isEmpty()) {
                result = true;
            } else {
                Iterator<Segment> iterator = activeSegments.iterator();
                boolean isMatching = true;

                while (iterator.hasNext()) {
                    // For each segment, the piece of its URL that i.u.l.z picks after m0 splits it
                    // on g.a.a.a.a(778) is tested by i.e0.g_2.m against g.a.a.a.a(779), and the
                    // loop stops at the first failure.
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

            // When each segment passes, format g.a.a.a.a(780) takes the logBuilder paths as its
            // first argument and the output path as its second.
            if (result) {
                listFilePath = g.a.a.a.a(780);
                Object[] args = new Object[2];

                args[0] = i.e0.g_2.J0(logBuilder, 1).toString();

                String singleSegment;
                // A two-list task writes its intermediate file in outputDir; a single-list task
                // writes its result in saveDir.
                if (!segments3.isEmpty()) {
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

                // Format g.a.a.a.a(793) takes outputDir plus g.a.a.a.a(795), the list file name
                // and the output path.
                String format = g.a.a.a.a(793);
                Object[] args = new Object[3];
                StringBuilder mediaPathBuilder = new StringBuilder();

                mediaPathBuilder.append(outputDir).append(g.a.a.a.a(795));

                args[0] = mediaPathBuilder.toString();
                args[1] = listFilePath;

                String mediaFilePath;

                if (!segments3.isEmpty()) {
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

            // Both formats run as VIDEO, so a failed run cleans the working folder.
            startProcessing(path, MediaType.VIDEO);
        }
    }

    public static final String access$getTitle2$p(DownloadNewService service) {
        return service.title2;
    }

    /**
     * Prepares and starts the queue for currentTask2. It holds the wake lock, builds an OkHttp
     * client from the task headers, creates a new downloader with the concurrency limit from
     * settings, attaches the listener and creates a fresh outputDir. If the first video segment
     * has a key URI, the distinct URIs go into keyCache and the keys are downloaded first;
     * otherwise the segments are queued at once.
     */
    private void startDownloader() {
        // Keep the device awake while downloading
        if (wakeLock != null) {
            if (!wakeLock.isHeld()) {
                wakeLock.acquire();
            }
        }

        // Build the HTTP client for the current task.
        StorageUtil appUtils = StorageUtil.INSTANCE;
        OkHttpClient.Builder clientBuilder = appUtils.newHttpClientBuilder(currentTask2.getHeaders());

        TimeUnit unit = TimeUnit.MILLISECONDS;
        // Read and connect timeouts are 60,000 ms each.
        clientBuilder.readTimeout(60000L, unit);
        clientBuilder.connectTimeout(60000L, unit);
        // cache(null) turns off OkHttp's response cache, and retryOnConnectionFailure(false) below
        // stops OkHttp from retrying a failed connection by itself.
        clientBuilder.cache(null);
        clientBuilder.cookieJar(f.d.c.b.a());
        clientBuilder.followRedirects(true);
        clientBuilder.followSslRedirects(true);
        clientBuilder.retryOnConnectionFailure(false);

        OkHttpClient client = clientBuilder.build();

        f.d.a.f_2.a builder = new f.d.a.f_2.a(this);
        builder.c(SettingsHelper.INSTANCE.getConcurrentLimit(getPreferences()));
        builder.b(true);

        HttpDownloader fetcher;
        // The third HttpDownloader argument is true only when i.e0.g_2.r returns true for the
        // entry's header value.
        if (!i.e0.g_2.r(currentTask2.getEntry().getHeaderValue())) {
            fetcher = new HttpDownloader(client, f.d.b.e_2.a.SEQUENTIAL, false);
        } else {
            fetcher = new HttpDownloader(client, f.d.b.e_2.a.SEQUENTIAL, true);
        }

        builder.d(fetcher);

        f.d.a.f_2 fetchConfiguration = builder.a();

        f.d.a.e_2.b fetchFactory = f.d.a.e_2.a;
        fetchFactory.c(fetchConfiguration);
        downloader = fetchFactory.a();

        // n() runs on the new queue before the listener is attached, and attachTaskListener
        // registers a listener only when downloader.s() is empty.
        downloader.n();
        attachTaskListener();

        String rootPath = StorageUtil.getDirectoryWithDefaults(appUtils, this, getPreferences(), true, 0, 8, null);
        // The folder name ends in the current time in milliseconds, so tasks started at different
        // times get different folders.
        outputDir = rootPath + g.a.a.a.a(646) + System.currentTimeMillis();

        File outputDirFile = new File(outputDir);

        if (!outputDirFile.exists()) {
            outputDirFile.mkdirs();
        }

        logMessage(this, g.a.a.a.a(648), 0, null, 6, null);

        // Encryption is decided from the first video segment; other segments may use other key
        // URIs, which are collected below.
        if (!segments2.isEmpty() && i.u.l.z(segments2).getKey() != null) {
            String key;
            SegmentKey keyDatum = i.u.l.z(segments2).getKey();

            if (keyDatum != null) {
                key = keyDatum.getUri();
            } else {
                key = null;
            }

            if (!(key == null || i.e0.g_2.r(key))) {
                isEncrypted = true;
                HashSet<String> hashSet = new HashSet<>();

                // segments with distinct key URIs
                List<Segment> mutableList = new ArrayList<>();

                for (Segment element : segments2) {
                    SegmentKey segmentKey = element.getKey();
                    if (hashSet.add(segmentKey != null ? segmentKey.getUri() : null)) {
                        mutableList.add(element);
                    }
                }

                // Each distinct URI that is non-null and for which i.e0.g_2.r is false becomes a
                // null entry in keyCache, meaning not yet downloaded.
                for (Segment element : mutableList) {
                    keyDatum = element.getKey();

                    if (keyDatum != null) {
                        key = keyDatum.getUri();

                        if (key != null && !i.e0.g_2.r(key)) {
                            keyCache.put(key, null);
                        }
                    }
                }

                SegmentKey firstKey = i.u.l.z(segments2).getKey();
                Notifier.log(g.a.a.a.a(649) + (firstKey != null ? firstKey.getUri() : null) + g.a.a.a.a(650) + keyCache.size());
                // prepareDownload forwards to downloadKeys; the segments are queued later from
                // onSegmentCompleted once every key is stored.
                prepareDownload();
                return;
            }
        }

        // startDownload3 forwards to startSimpleDownload.
        startDownload3();
    }

    public static final String access$getOutputDir$p(DownloadNewService service) {
        return service.outputDir;
    }

    /**
     * Builds the ongoing notification builder only if none exists yet, so later calls keep the
     * existing builder and its content.
     */
    private void createNotification() {
        Intent notificationIntent;
        PendingIntent contentIntent;
        if (notificationBuilder == null) {
            notificationBuilder = new NotificationCompat.Builder(this, channelId);

            notificationIntent = new Intent(this, MainNewActivity.class);
            // 536870912 is Intent.FLAG_ACTIVITY_SINGLE_TOP, the flag startForegroundNotification
            // names directly.
            notificationIntent.addFlags(536870912);
            contentIntent = PendingIntent.getActivity(this, 0, notificationIntent, 0);

            notificationBuilder.setContentTitle(getString(R.string.app_name));
            notificationBuilder.setSmallIcon(R.drawable.ic_download);
            notificationBuilder.setPriority(0);
            notificationBuilder.setOngoing(true);
            notificationBuilder.setContentIntent(contentIntent);
        }
    }

    public static final String access$getOutputDir2$p(DownloadNewService service) {
        return service.segmentDir;
    }

    /**
     * Creates the wake lock once; acquiring is left to the callers.
     */
    private void acquireWakeLock() {
        if (wakeLock == null) {
            Object systemService = getSystemService(g.a.a.a.a(1017));

            // Level 6 is PowerManager.SCREEN_DIM_WAKE_LOCK.
            PowerManager.WakeLock lock = ((PowerManager) systemService).newWakeLock(6, g.a.a.a.a(1019));
            // Without reference counting, one release() frees the lock however many times
            // acquire() ran, and more than one path acquires it.
            lock.setReferenceCounted(false);
            wakeLock = lock;
        }
    }

    /**
     * Returns pendingCount, the decrypted-segment count; accessDecryptedCount and
     * getRemainingRetries read it through here.
     */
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

        // The search stops at the first site string that passes H against url; contains keeps the
        // last test, so it is false when the loop runs out.
        while (index < count) {
            contains = i.e0.g_2.H(url, sites[index], false, 2, null);
            if (contains) {
                break;
            }
            index++;
        }

        // For a matching site each of the three fields gets a fixed prefix plus one piece of url,
        // split on a separator and picked with i.u.l.G.
        if (contains) {
            title = g.a.a.a.a(602) + (String) i.u.l.G(i.e0.g_2.m0(url, new String[] { g.a.a.a.a(603)
            }, false, 0, 6, null));
            referer = g.a.a.a.a(604) + (String) i.u.l.G(i.e0.g_2.m0(url, new String[] { g.a.a.a.a(605)
            }, false, 0, 6, null));
            fileExtension = g.a.a.a.a(606) + (String) i.u.l.G(i.e0.g_2.m0(url, new String[] { g.a.a.a.a(607)
            }, false, 0, 6, null));
        }

        disposables.d(g.b.b.c(new Callable<g.b.c<? extends i.l<? extends List<Representation>, ? extends List<Representation>>>>() {
            @Override
            public final g.b.c<? extends i.l<List<Representation>, List<Representation>>> call() throws Exception {
                Uri url2 = Uri.parse(DownloadNewService.access$getUrl$p(DownloadNewService.this));
                // The fifth argument is the default quality from settings when resumeDownload is
                // set, otherwise g.a.a.a.a(1597).
                return g.b.b.d(new PlaylistParser(url2, g.a.a.a.a(1596), false, 4, null).parse(isRetry,
                        DownloadNewService.access$getTitle$p(DownloadNewService.this),
                        DownloadNewService.access$getDirectory$p(DownloadNewService.this),
                        DownloadNewService.access$getFileExtension$p(DownloadNewService.this),
                        DownloadNewService.access$isSingleTask$p(DownloadNewService.this)
                                ? SettingsHelper.INSTANCE.getDefaultQuality(DownloadNewService.getPreferences(DownloadNewService.this))
                                : g.a.a.a.a(1597)));
            }
        }).j(g.b.q.a.a()).e(g.b.k.b.a.a())
                .g(new g.b.n.c<i.l<? extends List<Representation>, ? extends List<Representation>>>() {
            @Override
            public final void a(i.l<? extends List<Representation>, ? extends List<Representation>> result) {
                // The three parser fields are set back to fixed values as soon as a result
                // arrives, before it is checked.
                DownloadNewService.access$setTitle$p(DownloadNewService.this, g.a.a.a.a(1782));
                DownloadNewService.access$setDirectory$p(DownloadNewService.this, g.a.a.a.a(1783));
                DownloadNewService.access$setFileExtension$p(DownloadNewService.this, g.a.a.a.a(1784));

                // The branch runs when result.e() is not empty; a() fills playlists and the first
                // entry of c(), when there is one, fills segments.
                if (result != null && !result.e().isEmpty()) {
                    EventLogger.logEvent(DownloadNewService.getLogger(DownloadNewService.this),
                            g.a.a.a.a(1788), g.a.a.a.a(1789), DownloadNewService.access$getUrl$p(DownloadNewService.this));

                    List mediaSegments = result.a();
                    List mergedSegments = result.c();

                    DownloadNewService.access$getSegments$p(DownloadNewService.this).clear();
                    DownloadNewService service = DownloadNewService.this;
                    boolean isRunning = false;
                    // isLiveStream is cleared first and set only when c() is empty and the first
                    // segment URL of the first a() representation passes H with g.a.a.a.a(1792).
                    DownloadNewService.access$setRunning$p(service, false);
                    if (!mergedSegments.isEmpty()) {
                        Notifier.log(g.a.a.a.a(1790) + ((Representation) i.u.l.z(mergedSegments)).getSegments().size());
                        DownloadNewService.access$getSegments$p(DownloadNewService.this)
                                .addAll(((Representation) i.u.l.z(mergedSegments)).getSegments());
                    } else {
                        Notifier.log(g.a.a.a.a(1791));

                        if (i.e0.g_2.H(i.u.l.z(((Representation) i.u.l.z(mediaSegments)).getSegments()).getUrl(),
                                g.a.a.a.a(1792), false, 2, null)) {
                            Notifier.log(g.a.a.a.a(1793));
                            isRunning = true;
                        }
                        DownloadNewService.access$setRunning$p(service, isRunning);
                    }

                    DownloadNewService.access$getPlaylists$p(DownloadNewService.this).clear();
                    DownloadNewService.access$getPlaylists$p(DownloadNewService.this).addAll(mediaSegments);

                    logMessage(DownloadNewService.this, g.a.a.a.a(1794), 0, null, 6, null);
                    for (Representation playlist : (List<Representation>) mediaSegments) {
                        Notifier.log(g.a.a.a.a(1795) + playlist.getName() + g.a.a.a.a(1796) + playlist.getUrl());
                        Notifier.log(g.a.a.a.a(1797) + playlist.getSegments().size());
                    }

                    // access$onCompleteAll only releases the wake lock here; no task is queued by
                    // this method.
                    DownloadNewService.access$onCompleteAll(DownloadNewService.this);
                    return;
                }

                // An empty result reports the failure and selectPlaylist moves to the next pending
                // task.
                logMessage(DownloadNewService.this, g.a.a.a.a(1785), 0, null, 6, null);
                Notifier.showToast(DownloadNewService.this, R.string.toast_error_cannot_recognize_m3u8);
                EventLogger.logEvent(DownloadNewService.getLogger(DownloadNewService.this),
                        g.a.a.a.a(1786), g.a.a.a.a(1787), DownloadNewService.access$getUrl$p(DownloadNewService.this));
                DownloadNewService.access$resumeDownloads(DownloadNewService.this);
            }
        }, new g.b.n.c<Throwable>() {
            @Override
            public final void a(Throwable t) {
                // A cause message passing F with g.a.a.a.a(1729) or g.a.a.a.a(1730) ends with
                // state g.a.a.a.a(1731) alone, without a toast or selectPlaylist.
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

                // A cause passing F with g.a.a.a.a(1732) only dispatches g.a.a.a.a(1733); anything
                // else shows the cause message, or the cannot-recognize text without one, and
                // moves on through selectPlaylist.
                if (t != null && t.getCause() != null && t.getCause().getMessage() != null && i.e0.g_2.F(t.getCause().getMessage(), g.a.a.a.a(1732), true)) {
                    logMessage(DownloadNewService.this, g.a.a.a.a(1733), 0, null, 6, null);
                } else {
                    logMessage(DownloadNewService.this, g.a.a.a.a(1734), 0, null, 6, null);
                    Notifier.showMessage(DownloadNewService.this, t != null && t.getCause() != null && t.getCause().getMessage() != null
                            ? t.getCause().getMessage()
                            : DownloadNewService.this.getString(R.string.toast_error_cannot_recognize_m3u8));
                    EventLogger.logEvent(DownloadNewService.getLogger(DownloadNewService.this), g.a.a.a.a(1736), g.a.a.a.a(1737),
                            t.getMessage() + g.a.a.a.a(1738) + (t.getCause() != null ? t.getCause().getMessage() : null));

                    Notifier.error(t.getMessage() + g.a.a.a.a(1739) + (t.getCause() != null ? t.getCause().getMessage() : null));
                    DownloadNewService.access$resumeDownloads(DownloadNewService.this);
                    DownloadNewService.access$setTitle$p(DownloadNewService.this, g.a.a.a.a(1740));
                    DownloadNewService.access$setDirectory$p(DownloadNewService.this, g.a.a.a.a(1741));
                    DownloadNewService.access$setFileExtension$p(DownloadNewService.this, g.a.a.a.a(1742));
                }
            }
        }));
    }

    /**
     * Reads logger, which onCreate sets; while it is null i.z.d.i_2.t is called and then throw
     * null raises a NullPointerException.
     */
    public static final Object getLogger(DownloadNewService service) {
        Object logger = service.logger;
        if (logger == null) {
            i.z.d.i_2.t(g.a.a.a.a(1039));
            throw null;
        }
        return logger;
    }

    /**
     * Default-argument bridge: bit 1 of mask forces false, so access$900(service, false, 1, null)
     * calls loadPlaylist(false).
     */
    static void loadPlaylistDefault(DownloadNewService service, boolean force, int mask, Object unused) {
        service.loadPlaylist((mask & 1) != 0 ? false : force);
    }

    public static final String getUrl(DownloadNewService service) {
        return service.url;
    }

    /**
     * Parses url as a manifest through DashRequest off the main thread. On success the first c()
     * representation's segments go into segments and the a() representations into playlists, then
     * the wake lock is released; an empty result, and errors other than two recognised cause
     * messages, report the failure and call selectPlaylist.
     */
    private final void loadManifest() {
        logMessage(this, g.a.a.a.a(608), 0, null, 6, null);
        disposables.d(g.b.b.c(new Callable<g.b.c<? extends i.l<? extends List<Representation>, ? extends List<Representation>>>>() {
            @Override
            public final g.b.c<? extends i.l<List<Representation>, List<Representation>>> call() throws Exception {
                Uri uri = Uri.parse(DownloadNewService.getUrl(DownloadNewService.this));
                return g.b.b.d(DashRequest.parseDefault(new DashRequest(uri, g.a.a.a.a(1673), true), false, null, null, null, null, 31, null));
            }
        }).j(g.b.q.a.a()).e(g.b.k.b.a.a()).g(new g.b.n.c<i.l<? extends List<Representation>, ? extends List<Representation>>>() {
            @Override
            public final void a(i.l<? extends List<Representation>, ? extends List<Representation>> result) {
                if (result != null && !result.e().isEmpty()) {
                    EventLogger.logEvent(DownloadNewService.getLogger(DownloadNewService.this), g.a.a.a.a(1858), g.a.a.a.a(1859), DownloadNewService.getUrl(DownloadNewService.this));
                    List<Representation> videos = result.a();
                    List listC = result.c();
                    DownloadNewService.getSegments(DownloadNewService.this).clear();
                    if (!listC.isEmpty()) {
                        Notifier.log(g.a.a.a.a(1860) + ((Representation) i.u.l.z(listC)).getSegments().size());
                        Notifier.log(g.a.a.a.a(1861) + i.u.l.z(((Representation) i.u.l.z(listC)).getSegments()).getUrl());
                        Notifier.log(g.a.a.a.a(1862) + i.u.l.G(((Representation) i.u.l.z(listC)).getSegments()).getUrl());
                        DownloadNewService.getSegments(DownloadNewService.this).addAll(((Representation) i.u.l.z(listC)).getSegments());
                    }
                    DownloadNewService.getMediaSegments(DownloadNewService.this).clear();
                    DownloadNewService.getMediaSegments(DownloadNewService.this).addAll(videos);
                    DownloadNewService.logMessage(DownloadNewService.this, g.a.a.a.a(1863), 0, null, 6, null);
                    for (Representation representation : videos) {
                        Notifier.log(g.a.a.a.a(1864) + representation.getId() + g.a.a.a.a(1865) + representation.getUrl());
                        Notifier.log(g.a.a.a.a(1866) + representation.getSegments().size());
                    }
                    DownloadNewService.invokeReleaseWakeLock(DownloadNewService.this);
                    return;
                }
                DownloadNewService.logMessage(DownloadNewService.this, g.a.a.a.a(1855), 0, null, 6, null);
                Notifier.showToast(DownloadNewService.this, R.string.toast_error_cannot_recognize_mpd);
                EventLogger.logEvent(DownloadNewService.getLogger(DownloadNewService.this), g.a.a.a.a(1856), g.a.a.a.a(1857), DownloadNewService.getUrl(DownloadNewService.this));
                DownloadNewService.resumeDownloads(DownloadNewService.this);
            }
        }, new g.b.n.c<Throwable>() {
            @Override
            public final void a(Throwable error) {
                // Cause messages passing F with g.a.a.a.a(1582) or g.a.a.a.a(1583) dispatch
                // g.a.a.a.a(1584) and stop; other errors show the DRM text when the message passes
                // A with g.a.a.a.a(1586), else the cause message or the cannot-recognize text.
                Throwable cause = error.getCause();
                String message;
                if (cause == null || (message = cause.getMessage()) == null
                        || !i.e0.g_2.F(message, g.a.a.a.a(1582), true)) {
                    Throwable cause1 = error.getCause();
                    String message1;
                    if (cause1 == null || (message1 = cause1.getMessage()) == null
                            || !i.e0.g_2.F(message1, g.a.a.a.a(1583), true)) {
                        DownloadNewService.logMessage(DownloadNewService.this, g.a.a.a.a(1585), 0, null, 6, null);
                        Throwable cause2;
                        String message2;
                        String string;
                        if (error != null && (cause2 = error.getCause()) != null && (message2 = cause2.getMessage()) != null
                                && i.e0.g_2.A(message2, g.a.a.a.a(1586), true)) {
                            string = DownloadNewService.this.getString(R.string.download_state_error_drm);
                        } else {
                            Throwable cause3 = error != null ? error.getCause() : null;
                            string = cause3 != null ? cause3.getMessage() : null;
                            if (string == null) {
                                string = DownloadNewService.this.getString(R.string.toast_error_cannot_recognize_mpd);
                            }
                        }
                        Notifier.showMessage(DownloadNewService.this, string);
                        Object eventLogger = DownloadNewService.getLogger(DownloadNewService.this);
                        Throwable cause3 = error.getCause();
                        EventLogger.logEvent(eventLogger, g.a.a.a.a(1589), g.a.a.a.a(1590),
                                error.getMessage() + g.a.a.a.a(1591) + (cause3 != null ? cause3.getMessage() : null));
                        Throwable cause4 = error.getCause();
                        Notifier.error(error.getMessage() + g.a.a.a.a(1592) + (cause4 != null ? cause4.getMessage() : null));
                        DownloadNewService.resumeDownloads(DownloadNewService.this);
                        return;
                    }
                }
                DownloadNewService.logMessage(DownloadNewService.this, g.a.a.a.a(1584), 0, null, 6, null);
            }
        }));
    }

    public static final void invokeLoadPlaylist(DownloadNewService service, boolean force) {
        service.loadPlaylist(force);
    }

    /**
     * Moves the intermediate file tempPath.extension into saveDir under a name built from the task
     * title, adding g.a.a.a.a(837) until the name is free. The target path is sent to the media
     * scanner even when the rename fails, and showCombineError adds a toast and a state, with the
     * state string chosen by whether the rename worked.
     */
    private final void moveOutputFile(String tempPath, String extension, String suffix, boolean showCombineError) {
        DownloadTask task = currentTask2;
        if (task == null) {
            i.z.d.i_2.t(g.a.a.a.a(831));
            throw null;
        }
        String title = task.getEntry().getTitle();
        String name = new i.e0.f_2(g.a.a.a.a(832)).e(title, g.a.a.a.a(833));
        // File names are kept at most 64 characters long
        name = name.substring(0, Math.min(64, name.length()));
        // Math.min keeps substring in range for short titles: a 20-character name stays whole and
        // a 100-character one is cut to 64 before suffix is added.
        String targetName = name + suffix;
        // Extend the name until it no longer clashes with an existing file
        while (true) {
            String dir = saveDir;
            if (dir == null) {
                i.z.d.i_2.t(g.a.a.a.a(836));
                throw null;
            }
            if (!new File(dir + '/' + targetName + '.' + extension).exists()) {
                break;
            }
            targetName = targetName + g.a.a.a.a(837);
        }
        Notifier.log(g.a.a.a.a(838) + targetName);
        // A rename that fails or throws keeps the temp file; the target path is scanned either way
        // and renameFailed also chooses which message string is used.
        boolean renameFailed;
        try {
            try {
                File file = new File(tempPath + "." + extension);
                String dir = saveDir;
                if (dir == null) {
                    i.z.d.i_2.t(g.a.a.a.a(839));
                    throw null;
                }
                // renameTo reports failure by returning false, which is turned into an IOException
                // so the catch below handles both kinds of failure alike.
                if (!file.renameTo(new File(dir + '/' + targetName + '.' + extension))) {
                    throw new IOException();
                }
                renameFailed = false;
            } catch (Exception e) {
                logMessage(this, g.a.a.a.a(842), 0, g.a.a.a.a(843) + e.getMessage(), 2, null);
                renameFailed = true;
            }
        } catch (Throwable e) {
            new File(tempPath + "." + extension).delete();
            String dir = saveDir;
            if (dir == null) {
                i.z.d.i_2.t(g.a.a.a.a(846));
                throw null;
            }
            Notifier.scanMedia(this, dir + '/' + targetName + '.' + extension);
            if (showCombineError) {
                Notifier.showToast(this, R.string.toast_downloading_completed_cannot_combine);
                logMessage(this, g.a.a.a.a(847), 0, null, 6, null);
            }
            throw e;
        }
        if (!renameFailed) {
            new File(tempPath + "." + extension).delete();
        }
        String dir = saveDir;
        if (dir == null) {
            i.z.d.i_2.t(g.a.a.a.a(renameFailed ? 844 : 840));
            throw null;
        }
        Notifier.scanMedia(this, dir + '/' + targetName + '.' + extension);
        if (showCombineError) {
            Notifier.showToast(this, R.string.toast_downloading_completed_cannot_combine);
            logMessage(this, g.a.a.a.a(renameFailed ? 845 : 841), 0, null, 6, null);
        }
    }

    public static final void invokeMoveOutputFile(DownloadNewService service, String tempPath, String extension, String suffix, boolean showCombineError) {
        service.moveOutputFile(tempPath, extension, suffix, showCombineError);
    }

    /**
     * Default-argument bridge: bit 8 of mask turns showCombineError off, so
     * renameToOutputDefault(..., false, 8, null) moves the file without a toast.
     */
    static void moveOutputFileDefault(DownloadNewService service, String tempPath, String extension, String suffix, boolean showCombineError, int mask, Object unused) {
        service.moveOutputFile(tempPath, extension, suffix, (mask & 8) != 0 ? false : showCombineError);
    }

    public static final void invokeOnSegmentCompleted(DownloadNewService service, f.d.a.b download) {
        service.onSegmentCompleted(download);
    }

    /**
     * Handles the listener's x callback for one download. While keys are missing the download is a
     * key and its bytes go into keyCache; a single-file task finishes through moveSingleFile;
     * otherwise the matching request is dropped, bytes and count are added, and the list goes on
     * to decryptSegment or the shared completion check. Most task types reach that only on the
     * last file; types g.a.a.a.a(704), (706) and (708) reach it after each file.
     */
    private final void onSegmentCompleted(f.d.a.b download) {
        if (isEncrypted && keyCache.containsValue(null)) {
            // The bytes are stored under the download URL, which downloadKeys used as the request
            // URL, so they replace the null entry for that key URI.
            keyCache.put(download.getUrl(), StorageUtil.INSTANCE.readBytes(download.l()));
            Notifier.log(g.a.a.a.a(695) + download.getUrl() + g.a.a.a.a(696) + download.l() + g.a.a.a.a(697) + download.o());
            // Go on only once every key has been loaded
            boolean allLoaded = true;
            for (byte[] value : keyCache.values()) {
                if (value == null) {
                    allLoaded = false;
                    break;
                }
            }
            if (allLoaded) {
                startDownload3();
            }
            return;
        }
        if (!i.e0.g_2.r(baseUrl)) {
            moveSingleFile();
            return;
        }
        // Only the first request with the same URL is removed; a second request for that URL stays
        // queued.
        f.d.a.r finishedRequest = null;
        for (f.d.a.r request : requests) {
            if (i.z.d.i_2.a(request.getUrl(), download.getUrl())) {
                finishedRequest = request;
                break;
            }
        }
        if (finishedRequest != null) {
            requests.remove(finishedRequest);
        }
        // An o() of -1 adds nothing: files reporting 1,000, -1 and 2,500 give 3,500.
        downloadedBytes += download.o() == -1L ? 0L : download.o();
        completedCount++;
        Notifier.log(g.a.a.a.a(698) + download.getId() + g.a.a.a.a(699) + download.getUrl() + g.a.a.a.a(700) + download.l() + g.a.a.a.a(701)
                + download.o() + g.a.a.a.a(702) + completedCount + "/" + (getActiveSegments().size() + getTypeIndex()));
        // Example: with 40 segments and no init segment, files 1 to 39 return here for most task
        // types and file 40 goes on.
        if (completedCount < getActiveSegments().size() + getTypeIndex()) {
            DownloadTask task = currentTask2;
            if (task == null) {
                i.z.d.i_2.t(g.a.a.a.a(703));
                throw null;
            }
            if (!i.z.d.i_2.a(task.getEntry().getType(), g.a.a.a.a(704))) {
                DownloadTask task1 = currentTask2;
                if (task1 == null) {
                    i.z.d.i_2.t(g.a.a.a.a(705));
                    throw null;
                }
                if (!i.z.d.i_2.a(task1.getEntry().getType(), g.a.a.a.a(706))) {
                    DownloadTask task2 = currentTask2;
                    if (task2 == null) {
                        i.z.d.i_2.t(g.a.a.a.a(707));
                        throw null;
                    }
                    if (!i.z.d.i_2.a(task2.getEntry().getType(), g.a.a.a.a(708))) {
                        return;
                    }
                }
            }
        }
        logMessage(this, g.a.a.a.a(709), 0, null, 6, null);
        if (isEncrypted) {
            completeEncryptedSegment(download, completedCount);
        } else {
            // The index is parsed from the file path only while mediaInfo is null and
            // i.e0.g_2.r(baseUrl) is true; otherwise -1 is passed, so probing segment 0 stops once
            // media info exists.
            onSegmentCompleted(completedCount, mediaInfo == null && i.e0.g_2.r(baseUrl) ? Integer.parseInt(i.e0.g_2.z0(download.l(), g.a.a.a.a(710), null, 2, null)) : -1,
                    g.a.a.a.a(711));
        }
    }

    public static final void invokeRestartSegment(DownloadNewService service, int index, int code, String reason) {
        service.restartSegment(index, code, reason);
    }

    public static final void invokeReleaseWakeLock(DownloadNewService service) {
        service.releaseWakeLock();
    }

    /**
     * Releases the wake lock only when it exists and is held.
     */
    private final void releaseWakeLock() {
        PowerManager.WakeLock lock = this.wakeLock;
        if (lock != null && lock.isHeld()) {
            PowerManager.WakeLock heldLock = this.wakeLock;
            if (heldLock == null) {
                i.z.d.i_2.t(g.a.a.a.a(1022));
                throw null;
            }
            heldLock.release();
        }
    }

    public static final void invokeStopDownload(DownloadNewService service) {
        service.stopDownload();
    }

    public static final void invokeMoveSingleFile(DownloadNewService service) {
        service.moveSingleFile();
    }

    /**
     * Moves the single downloaded file saveDir/fileName plus g.a.a.a.a(813) to a name built from
     * the task title, cut to 64 characters and extended with g.a.a.a.a(810) until no file with the
     * g.a.a.a.a(809) suffix exists. On success the new path is scanned and its name shown; on
     * failure the original file is scanned and its own name shown. A final state is dispatched
     * either way.
     */
    private final void moveSingleFile() {
        DownloadTask task = currentTask2;
        if (task == null) {
            i.z.d.i_2.t(g.a.a.a.a(803));
            throw null;
        }
        String title = task.getEntry().getTitle();
        String name = new i.e0.f_2(g.a.a.a.a(804)).e(title, g.a.a.a.a(805));
        // File names are kept at most 64 characters long
        name = name.substring(0, Math.min(64, name.length()));
        // Extend the name until it no longer clashes with an existing file
        while (true) {
            String dir = saveDir;
            if (dir == null) {
                i.z.d.i_2.t(g.a.a.a.a(808));
                throw null;
            }
            if (!new File(dir + '/' + name + g.a.a.a.a(809)).exists()) {
                break;
            }
            name = name + g.a.a.a.a(810);
        }
        boolean renameFailed;
        try {
            try {
                String dir = saveDir;
                if (dir == null) {
                    i.z.d.i_2.t(g.a.a.a.a(811));
                    throw null;
                }
                String downloadedName = fileName;
                if (downloadedName == null) {
                    i.z.d.i_2.t(g.a.a.a.a(812));
                    throw null;
                }
                File file = new File(dir + '/' + downloadedName + g.a.a.a.a(813));
                String targetDir = saveDir;
                if (targetDir == null) {
                    i.z.d.i_2.t(g.a.a.a.a(814));
                    throw null;
                }
                // A false return from renameTo becomes an IOException so the catch below reports
                // it.
                if (!file.renameTo(new File(targetDir + '/' + name + g.a.a.a.a(815)))) {
                    throw new IOException();
                }
                renameFailed = false;
            } catch (Exception e) {
                String dir = saveDir;
                if (dir == null) {
                    i.z.d.i_2.t(g.a.a.a.a(819));
                    throw null;
                }
                String downloadedName = fileName;
                if (downloadedName == null) {
                    i.z.d.i_2.t(g.a.a.a.a(820));
                    throw null;
                }
                Notifier.scanMedia(this, dir + '/' + downloadedName + g.a.a.a.a(821));
                String shownName = fileName;
                if (shownName == null) {
                    i.z.d.i_2.t(g.a.a.a.a(822));
                    throw null;
                }
                String text = getString(R.string.toast_downloading_completed_file, shownName);
                Notifier.showMessage(this, text);
                renameFailed = true;
            }
        } catch (Throwable e) {
            String dir = saveDir;
            if (dir == null) {
                i.z.d.i_2.t(g.a.a.a.a(827));
                throw null;
            }
            Notifier.scanMedia(this, dir + '/' + name + g.a.a.a.a(828));
            String text = getString(R.string.toast_downloading_completed_file, name);
            Notifier.showMessage(this, text);
            throw e;
        }
        String dir = saveDir;
        if (dir == null) {
            i.z.d.i_2.t(g.a.a.a.a(renameFailed ? 824 : 816));
            throw null;
        }
        // A failed rename has already shown the downloaded file's own name.
        if (!renameFailed) {
            Notifier.scanMedia(this, dir + '/' + name + g.a.a.a.a(817));
            String text = getString(R.string.toast_downloading_completed_file, name);
            Notifier.showMessage(this, text);
        }
        logMessage(this, g.a.a.a.a(830), 0, null, 6, null);
    }

    public static final void invokeCleanUpTemp(DownloadNewService service) {
        service.cleanUpTemp();
    }

    public static final void invokeStartDownload2(DownloadNewService service) {
        service.startDownload2();
    }

    /**
     * Restarts downloading for the current task with the shared default queue. Missing keys are
     * fetched again, a single-file task goes through downloader.w with the stored request id, and
     * a segment list requeues its remaining requests with the last failed download moved to the
     * front. With nothing queued the task ends in the error state.
     */
    private void startDownload2() {
        Notifier.log(g.a.a.a.a(554));
        // The failure alert left by an earlier error is cancelled before the restart.
        getNotificationManager().cancel(failNotifId);

        // The default queue uses the concurrency limit from settings like startDownloader's, but
        // with ExecutionConfig and g.a.a.a.a(555), and is built only once.
        if (defaultDownloader == null) {
            defaultDownloader = f.d.a.e_2.a.b(new f.d.a.f_2.a(this)
                    .c(SettingsHelper.INSTANCE.getConcurrentLimit(getPreferences()))
                    .e(g.a.a.a.a(555))
                    .b(true)
                    .d(new ExecutionConfig(f.d.b.e_2.a.SEQUENTIAL))
                    .a());
        }
        downloader = defaultDownloader;
        Notifier.log(g.a.a.a.a(557) + downloader.f());
        attachTaskListener();

        if (isEncrypted && keyCache.containsValue(null)) {
            Notifier.log(g.a.a.a.a(559));
            // resetDownloadState without arguments forwards to downloadKeys; the static overload
            // of the same name attaches the listener instead.
            resetDownloadState();
        } else if (!i.e0.g_2.r(baseUrl)) {
            Notifier.log(g.a.a.a.a(560));
            // Both callbacks queue a new request for baseUrl into saveDir/fileName with the task
            // headers and group id, and store the returned id in concurrency.
            downloader.w(concurrency,
                    new f.d.b.n<f.d.a.b>() {
                        @Override
                        public final void a(f.d.a.b download) {
                            Notifier.log(g.a.a.a.a(1048));
                            f.d.a.e_2 fetch = DownloadNewService.getDownloader(DownloadNewService.this);
                            f.d.a.r request = new f.d.a.r(DownloadNewService.getRequestUrl(DownloadNewService.this),
                                    DownloadNewService.getDownloadRoot(DownloadNewService.this) + "/"
                                            + DownloadNewService.getFileName(DownloadNewService.this) + g.a.a.a.a(1049));
                            // headers are stored as a flat key, value list
                            for (List header : i.u.l.t(
                                    DownloadNewService.getDownloadTask(DownloadNewService.this).getEntry().getHeaders(), 2)) {
                                request.a((String) i.u.l.z(header), (String) i.u.l.G(header));
                            }
                            request.v(DownloadNewService.getDownloadTask(DownloadNewService.this).getEntry().getId());
                            ((f.d.a.e_2.a) null).c(fetch, request, new f.d.b.n<f.d.a.r>() {
                                @Override
                                public final void a(f.d.a.r queued) {
                                    Notifier.log(g.a.a.a.a(1727) + queued.getId() + g.a.a.a.a(1728)
                                            + DownloadNewService.getRequestUrl(DownloadNewService.this));
                                    DownloadNewService.setRequestId(DownloadNewService.this, queued.getId());
                                }
                            }, null, 4, null);
                        }
                    },
                    new f.d.b.n<f.d.a.d_2>() {
                        @Override
                        public final void a(f.d.a.d_2 error) {
                            Notifier.log(g.a.a.a.a(1262));
                            f.d.a.e_2 fetch = DownloadNewService.getDownloader(DownloadNewService.this);
                            f.d.a.r request = new f.d.a.r(DownloadNewService.getRequestUrl(DownloadNewService.this),
                                    DownloadNewService.getDownloadRoot(DownloadNewService.this) + "/"
                                            + DownloadNewService.getFileName(DownloadNewService.this) + g.a.a.a.a(1263));
                            for (List header : i.u.l.t(
                                    DownloadNewService.getDownloadTask(DownloadNewService.this).getEntry().getHeaders(), 2)) {
                                request.a((String) i.u.l.z(header), (String) i.u.l.G(header));
                            }
                            request.v(DownloadNewService.getDownloadTask(DownloadNewService.this).getEntry().getId());
                            ((f.d.a.e_2.a) null).c(fetch, request, new f.d.b.n<f.d.a.r>() {
                                @Override
                                public final void a(f.d.a.r queued) {
                                    Notifier.log(g.a.a.a.a(1541) + queued.getId() + g.a.a.a.a(1542)
                                            + DownloadNewService.getRequestUrl(DownloadNewService.this));
                                    DownloadNewService.setRequestId(DownloadNewService.this, queued.getId());
                                }
                            }, null, 4, null);
                        }
                    });

        } else if (requests.size() > 0) {
            // currentTask is set only by the error callback, so without a reported failure there
            // is no download to move to the front.
            if (currentTask == null) {
                Notifier.log(g.a.a.a.a(562));
                logMessageDefault(this, g.a.a.a.a(563), 0, g.a.a.a.a(564), 2, null);
                return;
            }
            Notifier.log(g.a.a.a.a(565) + currentTask.getId());
            int currentTaskIndex = -1;
            int index = 0;
            for (f.d.a.r request : requests) {
                if (i.z.d.i_2.a(request.getUrl(), currentTask.getUrl())) {
                    currentTaskIndex = index;
                    break;
                }
                index++;
            }
            if (currentTaskIndex != -1) {
                // pending task is inside request list, Remove it from request list, add it later
                requests.remove(currentTaskIndex);
            } else {
                // pending task is not inside request list, delete it from local file
                String path = currentTask.l();
                File file = new File(path);
                if (file.exists()) {
                    boolean ignore = file.delete();
                }
            }
            // The request is rebuilt from currentTask.getUrl(), l() and h(), whether or not it was
            // still in the list.
            f.d.a.r s = new f.d.a.r(currentTask.getUrl(),
                    currentTask.l());
            for (Map.Entry<String, String> header : currentTask.h().entrySet()) {
                s.a(header.getKey(),
                        header.getValue());
            }
            // add pending task to head of queue
            requests.add(0, s);
            // The whole list, failed request first, goes to F again.
            downloader.F(requests,
                    ListResultLogger.INSTANCE);
        } else {
            Notifier.log(g.a.a.a.a(574));
            logMessageDefault(this, g.a.a.a.a(575), 0, g.a.a.a.a(576), 2, null);
        }
    }

    public static final void accessUpdateNotification(DownloadNewService service, int code, String title,
            String message, boolean flag, int value) {
        service.updateNotification(code, title, message, flag, value);
    }

    public static final void accessProcessMediaStreams(DownloadNewService service, String source) {
        service.processMediaStreams(source);
    }

    /**
     * Builds a track-based ffmpeg command from the probe's raw text. Lines passing C with
     * g.a.a.a.a(860) each give one track string, and fewer than two end in the error state. A
     * fragment built from the tracks is merged into the file outputDir plus g.a.a.a.a(877) by
     * MatchingLineAppender and written out as outputDir plus g.a.a.a.a(880), and the command runs
     * as VIDEO.
     */
    private void processMediaStreams(String source) {
        Notifier.log(g.a.a.a.a(848));
        ArrayList<String> trackUrls = new ArrayList<>();

        // Without a probe result there is no raw text to read, so the task ends in the error
        // state.
        if (mediaInfo == null) {
            logMessageDefault(this, g.a.a.a.a(849), 0, g.a.a.a.a(850), 2, null);
            EventLogger.logEvent(logger, g.a.a.a.a(852), g.a.a.a.a(853),
                    g.a.a.a.a(854) + currentTask2.getEntry().getTitle() + g.a.a.a.a(856) + url);
            return;
        }
        String output = mediaInfo.getRawInformation();
        List<String> lines = i.e0.g_2.m0(output, new String[]{g.a.a.a.a(858)},
                false, 0, 6, null);
        ArrayList<String> trimmedLines = new ArrayList<>(i.u.l.n(lines, 10));
        Iterator<String> lineIterator = lines.iterator();

        while (lineIterator.hasNext()) {
            String item = lineIterator.next();
            trimmedLines.add(i.e0.g_2.G0(item).toString());
        }

        List<String> res = new ArrayList<>();
        Iterator<String> trimmedIterator = trimmedLines.iterator();

        while (trimmedIterator.hasNext()) {
            String line = trimmedIterator.next();
            if (i.e0.g_2.C(line, g.a.a.a.a(860), false, 2, null)) {
                res.add(line);
            }
        }

        ArrayList<String> captions = new ArrayList<>(i.u.l.n(res, 10));
        Iterator<String> resIterator = res.iterator();

        while (resIterator.hasNext()) {
            String item = resIterator.next();
            captions.add(i.e0.g_2.D0(i.e0.g_2.v0(item, g.a.a.a.a(861),
                    null, 2, null), g.a.a.a.a(862), null, 2, null));
        }

        Iterator<String> captionIterator = captions.iterator();

        while (captionIterator.hasNext()) {
            String caption = captionIterator.next();
            if (caption != null) {
                trackUrls.add(caption);
            }
        }

        // At least two track strings are needed; one or none ends in the error state with source
        // in the logged event.
        if (trackUrls.size() < 2) {
            logMessageDefault(this, g.a.a.a.a(863), 0, g.a.a.a.a(864), 2, null);
            EventLogger.logEvent(logger, g.a.a.a.a(866), g.a.a.a.a(867),
                    source + g.a.a.a.a(868) + currentTask2.getEntry().getTitle() + g.a.a.a.a(870) + url);
            return;
        }
        StringBuilder ffmpegCommandTmp = new StringBuilder();

        // Each track adds four pieces in order: g.a.a.a.a(871), g.a.a.a.a(872), g.a.a.a.a(873)
        // followed by the track, and g.a.a.a.a(874).
        for (String temp : trackUrls) {
            ffmpegCommandTmp.append(g.a.a.a.a(871));
            ffmpegCommandTmp.append(g.a.a.a.a(872));
            ffmpegCommandTmp.append(g.a.a.a.a(873) + temp);
            ffmpegCommandTmp.append(g.a.a.a.a(874));
        }
        String ffmpegCommand = ffmpegCommandTmp.toString();

        StringBuilder newOutput = new StringBuilder();
        try {
            TextStreamsKt.forEachLine(new FileReader(outputDir + g.a.a.a.a(877)), new MatchingLineAppender(newOutput,
                    ffmpegCommand));

            String newOutputStr = newOutput.toString();

            // Write output to local file
            File file = new File(outputDir + g.a.a.a.a(880));
            FileWriter fileWriter = new FileWriter(file);
            try {
                fileWriter.append(newOutputStr);
                fileWriter.flush();
            } finally {
                fileWriter.close();
            }
        } catch (Exception e) {
            Notifier.error(g.a.a.a.a(881) + e);
        }

        MediaInformation mOutputInformation = this.mediaInfo;
        Iterable<StreamInformation> streams = mOutputInformation.getStreams();
        Iterator<StreamInformation> streamIterator = streams.iterator();

        Object element;
        StreamInformation it;
        // Finds the first stream of type g.a.a.a.a(884), or null when none matches.
        do {
            if (!streamIterator.hasNext()) {
                element = null;
                break;
            }

            element = streamIterator.next();
            it = (StreamInformation) element;
        } while (!i.z.d.i_2.a(it.getType(), g.a.a.a.a(884)));

        StreamInformation videoStreamInfo = (StreamInformation) element;
        String encoder = "";
        String codec;
        // The encoder string is g.a.a.a.a(886) when that stream's codec passes H with
        // g.a.a.a.a(885), else g.a.a.a.a(887), including when no such stream exists.
        if (videoStreamInfo != null && (codec = videoStreamInfo.getCodec()) != null
                && i.e0.g_2.H(codec, g.a.a.a.a(885), false, 2, null)) {
            encoder = g.a.a.a.a(886);
        } else {
            encoder = g.a.a.a.a(887);
        }

        // The first argument is track count times completedCount plus 10: 3 tracks with 120 files
        // give 370.
        String command = String.format(g.a.a.a.a(888),
                String.valueOf(trackUrls.size() * completedCount + 10), outputDir + g.a.a.a.a(890), encoder,
                saveDir + "/" + fileName + g.a.a.a.a(893));

        runFfmpegCommand(command, MediaType.VIDEO);
    }

    public static final void accessRunFfmpegCommand(DownloadNewService service, String command,
            MediaType mediaType) {
        service.runFfmpegCommand(command, mediaType);
    }

    public static final void accessAttachTaskListener(DownloadNewService service) {
        service.attachTaskListener();
    }

    /**
     * Posts the foreground notification once: it returns at once when notificationBuilder exists,
     * which createNotification can also fill. On API 26 and later a channel without sound is
     * created first, since notifications there must name a registered channel.
     */
    private void startForegroundNotification() {
        if (notificationBuilder != null) {
            return;
        }
        Intent notifIntent = new Intent(this, MainNewActivity.class);
        notifIntent.addFlags(Intent.FLAG_ACTIVITY_SINGLE_TOP);
        PendingIntent notifPendingIntent = PendingIntent.getActivity(this, 0, notifIntent, 0);

        if (Build.VERSION.SDK_INT >= 26) {
            NotificationChannel channel = new NotificationChannel(channelId,
                    getString(R.string.notify_channel_name),
                    NotificationManager.IMPORTANCE_DEFAULT);
            channel.setSound(null, null);
            channel
                    .setDescription(getString(R.string.notify_channel_description));

            Object manager = getSystemService(g.a.a.a.a(597));
            if (manager == null) {
                throw new NullPointerException(g.a.a.a.a(598));
            }

            ((NotificationManager) manager).createNotificationChannel(channel);
        }

        notificationBuilder = new NotificationCompat.Builder(this, channelId);
        notificationBuilder
                .setSmallIcon(R.drawable.ic_download)
                .setContentTitle(getString(R.string.app_name))
                .setContentText(getString(R.string.notify_start_downloading))
                .setPriority(0)
                .setOngoing(true)
                .setContentIntent(notifPendingIntent);

        Notification notification = notificationBuilder.build();
        // startForeground ties the service to notificationId, and the wake lock is taken right
        // after.
        startForeground(notificationId, notification);
        acquireWakeLock();
        // The lock is not reference counted, so this acquire is undone by a single
        // releaseWakeLock.
        wakeLock.acquire();
    }

    public static final void accessRunIfNotCancelled(DownloadNewService service, Function0 action) {
        service.runIfNotCancelled(action);
    }

    /**
     * Writes convertProgress; the statistics callback reaches it through setProgress.
     */
    public static final void setCurrentIndex(DownloadNewService service, int index) {
        service.convertProgress = index;
    }

    /**
     * Attaches one listener to downloader, and nothing is registered when downloader.s() already
     * has entries. The listener sends x callbacks to onSegmentCompleted, drops zero-size
     * downloads, tracks progress and handles errors.
     */
    private final void attachTaskListener() {
        if (!downloader.s().isEmpty()) return;
        downloadListener = new f.d.a.a() {
            @Override
            public void x(f.d.a.b task) {
                super.x(task);
                // The timeout retry budget is reset before the completion is handled.
                DownloadNewService.setRetryCount(DownloadNewService.this, 0);
                DownloadNewService.onDownloadStarted(DownloadNewService.this, task);
            }

            @Override
            public void a(f.d.a.b task, List<? extends f.d.b.c> list, int i1) {
                super.a(task, list, i1);
                // A download with zero total size is dropped from the queue
                if (task.o() == 0L) {
                    Notifier.log(g.a.a.a.a(1927) + task.getId());
                    Iterator iterator = DownloadNewService.getRequests(DownloadNewService.this).iterator();
                    int index = 0;
                    while (true) {
                        if (!iterator.hasNext()) {
                            index = -1;
                            break;
                        }
                        if (i.z.d.i_2.a(((f.d.a.r) iterator.next()).getUrl(),
                                task.getUrl())) break;
                        index += 1;
                    }
                    // The path removed from filePaths is i.e0.g_2.y applied to task.l() with two
                    // fixed strings; the matching request is then removed, or the file deleted
                    // when no request matches.
                    DownloadNewService.getFilePaths(DownloadNewService.this)
                            .remove(i.e0.g_2.y(task.l(), g.a.a.a.a(1928), g.a.a.a.a(1929), false, 4, null));
                    if (index != -1) {
                        List resultList = DownloadNewService.getRequests(DownloadNewService.this);
                        Iterator iterator1 = resultList.iterator();
                        Object match;
                        do {
                            if (!iterator1.hasNext()) {
                                match = null;
                                break;
                            }
                            match = iterator1.next();
                        } while (!i.z.d.i_2.a(((f.d.a.r) match).getUrl(),
                                task.getUrl()));
                        f.d.a.r request = (f.d.a.r) match;
                        if (request != null) resultList.remove(request);
                    } else {
                        File file = new File(task.l());
                        if (file.exists()) file.delete();
                    }
                    Notifier.log(g.a.a.a.a(1930) + DownloadNewService.getFilePaths(DownloadNewService.this).size()
                            + g.a.a.a.a(1931) + DownloadNewService.getRequests(DownloadNewService.this).size());
                    // When no request remains the list is saved; otherwise the download id is
                    // passed to f.d.a.e_2.a.a.
                    if (DownloadNewService.getRequests(DownloadNewService.this).isEmpty()) {
                        DownloadNewService.runSaveSegmentList(DownloadNewService.this);
                    } else {
                        f.d.a.e_2.a.a(DownloadNewService.getDownloader(DownloadNewService.this), task.getId(),
                                removed -> { }, null, 4, null);
                    }
                    // The dropped file still counts toward completedCount.
                    DownloadNewService.setCompletedCount(DownloadNewService.this,
                            DownloadNewService.getCompletedCount(DownloadNewService.this) + 1);
                    return;
                }
            }


            @Override
            public void q(f.d.a.b task) {
                super.q(task);
                Notifier.log(g.a.a.a.a(1960) + task.getId());
            }

            @Override
            public void b(f.d.a.b task, long downloaded, long total) {
                super.b(task, downloaded, total);
                Notifier.log(g.a.a.a.a(1962) + task.getId() +
                        g.a.a.a.a(1963) + task.t() + "/" + task.o() +
                        g.a.a.a.a(1964) + StorageUtil.INSTANCE.formatSize(total));
                if (i.e0.g_2.r(DownloadNewService.getBaseUrl(DownloadNewService.this)) &&
                        (DownloadNewService.getFilePaths(DownloadNewService.this).isEmpty()
                                || DownloadNewService.getFilePaths(DownloadNewService.this).size() >= 3)) {
                    // The first refresh comes after ten callbacks from 0; the counter then
                    // restarts at 1, so later refreshes come every nine callbacks.
                    DownloadNewService.setProgressTicks(DownloadNewService.this,
                            DownloadNewService.getProgressTicks(DownloadNewService.this) + 1);
                    // Every tenth tick the downloaded total is recomputed from the whole group
                    if (DownloadNewService.getProgressTicks(DownloadNewService.this) == 10) {
                        if (DownloadNewService.getDownloader(DownloadNewService.this).z()) {
                            return;
                        }
                        DownloadNewService.getDownloader(DownloadNewService.this)
                                .G(DownloadNewService.getDownloadTask(DownloadNewService.this).getEntry().getId(),
                                        new f.d.b.n<f.d.a.i_2>() {
                            @Override
                            public final void a(f.d.a.i_2 group) {
                                // The total is rebuilt from scratch as the sum of t() over the
                                // group, replacing the running sum from onSegmentCompleted.
                                DownloadNewService.setDownloadedBytes(DownloadNewService.this, 0L);
                                for (f.d.a.b item : group.a()) {
                                    DownloadNewService.setDownloadedBytes(DownloadNewService.this,
                                            DownloadNewService.getDownloadedBytes(DownloadNewService.this) + item.t());
                                }
                                Notifier.log(g.a.a.a.a(1724) + DownloadNewService.getDownloadedBytes(DownloadNewService.this));
                                DownloadNewService.setProgressTicks(DownloadNewService.this, 1);
                                DownloadNewService.updateStatus(DownloadNewService.this, g.a.a.a.a(1725), 0, null, 6,
                                        null);
                            }
                        });
                    }
                    if (DownloadNewService.isDataReceived(DownloadNewService.this)) {
                        return;
                    }
                    if (task.t() > 0L) {
                        DownloadNewService.setDataReceived(DownloadNewService.this, true);
                        DownloadNewService.updateStatus(DownloadNewService.this, g.a.a.a.a(1969), 0, null, 6, null);
                    }
                    return;
                }
                // The detail text joins formatted t() and o(), then G(), then m() divided by 1000:
                // m() of 90,500 becomes 90.5 for formatDuration.
                DownloadNewService.updateProgressNotification(DownloadNewService.this, g.a.a.a.a(1968), task.w(),
                        StorageUtil.INSTANCE.formatSize(task.t()) + "/" +
                        StorageUtil.INSTANCE.formatSize(task.o()) + g.a.a.a.a(1965) +
                        StorageUtil.INSTANCE.formatSize(task.G()) + g.a.a.a.a(1966) +
                        StorageUtil.INSTANCE.formatDuration((float) task.m() / 1000) +
                        g.a.a.a.a(1967));
            }

            @Override
            public void g(f.d.a.b task) {
                super.g(task);
                Notifier.log(g.a.a.a.a(1933) + task.getId());
            }

            @Override
            public void c(f.d.a.b task, f.d.a.d_2 error, Throwable cause) {
                if (error.c() == f.d.a.d_2.NO_STORAGE_SPACE.c()) {
                    Notifier.showToast(DownloadNewService.this, R.string.toast_warning_no_space_left);
                    DownloadNewService.updateStatus(DownloadNewService.this, g.a.a.a.a(1937), 1, null, 4, null);
                    return;
                }

                if ((error.c() == f.d.a.d_2.CONNECTION_TIMED_OUT.c())
                        && DownloadNewService.isRetryScheduled(DownloadNewService.this)) {
                    return;
                }

                // A restart needs a timeout after at least one completed file and fewer than 2
                // restarts: the first two qualifying timeouts schedule one, and a third falls to
                // the error branch unless an x callback reset the count.
                if ((error.c() == f.d.a.d_2.CONNECTION_TIMED_OUT.c()) &&
                        DownloadNewService.getCompletedCount(DownloadNewService.this) > 0
                        && DownloadNewService.getRetryCount(DownloadNewService.this) < 2) {
                    Notifier.log(g.a.a.a.a(1938));
                    DownloadNewService.setRetryScheduled(DownloadNewService.this, true);
                    DownloadNewService.setRetryCount(DownloadNewService.this,
                            DownloadNewService.getRetryCount(DownloadNewService.this) + 1);
                    // retryCounts is cleared, and the restart runs after 3 * 70000 = 210,000 ms.
                    DownloadNewService.getUrlAttempts(DownloadNewService.this).clear();
                    // Restart the whole queue after a delay
                    new Handler().postDelayed(new Runnable() {
                        @Override
                        public final void run() {
                            // If downloader.z() is true when the delay ends, f.d.a.e_2.a.a()
                            // supplies a new queue; the static resetDownloadState then attaches
                            // the listener before the remaining requests are queued again.
                            if (DownloadNewService.getDownloader(DownloadNewService.this).z()) {
                                DownloadNewService.setDownloader(DownloadNewService.this, f.d.a.e_2.a.a());
                            }
                            DownloadNewService.getDownloader(DownloadNewService.this).n();
                            DownloadNewService.resetDownloadState(DownloadNewService.this);
                            DownloadNewService.getDownloader(DownloadNewService.this)
                                    .F(DownloadNewService.getRequests(DownloadNewService.this), result -> { });
                            DownloadNewService.setRetryScheduled(DownloadNewService.this, false);
                        }

                    }, 3 * 70000L);

                } else {
                    // DRM is reported only while keys are still missing and the first entry of
                    // segments, not segments2, has a key method passing C with one of
                    // DrmSchemes.getNames(); that ends the task with the DRM text and returns.
                    if (DownloadNewService.hasEncryption(DownloadNewService.this) &&
                            DownloadNewService.getKeyMap(DownloadNewService.this).containsValue(null)) {
                        boolean good = false;
                        for (String key : DrmSchemes.getNames()) {
                            SegmentKey c2 = ((Segment) i.u.l.z(DownloadNewService.accessSegments(DownloadNewService.this)))
                                    .getKey();
                            i.z.d.i_2.c(c2);
                            if (i.e0.g_2.C(c2.getMethod(), key, false, 2, null)) {
                                good = true;
                                break;
                            }
                        }
                        if (good) {
                            DownloadNewService.updateStatus(DownloadNewService.this,
                                    g.a.a.a.a(1939),
                                    0,
                                    DownloadNewService.this.getString(R.string.download_state_error_drm),
                                    2,
                                    null);
                            return;
                        }
                    }
                    // The download is remembered so startDownload2 and skipCurrentSegment can find
                    // its request.
                    DownloadNewService.setCurrentTask(DownloadNewService.this, task);
                    // For segment lists, n() is called through runIfNotCancelled, which skips it
                    // when downloader.z() is true.
                    if (i.e0.g_2.r(DownloadNewService.getBaseUrl(DownloadNewService.this))) {
                        final class ResumeAction extends Lambda implements Function0 {
                            public final void a() {
                                DownloadNewService.getDownloader(DownloadNewService.this).n();
                            }

                            @Override
                            public Object invoke() {
                                a();
                                return Unit.INSTANCE;
                            }

                            ResumeAction() {
                                super(0);
                            }
                        }
                        DownloadNewService.executeAction(DownloadNewService.this, new ResumeAction());
                    }
                    DownloadNewService.updateStatus(DownloadNewService.this, g.a.a.a.a(1941), 0, g.a.a.a.a(1942) +
                            (error.a() != null ? error.a().c() : 0) +
                            g.a.a.a.a(1943) + error.name() +
                            g.a.a.a.a(1944) +
                            task.getUrl(), 2, null);
                    EventLogger.logEvent(DownloadNewService.getLogger(DownloadNewService.this),
                            g.a.a.a.a(1945), g.a.a.a.a(1946),
                            (error.a() != null ? Integer.valueOf(error.a().c()) : null) +
                                    g.a.a.a.a(1947) + cause +
                                    g.a.a.a.a(1948) + DownloadNewService.getDownloadTask(DownloadNewService.this).getEntry().getInfo() +
                                    g.a.a.a.a(1949) + DownloadNewService.getDebugInfo(DownloadNewService.this));
                }
                Notifier.error(g.a.a.a.a(1950) + (error.a() != null ? Integer.valueOf(error.a().c()) : null) +
                        g.a.a.a.a(1951) + error.name() +
                        g.a.a.a.a(1952) + cause +
                        g.a.a.a.a(1953) + task.getId() +
                        g.a.a.a.a(1954) + task.getUrl() +
                        g.a.a.a.a(1955) + task.h() +
                        g.a.a.a.a(1956) + DownloadNewService.getUrlAttempts(DownloadNewService.this).get(task.getUrl()) +
                        g.a.a.a.a(1957) + task.t() + '/' + task.o() +
                        g.a.a.a.a(1958) + (error.a() != null ? error.a().h() : null));
                super.c(task, error, cause);
            }
        };
        f.d.a.e_2 fetch = downloader;
        fetch.E(downloadListener);
    }

    public static final void runSaveSegmentList(DownloadNewService service) {
        service.saveSegmentList();
    }

    public static final void setCompletedCount(DownloadNewService service, int count) {
        service.completedCount = count;
    }

    /**
     * Drops the download that last failed and goes on with the rest. Skipping is refused while
     * keys are missing or for a single-file task, and without a failed download or queued requests
     * the task ends in error.
     */
    private final void skipCurrentSegment() {
        Notifier.log(g.a.a.a.a(577));
        if (isEncrypted && keyCache.containsValue(null) || !i.e0.g_2.r(baseUrl)) {
            Notifier.log(g.a.a.a.a(578));
            Notifier.showToast(this, R.string.toast_error_cannot_skip);
        } else {
            if (requests.size() > 0) {
                getNotificationManager().cancel(notificationId);
                if (currentTask == null) {
                    Notifier.log(g.a.a.a.a(579));
                    updateStatus(this, g.a.a.a.a(580), 0, g.a.a.a.a(581), 2, null);
                    return;
                }
                Notifier.log(g.a.a.a.a(582) + currentTask.getId());
                int index = 0;
                Iterator<f.d.a.r> iterator = requests.iterator();
                while (true) {
                    if (!iterator.hasNext()) {
                        index = -1;
                        break;
                    }
                    String url = iterator.next().getUrl();
                    if (i.z.d.i_2.a(url, currentTask.getUrl())) {
                        break;
                    }
                    index++;
                }
                filePaths.remove(i.e0.g_2.y(currentTask.l(), g.a.a.a.a(586), g.a.a.a.a(587), false, 4, null));
                if (index != -1) {
                    requests.remove(index);
                } else {
                    File file = new File(currentTask.l());
                    if (file.exists()) {
                        file.delete();
                    }
                }
                Notifier.log(g.a.a.a.a(590) + filePaths.size() + g.a.a.a.a(591) + requests.size());
                // Skipping the last queued request completes the list through saveSegmentList.
                if (requests.isEmpty()) {
                    saveSegmentList();
                    return;
                }
                downloader.F(requests, result -> { });
                return;
            }
            Notifier.log(g.a.a.a.a(593));
            updateStatus(this, g.a.a.a.a(594), 0, g.a.a.a.a(595), 2, null);
        }
    }


    public static final List getSegmentList(DownloadNewService service) {
        return service.getActiveSegments();
    }

    public static final void setDownloadedBytes(DownloadNewService service,
                                                long bytes) {
        service.downloadedBytes = bytes;
    }

    /**
     * Plays a sound and vibrates for an alert tag according to settings. Sound: g.a.a.a.a(1003)
     * plays complete, g.a.a.a.a(1002) or (1004) play error, other tags nothing. Vibration:
     * g.a.a.a.a(1007) gives one 500 ms buzz and any other tag a pattern.
     */
    private final void notifyAlert(String tag) {
        SettingsHelper settings = SettingsHelper.INSTANCE;
        if (settings.isSoundEnabled(getPreferences())) {
            MediaPlayer player;
            if (tag.equals(g.a.a.a.a(1003))) {
                player = MediaPlayer.create(this, R.raw.complete);
                if (player != null) {
                    // MediaPlayer.create returns null when it cannot build a player; a created
                    // player releases itself when playback completes.
                    player.setOnCompletionListener(MediaPlayer::release);
                    player.start();
                }
            } else if (tag.equals(g.a.a.a.a(1002)) || tag.equals(g.a.a.a.a(1004))) {
                player = MediaPlayer.create(this, R.raw.error);
                if (player != null) {
                    player.setOnCompletionListener(MediaPlayer::release);
                    player.start();
                }
            }
        }

        if (settings.isVibrationEnabled(getPreferences())) {
            Vibrator vibrator = (Vibrator) getSystemService(g.a.a.a.a(1005));
            if (i.z.d.i_2.a(tag, g.a.a.a.a(1007))) {
                if (Build.VERSION.SDK_INT < 26) {
                    vibrator.vibrate(500);
                } else {
                    // -1 is VibrationEffect.DEFAULT_AMPLITUDE.
                    vibrator.vibrate(VibrationEffect.createOneShot(500, -1));
                }
            } else {
                // On API 26 and later the timings and amplitudes give three 300 ms pulses with 300
                // ms gaps; before that the array is read as alternating off and on times starting
                // with off, giving a 300 ms wait, two 300 ms pulses with a gap, and a final 300 ms
                // off. Repeat index -1 plays it once.
                long[] mVibratePattern = {300, 300, 300, 300, 300};
                int[] mAmplitudes = {-1, 0, -1, 0, -1};
                if (Build.VERSION.SDK_INT < 26) {
                    vibrator.vibrate(mVibratePattern, -1);
                } else {
                    vibrator.vibrate(VibrationEffect.createWaveform(mVibratePattern,
                            mAmplitudes, -1));
                }
            }
        }
    }

    public static final Set getSegmentIndexes(DownloadNewService service) {
        return service.completedIds;
    }

    public static final void setCurrentTask(DownloadNewService service,
                                            f.d.a.b task) {
        service.currentTask = task;
    }

    /**
     * Queues the files of the active list. A single-file task gets one request into saveDir; a
     * segment list gets an optional init request and one request per segment into the pass's
     * folder, with filePaths listing the output paths in the same order. New requests are appended
     * to requests, which selectPlaylist clears for each task.
     */
    private final void startSimpleDownload() {
        // Fails when the audio list is empty in the audio pass, or when the video list is empty
        // for a segment-list task.
        if (isAudio && segments3.isEmpty()
                || !isAudio && segments2.isEmpty() && i.e0.g_2.r(baseUrl)) {
            logError(this, g.a.a.a.a(658), 0, null, 6, null);
            Notifier.showToast(this, R.string.toast_error_cannot_recognize_m3u8);
            return;
        }
        // a plain file instead of a playlist is downloaded in one request
        if (!i.e0.g_2.r(baseUrl)) {
            // The single file lands directly in saveDir with the g.a.a.a.a(662) suffix, and its
            // queued id is stored through setDirectDownloadId.
            f.d.a.r request = new f.d.a.r(baseUrl, saveDir + '/' + fileName + g.a.a.a.a(662));
            for (List header : i.u.l.t(currentTask2.getEntry().getHeaders(), 2)) {
                request.a((String) i.u.l.z(header), (String) i.u.l.G(header));
            }
            request.v(currentTask2.getEntry().getId());
            request.g(3);
            f.d.a.e_2.a.c(downloader, request, new f.d.b.n<f.d.a.r>() {
                @Override
                public final void a(f.d.a.r enqueued) {
                    Notifier.log(g.a.a.a.a(2609) + enqueued.getId() + g.a.a.a.a(2610)
                            + DownloadNewService.getFileName(DownloadNewService.this));
                    DownloadNewService.setDirectDownloadId(DownloadNewService.this, enqueued.getId());
                }
            }, null, 4, null);
            return;
        }
        String downloadDir;
        // Audio goes to a subfolder of outputDir and video into outputDir itself; segmentDir
        // records this before any encryption subfolder is added.
        if (isAudio) {
            downloadDir = outputDir + g.a.a.a.a(666);
            if (!new File(downloadDir).exists()) {
                new File(downloadDir).mkdirs();
            }
        } else {
            downloadDir = outputDir;
        }
        segmentDir = downloadDir;
        // Encrypted downloads go into a subfolder of segmentDir, and decryptSegment writes the
        // plain files into segmentDir itself.
        if (isEncrypted) {
            downloadDir = segmentDir + g.a.a.a.a(669);
            if (!new File(downloadDir).exists()) {
                new File(downloadDir).mkdirs();
            }
        }
        // filePaths starts empty for every list, and hasInitSegment is recomputed from the list's
        // first segment.
        filePaths.clear();
        List<Segment> segmentList = getSegmentsToDownload();
        hasInitSegment = false;
        f.c.a.e0.f_2 mapInfo = ((Segment) i.u.l.z(segmentList)).getMapInfo();
        // the initialization segment is downloaded before the media segments
        if (mapInfo != null) {
            Notifier.log(g.a.a.a.a(671) + g.a.a.a.a(isAudio ? 672 : 673));
            hasInitSegment = true;
            // The map location mapInfo.b() is resolved against the playlist url.
            Uri uri = Uri.parse(url);
            String mapUrl = UrlResolver.resolveUrl(UrlResolver.INSTANCE, uri, mapInfo.b(), null, 4, null);
            f.d.a.r mapRequest = new f.d.a.r(mapUrl, downloadDir + g.a.a.a.a(676));
            for (List header : i.u.l.t(currentTask2.getEntry().getHeaders(), 2)) {
                mapRequest.a((String) i.u.l.z(header), (String) i.u.l.G(header));
            }
            // The header value runs from byteRange.a(), or 0 when it is null, to that start plus
            // b() minus 1: a null a() with b() of 720 gives 0-719.
            f.c.a.e0.a byteRange = mapInfo.a();
            if (byteRange != null) {
                Long offset = byteRange.a();
                long start = offset != null ? offset : 0L;
                i.l range = new i.l<>(start, start + byteRange.b() - 1L);
                String rangeValue = g.a.a.a.a(678) + ((Number) range.e()).longValue() + "-"
                        + ((Number) range.g()).longValue();
                Notifier.log(g.a.a.a.a(679) + rangeValue);
                mapRequest.a(g.a.a.a.a(680), rangeValue);
            }
            mapRequest.v(currentTask2.getEntry().getId());
            mapRequest.g(3);
            requests.add(mapRequest);
            // The init file's path goes first in filePaths, so it leads the merged output.
            filePaths.add(segmentDir + g.a.a.a.a(683));
        }
        // range starts as (0, -1) so a first segment without an offset begins at -1 + 1 = 0.
        i.l range = new i.l<>(0L, -1L);
        int size = segmentList.size();
        for (int index = 0; index < size; index++) {
            Segment segment = segmentList.get(index);
            // Segment files are numbered from getSegmentStartIndex(), 1 with an init segment and 0
            // without.
            f.d.a.r request = new f.d.a.r(segment.getUrl(), downloadDir + "/" + (getSegmentStartIndex() + index));
            for (List header : i.u.l.t(currentTask2.getEntry().getHeaders(), 2)) {
                request.a((String) i.u.l.z(header), (String) i.u.l.G(header));
            }
            if (segment.getByteRange() != null) {
                f.c.a.e0.a byteRange = segment.getByteRange();
                long start;
                // a byte range without an offset continues from the previous range
                if (byteRange.a() != null) {
                    start = byteRange.a();
                } else {
                    start = ((Number) range.g()).longValue() + 1;
                }
                // Each range ends at start plus b() minus 1 and the next range without an offset
                // starts one past it: b() of 1,000 and 1,500 with no offsets give 0-999 and
                // 1000-2499.
                range = new i.l<>(start, start + byteRange.b() - 1L);
                String rangeValue = g.a.a.a.a(685) + ((Number) range.e()).longValue() + "-"
                        + ((Number) range.g()).longValue();
                Notifier.log(g.a.a.a.a(686) + rangeValue);
                request.a(g.a.a.a.a(687), rangeValue);
            }
            request.v(currentTask2.getEntry().getId());
            request.g(3);
            requests.add(request);
            // filePaths names the same number inside segmentDir, the folder decryptSegment writes
            // plain files to.
            filePaths.add(segmentDir + '/' + (getTypeIndex() + index));
        }
        Notifier.log(g.a.a.a.a(690) + ((Segment) i.u.l.z(segmentList)).getUrl() + g.a.a.a.a(691) + downloadDir + "/"
                + ((Segment) i.u.l.z(segmentList)).getName());
        Notifier.log(g.a.a.a.a(692) + ((Segment) i.u.l.G(segmentList)).getUrl() + g.a.a.a.a(693) + downloadDir + "/"
                + ((Segment) i.u.l.G(segmentList)).getName());
        downloader.F(requests, result -> {
        });
    }

    public static final String getSaveDir(DownloadNewService service) {
        return service.saveDir;
    }

    public static final void setDownloader(DownloadNewService service, f.d.a.e_2 downloader) {
        service.downloader = downloader;
    }

    /**
     * Starts the task at the head of pendingTasks unless it is already current. It cleans the
     * previous working folder, resets per-task state, picks saveDir and a free fileName, and loads
     * the video and audio lists for segment-list types; other types get baseUrl. With no pending
     * task the service shuts down or, when failed tasks remain, calls n() and broadcasts.
     */
    private final void selectPlaylist() {
        if (!pendingTasks.isEmpty()) {
            // the first pending task is already being downloaded
            if (currentTask2 != null
                    && currentTask2.getEntry().getId() == ((DownloadTask) i.u.l.z(pendingTasks)).getEntry().getId()) {
                return;
            }
            currentTask2 = (DownloadTask) i.u.l.z(pendingTasks);
            Notifier.log(g.a.a.a.a(623) + currentTask2.getEntry().getId() + g.a.a.a.a(625) + pendingTasks.size());
            // The previous task's working folder is cleaned before startDownloader replaces
            // outputDir.
            if (outputDir != null) {
                StorageUtil.INSTANCE.clean(new File(outputDir));
            }
            requests.clear();
            segments2.clear();
            segments3.clear();
            saveDir = StorageUtil.INSTANCE.getExternalStorageDir(this, getPrefs(), false, R.string.no_sd_card_found);
            fileName = String.valueOf(currentTask2.getEntry().getId());
            // pick a file name that is not taken yet
            while (new File(saveDir + '/' + fileName + g.a.a.a.a(630)).exists()) {
                fileName = fileName + g.a.a.a.a(632);
            }
            // Types other than g.a.a.a.a(634) and g.a.a.a.a(636) are fetched as one file from the
            // entry URL, and the counters and flags reset in the other branch keep their values.
            if (!Objects.equals(currentTask2.getEntry().getType(), g.a.a.a.a(634))
                    && !Objects.equals(currentTask2.getEntry().getType(), g.a.a.a.a(636))) {
                baseUrl = currentTask2.getEntry().getUrl();
                concurrency = 0;
            } else {
                segments2.addAll(currentTask2.getPlaylist().getVideoSegments());
                segments3.addAll(currentTask2.getPlaylist().getAudioSegments());
                isMerging = false;
                completedCount = 0;
                startTime = 0L;
                downloadedBytes = 0L;
                progress = 0;
                title = g.a.a.a.a(639);
                isEncrypted = false;
                keyCache.clear();
                hasInitSegment = false;
                isAudio = false;
                isCanceled = false;
                drmDetected = false;
                probeStarted = false;
                mediaInfo = null;
            }
            isLiveStream = false;
            retryCounts.clear();
            retryCount = 0;
            completedIds.clear();
            startDownloader();
            return;
        }
        Notifier.log(g.a.a.a.a(619));
        // No pending task: with no failed ones either the service shuts down; otherwise it stays
        // up and broadcasts so they can be reported.
        if (finishedTasks.isEmpty()) {
            stopAllDownloads();
        } else {
            runIfNotCancelled(() -> {
                getDownloader(this).n();
                return Unit.INSTANCE;
            });
            LocalBroadcastManager broadcastManager = LocalBroadcastManager.getInstance(this);
            // The broadcast carries g.a.a.a.a(621) set to true.
            broadcastManager.sendBroadcast(new Intent(g.a.a.a.a(620)).putExtra(g.a.a.a.a(621), true));
        }
    }

    /**
     * Returns downloadedBytes; getRangeStart and getDownloadedBytes both read it through here.
     */
    public static final long getStartTime(DownloadNewService service) {
        return service.downloadedBytes;
    }

    /**
     * Writes isCanceled, the audio-pass flag; startProcessing reaches it through setPaused.
     */
    public static final void setAudioDownloaded(DownloadNewService service, boolean downloaded) {
        service.isCanceled = downloaded;
    }

    // Broadcasts a download state change to the UI and updates the notifications to match it.
    // Depending on the state, value carries a task id, a progress percentage or a pause reason.
    @SuppressLint({"RestrictedApi"})
    final void dispatchState(String state, int value, String message) {
        String action = g.a.a.a.a(895);
        Intent stateIntent = new Intent(action).putExtra(g.a.a.a.a(896), state);
        // title2 keeps the last state for the receiver, whichever branch follows.
        title2 = state;
        // The task entry's state is not updated for the six states listed here, nor when no task
        // is current.
        if (currentTask2 != null && !state.equals(g.a.a.a.a(898)) && !state.equals(g.a.a.a.a(899))
                && !state.equals(g.a.a.a.a(900)) && !state.equals(g.a.a.a.a(901))
                && !state.equals(g.a.a.a.a(902)) && !state.equals(g.a.a.a.a(903))) {
            currentTask2.getEntry().setState(state);
            // The log line is skipped only when cookie holds g.a.a.a.a(905) and state is
            // g.a.a.a.a(906); cookie is updated whenever a line is written, so it holds the last
            // logged state.
            if (!g.a.a.a.a(905).equals(cookie) || !state.equals(g.a.a.a.a(906))) {
                Notifier.log(g.a.a.a.a(907) + state + g.a.a.a.a(908) + message);
                cookie = state;
            }
        }
        // Java string switch: the hash code picks a case and equals confirms it, so another string
        // with the same hash falls through to break.
        switch (state.hashCode()) {
            case -1476455843:
                if (state.equals(g.a.a.a.a(911))) {
                    selectPlaylist();
                }
                break;
            case -1367724422:
                // Removal by id: value is the id, matched in both task lists; for a single-file
                // task the file saveDir/fileName plus g.a.a.a.a(963) is deleted before the next
                // task is chosen.
                if (state.equals(g.a.a.a.a(910))) {
                    stateIntent.putExtra(g.a.a.a.a(960), value);

                    DownloadTask pendingTask = null;
                    for (DownloadTask task : pendingTasks) {
                        if (task.getEntry().getId() == value) {
                            pendingTask = task;
                            break;
                        }
                    }
                    if (pendingTask != null) {
                        pendingTasks.remove(pendingTask);
                    }

                    DownloadTask finishedTask = null;
                    for (DownloadTask task : finishedTasks) {
                        if (task.getEntry().getId() == value) {
                            finishedTask = task;
                            break;
                        }
                    }
                    if (finishedTask != null) {
                        finishedTasks.remove(finishedTask);
                    }

                    if (!i.e0.g_2.r(baseUrl)) {
                        File file = new File(saveDir + '/' + fileName + g.a.a.a.a(963));
                        file.delete();
                    }

                    selectPlaylist();
                }
                break;
            case -1211129254:
                if (state.equals(g.a.a.a.a(912))) {
                    i.l<Integer, String> progressInfo;
                    // Segment lists whose filePaths is empty or holds three or more entries
                    // compute the percent from counts, so 25 of 100 files without an init segment
                    // gives 25; otherwise value is used, with values below 1 raised by one.
                    if (i.e0.g_2.r(baseUrl) && (filePaths.isEmpty() || filePaths.size() >= 3)) {
                        int progress = completedCount * 100 / getActiveSegments().size() + getTypeIndex();
                        // During the audio pass a computed 0 is shown as 1.
                        Integer shownProgress = progress < 1 && isAudio ? 1 : progress;
                        String fileCountText = getString(R.string.download_state_downloading_file_count,
                                StorageUtil.INSTANCE.formatSize(downloadedBytes + startTime),
                                completedCount + "/" + (getActiveSegments().size() + getTypeIndex()));
                        progressInfo = new i.l<>(shownProgress, fileCountText);
                    } else {
                        Integer shownProgress = value < 1 ? value + 1 : value;
                        progressInfo = new i.l<>(shownProgress, message);
                    }
                    int percent = ((Number) progressInfo.a()).intValue();
                    String progressDetail = (String) progressInfo.c();
                    int textRes = isAudio ? R.string.download_state_downloading_audio_progress
                            : R.string.download_state_downloading_video_progress;
                    String progressText = getString(textRes, percent);

                    currentTask2.getEntry().setProgressText(progressText);
                    currentTask2.getEntry().setDetailText(progressDetail);

                    stateIntent.putExtra(g.a.a.a.a(926), currentTask2.getEntry().getId());
                    stateIntent.putExtra(g.a.a.a.a(928), percent);
                    stateIntent.putExtra(g.a.a.a.a(929), progressDetail);
                    stateIntent.putExtra(g.a.a.a.a(930), isAudio ? 1 : 0);

                    notificationBuilder.setContentText(progressText);
                    notificationBuilder.setProgress(100, percent, false);
                }
                break;
            case -934426579:
                // Resume: missing keys are fetched again; otherwise a single-file task calls
                // downloader.v with the task id, a segment list requeues requests, and a list with
                // nothing queued goes straight to startDownload.
                if (state.equals(g.a.a.a.a(909))) {
                    stateIntent.putExtra(g.a.a.a.a(953), currentTask2.getEntry().getId());

                    createNotification();
                    notificationBuilder.setSmallIcon(R.drawable.ic_download);
                    notificationBuilder.setContentText(getString(R.string.download_state_resume));

                    if (isEncrypted && keyCache.containsValue(null)) {
                        loadMissingKeys();
                    } else if (!i.e0.g_2.r(baseUrl)) {
                        downloader.v(currentTask2.getEntry().getId());
                    } else if (requests.size() > 0) {
                        downloader.F(requests, ResultCountLogger.INSTANCE);
                    } else {
                        startDownload();
                    }
                }
                break;
            case -822079975:
                // Error: message is stored in the entry, the task moves from pendingTasks to
                // finishedTasks, the next task starts and notifyAlert runs with g.a.a.a.a(981).
                if (state.equals(g.a.a.a.a(914))) {
                    stateIntent.putExtra(g.a.a.a.a(976), currentTask2.getEntry().getId());
                    stateIntent.putExtra(g.a.a.a.a(978), message);
                    currentTask2.getEntry().setErrorMessage(message);

                    DownloadTask failedTask = null;
                    for (DownloadTask task : pendingTasks) {
                        if (task.getEntry().getId() == currentTask2.getEntry().getId()) {
                            failedTask = task;
                            break;
                        }
                    }
                    if (failedTask != null) {
                        finishedTasks.add(failedTask);
                        pendingTasks.remove(failedTask);
                    }

                    selectPlaylist();
                    notifyAlert(g.a.a.a.a(981));
                }
                break;
            case -599445191:
                // Completion: the broadcast carries the final path saveDir/fileName plus
                // g.a.a.a.a(969), the task leaves pendingTasks and the next one starts.
                if (state.equals(g.a.a.a.a(916))) {
                    stateIntent.putExtra(g.a.a.a.a(964), currentTask2.getEntry().getId());
                    stateIntent.putExtra(g.a.a.a.a(966), saveDir + '/' + fileName + g.a.a.a.a(969));

                    DownloadTask completedTask = null;
                    for (DownloadTask task : pendingTasks) {
                        if (task.getEntry().getId() == currentTask2.getEntry().getId()) {
                            completedTask = task;
                            break;
                        }
                    }
                    if (completedTask != null) {
                        pendingTasks.remove(completedTask);
                    }

                    selectPlaylist();
                    notifyAlert(g.a.a.a.a(971));
                }
                break;
            case -25521052:
                // Duration of the first representation, or the sum of its segments when it reports
                // 0: segments of 10, 10 and 4.5 give 24.5.
                if (state.equals(g.a.a.a.a(918))) {
                    stateIntent.putParcelableArrayListExtra(g.a.a.a.a(921), playlists);
                    float duration = 0.0F;
                    if (playlists.get(0).getDuration() != 0.0F) {
                        duration = playlists.get(0).getDuration();
                    } else {
                        // No total duration given, so add up the segments' durations
                        for (Segment segment : playlists.get(0).getSegments()) {
                            duration += segment.getDuration();
                        }
                    }
                    stateIntent.putExtra(g.a.a.a.a(922), duration);
                }
                break;
            case 106440182:
                // Pause: value 1 swaps the text for the no-space warning and adds a flag to the
                // broadcast; a single-file task calls D with the task id and a segment list calls
                // n().
                if (state.equals(g.a.a.a.a(919))) {
                    stateIntent.putExtra(g.a.a.a.a(945), currentTask2.getEntry().getId());

                    createNotification();
                    notificationBuilder.setSmallIcon(R.drawable.ic_pause);
                    // value 1 means the download was paused because the storage is full
                    notificationBuilder.setContentText(getString(value == 1 ? R.string.toast_warning_no_space_left
                            : R.string.download_state_pause));

                    if (!i.e0.g_2.r(baseUrl)) {
                        downloader.D(currentTask2.getEntry().getId());
                    } else {
                        downloader.n();
                    }

                    if (value == 1) {
                        stateIntent.putExtra(g.a.a.a.a(952), true);
                    }
                }
                break;
            case 336650556:
                // While a task is current this state returns before the broadcast and the
                // notification update.
                if (state.equals(g.a.a.a.a(915))) {
                    if (currentTask2 != null) {
                        return;
                    }
                    notificationBuilder.setContentText(getString(R.string.download_state_loading));
                }
                break;
            case 1918038239:
                if (state.equals(g.a.a.a.a(917))) {
                    stateIntent.putExtra(g.a.a.a.a(972), currentTask2.getEntry().getId());
                    stateIntent.putExtra(g.a.a.a.a(974), message);
                    notifyAlert(g.a.a.a.a(975));
                }
                break;
            case 2043263311:
                if (state.equals(g.a.a.a.a(913))) {
                    stateIntent.putExtra(g.a.a.a.a(933), currentTask2.getEntry().getId());
                    stateIntent.putExtra(g.a.a.a.a(935), convertProgress);
                    // Type 1 during the audio pass, 2 during the combining pass, 0 otherwise;
                    // isCanceled wins when both flags are set.
                    int convertType = isCanceled ? 1
                            : drmDetected ? 2 : 0;
                    stateIntent.putExtra(g.a.a.a.a(936), convertType);

                    int textRes = isCanceled ? R.string.download_state_converting_audio_progress
                            : drmDetected ? R.string.download_state_converting_combine_progress
                            : R.string.download_state_converting_video_progress;
                    String progressText = getString(textRes, convertProgress);

                    currentTask2.getEntry().setProgressText(progressText);
                    currentTask2.getEntry().setDetailText(g.a.a.a.a(940));

                    notificationBuilder.setContentText(progressText);
                    // Notification actions are cleared, and setProgress(0, 0, false) removes the
                    // progress bar while converting.
                    ArrayList<NotificationCompat.Action> actions = notificationBuilder.mActions;
                    if (!actions.isEmpty()) {
                        actions.clear();
                    }
                    notificationBuilder.setProgress(0, 0, false);
                }
                break;
            default:
                break;
        }

        LocalBroadcastManager.getInstance(this).sendBroadcast(stateIntent);

        // A second switch posts the separate alerts after the broadcast; each branch that matches
        // returns, so the ongoing notification is not re-posted on those paths.
        switch (state.hashCode()) {
            case 1918038239:
                if (state.equals(g.a.a.a.a(984))) {
                    Intent activityIntent = new Intent(this, MainNewActivity.class).putExtra(g.a.a.a.a(985), true)
                            .addFlags(536870912);
                    // 134217728 is PendingIntent.FLAG_UPDATE_CURRENT, so an existing pending
                    // intent takes the new extras.
                    PendingIntent pendingIntent = PendingIntent.getActivity(this, 0, activityIntent, 134217728);
                    NotificationCompat.Builder builder = new NotificationCompat.Builder(this, channelId);
                    builder.setSmallIcon(R.drawable.ic_error);
                    builder.setContentTitle(getString(R.string.app_name));
                    builder.setContentText(getString(R.string.download_state_error_download));
                    builder.setPriority(0);
                    builder.setAutoCancel(true);
                    builder.setOngoing(false);
                    builder.setContentIntent(pendingIntent);
                    getNotificationManager().notify(failNotifId, builder.build());
                    return;
                }
                break;
            case -599445191:
                if (state.equals(g.a.a.a.a(983))) {
                    Intent activityIntent = new Intent(this, MainNewActivity.class).putExtra(g.a.a.a.a(987), true)
                            .addFlags(536870912);
                    PendingIntent pendingIntent = PendingIntent.getActivity(this, 0, activityIntent, 134217728);
                    NotificationCompat.Builder builder = new NotificationCompat.Builder(this, channelId);
                    builder.setSmallIcon(R.drawable.ic_done);
                    builder.setContentTitle(getString(R.string.app_name));
                    builder.setContentText(getString(R.string.download_state_completed_notif));
                    builder.setPriority(0);
                    builder.setAutoCancel(true);
                    builder.setOngoing(false);
                    builder.setContentIntent(pendingIntent);
                    getNotificationManager().notify(doneNotifId, builder.build());
                    // After a completion that leaves no pending task but some failed ones, the
                    // ongoing notification becomes the error summary and the other-error alert is
                    // cancelled.
                    if (pendingTasks.isEmpty() && !finishedTasks.isEmpty()) {
                        notificationBuilder.setSmallIcon(R.drawable.ic_error);
                        notificationBuilder.setContentText(getString(R.string.download_state_error_other_notif));
                        notificationBuilder.setProgress(0, 0, false);
                        NotificationManagerCompat manager = getNotificationManager();
                        manager.notify(notificationId, notificationBuilder.build());
                        getNotificationManager().cancel(otherErrorNotifId);
                        return;
                    }
                    return;
                }
                break;
            case -822079975:
                if (state.equals(g.a.a.a.a(982))) {
                    // While tasks remain, the failure gets its own auto-cancel alert; after the
                    // last task the ongoing notification itself shows the error.
                    if (!pendingTasks.isEmpty()) {
                        Intent activityIntent = new Intent(this, MainNewActivity.class).putExtra(g.a.a.a.a(993), true)
                                .addFlags(536870912);
                        PendingIntent pendingIntent = PendingIntent.getActivity(this, 0, activityIntent, 134217728);
                        NotificationCompat.Builder builder = new NotificationCompat.Builder(this, channelId);
                        builder.setSmallIcon(R.drawable.ic_error);
                        builder.setContentTitle(getString(R.string.app_name));
                        builder.setContentText(getString(R.string.download_state_error_other_notif));
                        builder.setPriority(0);
                        builder.setAutoCancel(true);
                        builder.setOngoing(false);
                        builder.setContentIntent(pendingIntent);
                        getNotificationManager().notify(otherErrorNotifId, builder.build());
                        return;
                    }

                    notificationBuilder.setSmallIcon(R.drawable.ic_error);
                    notificationBuilder.setContentText(getString(R.string.download_state_error_other_notif));
                    notificationBuilder.setProgress(0, 0, false);
                    NotificationManagerCompat manager = getNotificationManager();
                    manager.notify(notificationId, notificationBuilder.build());
                    getNotificationManager().cancel(otherErrorNotifId);
                    return;
                }
                break;
            default:
                break;
        }
        // States without a separate alert re-post the ongoing notification under notificationId
        // with the content set above.
        NotificationManagerCompat manager = getNotificationManager();
        manager.notify(notificationId, notificationBuilder.build());
    }

    @Override
    public void onCreate() {
        super.onCreate();
        startForegroundNotification();
        downloadReceiver = new BroadcastReceiver() {
            @Override
            public void onReceive(Context context, Intent intent) {
                // A status request answers with the current task id or last state plus the entries
                // of pendingTasks, then finishedTasks; when nothing is pending and the last state
                // is one of two values, the service stops.
                if (intent != null && intent.getBooleanExtra(StringTable.get(1636), false)) {
                    Notifier.log(StringTable.get(1637));
                    Intent stateIntent = new Intent(StringTable.get(1638))
                            .putExtra(StringTable.get(1639),
                            currentTask2 != null
                            ? currentTask2.getEntry().getId()
                            : DownloadNewService.getState(DownloadNewService.this));
                    String listKey = StringTable.get(1640);
                    ArrayList<DownloadItem> items = new ArrayList<>();
                    Collection<DownloadItem> pendingItems =
                            new ArrayList<>(CollectionsKt.collectionSizeOrDefault(pendingTasks, 10));
                    for (DownloadTask task : pendingTasks) {
                        pendingItems.add(task.getEntry());
                    }
                    items.addAll(pendingItems);
                    Collection<DownloadItem> activeItems =
                            new ArrayList<>(CollectionsKt.collectionSizeOrDefault(finishedTasks, 10));
                    for (DownloadTask task : finishedTasks) {
                        activeItems.add(task.getEntry());
                    }
                    items.addAll(activeItems);
                    Intent broadcast = stateIntent.putParcelableArrayListExtra(listKey, items);
                    LocalBroadcastManager.getInstance(DownloadNewService.this).sendBroadcast(broadcast);
                    if (pendingTasks.isEmpty()
                            && (Intrinsics.areEqual(DownloadNewService.getState(DownloadNewService.this), StringTable.get(1642))
                            || Intrinsics.areEqual(DownloadNewService.getState(DownloadNewService.this), StringTable.get(1643)))) {
                        DownloadNewService.stopDownload(DownloadNewService.this);
                    }
                }
                // An intent carrying the StringTable.get(1644) int gets a notification built by
                // updateNotification from its extras.
                if (intent == null || intent.getIntExtra(StringTable.get(1644), -1) != -1) {
                    DownloadNewService service = DownloadNewService.this;
                    int intExtra = intent.getIntExtra(StringTable.get(1645), -1);
                    String stringExtra = intent.getStringExtra(StringTable.get(1646));
                    String stringExtra1 = intent.getStringExtra(StringTable.get(1648));
                    DownloadNewService.sendUpdate(service, intExtra, stringExtra, stringExtra1,
                            intent.getBooleanExtra(StringTable.get(1650), false), intent.getIntExtra(StringTable.get(1651), -1));
                }
                // The command string picks an action: resumeDownload on, one of four states
                // through dispatchState, a skip, or startDownload2 through onCompleteAll.
                String stringExtra = intent.getStringExtra(StringTable.get(1652));
                if (stringExtra != null) {
                    switch (stringExtra.hashCode()) {
                        case -37600520:
                            if (stringExtra.equals(StringTable.get(1658))) {
                                DownloadNewService.updateState(DownloadNewService.this, true);
                            }
                            break;
                        case 835995078:
                            if (stringExtra.equals(StringTable.get(1653))) {
                                dispatchState(StringTable.get(1662), 0, StringTable.get(1000));
                            }
                            break;
                        case 1064330403:
                            if (stringExtra.equals(StringTable.get(1654))) {
                                dispatchState(StringTable.get(1660),
                                        intent.getIntExtra(StringTable.get(1661), -1), StringTable.get(1000));
                            }
                            break;
                        case 1497628246:
                            if (stringExtra.equals(StringTable.get(1657))) {
                                dispatchState(StringTable.get(1663), 0, StringTable.get(1000));
                            }
                            break;
                        case 1583714792:
                            if (stringExtra.equals(StringTable.get(1659))) {
                                skipCurrentTask();
                            }
                            break;
                        case 1847461549:
                            if (stringExtra.equals(StringTable.get(1655))) {
                                dispatchState(StringTable.get(1664), 0, StringTable.get(1000));
                            }
                            break;
                        case 1849426783:
                            if (stringExtra.equals(StringTable.get(1656))) {
                                DownloadNewService.onCompleteAll(DownloadNewService.this);
                            }
                            break;
                        default:
                            break;
                    }
                }
                // Two more boolean extras stop the service under the same conditions as the status
                // request.
                if (intent.getBooleanExtra(StringTable.get(1665), false)
                        && pendingTasks.isEmpty()
                        && (Intrinsics.areEqual(DownloadNewService.getState(DownloadNewService.this), StringTable.get(1666))
                        || Intrinsics.areEqual(DownloadNewService.getState(DownloadNewService.this), StringTable.get(1667)))) {
                    DownloadNewService.stopDownload(DownloadNewService.this);
                }
                if (intent.getBooleanExtra(StringTable.get(1668), false)
                        && pendingTasks.isEmpty()
                        && (Intrinsics.areEqual(DownloadNewService.getState(DownloadNewService.this), StringTable.get(1669))
                        || Intrinsics.areEqual(DownloadNewService.getState(DownloadNewService.this), StringTable.get(1670)))) {
                    DownloadNewService.stopDownload(DownloadNewService.this);
                }
            }
        };
        LocalBroadcastManager broadcastManager = LocalBroadcastManager.getInstance(this);
        broadcastManager.registerReceiver(downloadReceiver, new IntentFilter(StringTable.get(528)));
        Application application = getApplication();
        logger = ((App) application).getLogger();
    }

    @Override
    public void onDestroy() {
        Notifier.log(StringTable.get(1013));
        f.d.a.e_2 downloader = this.downloader;
        if (downloader != null) {
            downloader.close();
        }
        LocalBroadcastManager broadcastManager = LocalBroadcastManager.getInstance(this);
        broadcastManager.unregisterReceiver(downloadReceiver);
        releaseWakeLock();
        super.onDestroy();
    }

    @Override
    public int onStartCommand(Intent intent, int flags, int startId) {
        String action;
        if (intent != null) {
            action = intent.getAction();
        } else {
            action = null;
        }
        if (action != null) {
            switch (action.hashCode()) {
                case 1064330403:
                    if (action.equals(StringTable.get(531))) {
                        dispatchState(StringTable.get(537), 0, StringTable.get(1000));
                        return 2;
                    }
                    break;
                case 1497628246:
                    if (action.equals(StringTable.get(533))) {
                        dispatchState(StringTable.get(536), 0, StringTable.get(1000));
                        return 1;
                    }
                    break;
                case 1583714792:
                    if (action.equals(StringTable.get(534))) {
                        skipCurrentTask();
                        return 2;
                    }
                    break;
                case 1847461549:
                    if (action.equals(StringTable.get(530))) {
                        dispatchState(StringTable.get(535), 0, StringTable.get(1000));
                        return 1;
                    }
                    break;
                case 1849426783:
                    if (action.equals(StringTable.get(532))) {
                        startDownload2();
                        return 2;
                    }
                    break;
                default:
                    break;
            }
        }
        // With no URL and no pending task the foreground notification is posted, which does
        // nothing once notificationBuilder exists.
        if (StringsKt.isBlank(url) && pendingTasks.isEmpty()) {
            startForegroundNotification();
        }
        // Restore the last saved download from the preferences
        if (intent != null && intent.getBooleanExtra(StringTable.get(538), false)) {
            String savedJson = SettingsHelper.INSTANCE.getSavedDownloads(getPreferences());
            Type type = new TypeToken<List<SavedDownload>>() {
            }.getType();
            // Gson returns null for null or empty JSON, so list is checked before use, and only
            // its first entry is restored.
            List list = (List) new Gson().fromJson(savedJson, type);
            if (list != null && !list.isEmpty()) {
                SavedDownload saved = (SavedDownload) CollectionsKt.first(list);
                if (saved != null) {
                    Collection segmentUrls = saved.getSegmentUrls();
                    if (segmentUrls != null && !segmentUrls.isEmpty()) {
                        // Saved segment URLs become a single Representation with one plain Segment
                        // per URL, replacing playlists.
                        Representation representation = new Representation();
                        Iterable iterable = ((SavedDownload) CollectionsKt.first(list)).getSegmentUrls();
                        int capacity = CollectionsKt.collectionSizeOrDefault(iterable, 10);
                        Collection<Segment> segmentList = new ArrayList<>(capacity);
                        for (String url : (Iterable<String>) iterable) {
                            Segment segment = new Segment();
                            segment.setUrl(url);
                            segmentList.add(segment);
                        }
                        representation.setSegments(new ArrayList<>(segmentList));
                        representation.setSource(((SavedDownload) CollectionsKt.first(list)).getSource());
                        Notifier.log(StringTable.get(539) + representation.getSegments().size() + StringTable.get(540)
                                + representation.getDescription() + StringTable.get(541)
                                + CollectionsKt.first(representation.getSegments()).getUrl());
                        playlists.clear();
                        playlists.add(representation);
                        dispatchState(StringTable.get(542), 0, StringTable.get(1000));
                        return 1;
                    }
                }
            }
            // Without segment URLs, a saved base URL restores the parser fields, using fixed
            // defaults for missing values, and parses url built as base URL plus title.
            if (list != null && !list.isEmpty()) {
                SavedDownload saved = (SavedDownload) CollectionsKt.first(list);
                if (saved != null) {
                    CharSequence baseUrl = saved.getBaseUrl();
                    if (baseUrl != null && baseUrl.length() > 0) {
                        resumeDownload = true;
                        String suffix = ((SavedDownload) CollectionsKt.first(list)).getUrlSuffix();
                        title = suffix == null ? StringTable.get(543) : suffix;
                        String extra = ((SavedDownload) CollectionsKt.first(list)).getExtra();
                        referer = extra == null ? StringTable.get(544) : extra;
                        String name = ((SavedDownload) CollectionsKt.first(list)).getName();
                        fileExtension = name == null ? StringTable.get(545) : name;
                        url = ((SavedDownload) CollectionsKt.first(list)).getBaseUrl() + title;
                        access$900(this, false, 1, null);
                        return 1;
                    }
                }
            }
            dispatchState(StringTable.get(546), 0, StringTable.get(1000));
            return 2;
        }
        if (intent != null) {
            // A non-blank StringTable.get(547) extra starts parsing the URL read from
            // StringTable.get(548); the StringTable.get(550) flag picks loadManifest over
            // loadPlaylist.
            String stringExtra = intent.getStringExtra(StringTable.get(547));
            if (stringExtra != null && !StringsKt.isBlank(stringExtra)) {
                String stringExtra1 = intent.getStringExtra(StringTable.get(548));
                url = stringExtra1;
                resumeDownload = intent.getBooleanExtra(StringTable.get(549), false);
                if (intent.getBooleanExtra(StringTable.get(550), false)) {
                    loadManifest();
                } else {
                    access$900(this, false, 1, null);
                }
                return 1;
            }
        }
        // A parcelable under StringTable.get(551) triggers reading StringTable.get(552) as a
        // DownloadItem, which is queued.
        if (intent != null && intent.getParcelableExtra(StringTable.get(551)) != null) {
            ArrayList<DownloadTask> tasks = pendingTasks;
            Parcelable parcelableExtra = intent.getParcelableExtra(StringTable.get(552));
            DownloadItem item = (DownloadItem) parcelableExtra;
            tasks.add(new DownloadTask(item, null, false, false, null, 30, null));
            selectPlaylist();
            return 1;
        }
        selectPlaylist();
        return 2;
    }

    /**
     * Lazy getters: the value is created on the first call, once the service has its Context.
     */
    private final NotificationManagerCompat getNotificationManager() {
        return (NotificationManagerCompat) notificationManager.getValue();
    }

    private final SharedPreferences getPreferences() {
        return (SharedPreferences) preferences.getValue();
    }

    @Override
    public IBinder onBind(Intent intent) {
        return null;
    }

    /**
     * Bridge for the default arguments of dispatchState: bit 2 of mask gives value 0, bit 4 the
     * default message.
     */
    static void logMessage(DownloadNewService service, String state, int value, String message, int mask, Object unused) {
        // Example: mask 6 applies both defaults, so logMessage(s, st, 0, null, 6, null) dispatches
        // value 0 with g.a.a.a.a(1000); mask 2 keeps the given message and mask 4 keeps the given
        // value.
        service.dispatchState(state, (mask & 2) != 0 ? 0 : value, (mask & 4) != 0 ? g.a.a.a.a(1000) : message);
    }

    public static final f.d.a.e_2 getDownloader(DownloadNewService service) {
        return service.downloader;
    }

    public static final DownloadTask getDownloadTask(DownloadNewService service) {
        return service.currentTask2;
    }

    public static final String getFileName(DownloadNewService service) {
        return service.fileName;
    }

    public static final ArrayList<f.d.a.r> getRequests(DownloadNewService service) {
        return service.requests;
    }

    public static final int getCompletedCount(DownloadNewService service) {
        return service.completedCount;
    }

    /**
     * Writes concurrency, which holds the single-file request id.
     */
    public static final void setRequestId(DownloadNewService service, int id) {
        service.concurrency = id;
    }

    /**
     * Writes isAudio; startProcessing calls it to end the audio phase before launching the audio
     * ffmpeg pass.
     */
    public static final void setMerging(DownloadNewService service, boolean audio) {
        service.isAudio = audio;
    }

    public static final boolean isCancelled(DownloadNewService service) {
        return service.isCanceled;
    }

    /**
     * Writes drmDetected, which marks the combining pass.
     */
    public static final void setNetworkAvailable(DownloadNewService service, boolean combining) {
        service.drmDetected = combining;
    }

    public static final void setMediaInfo(DownloadNewService service, MediaInformation information) {
        service.mediaInfo = information;
    }

    /**
     * Reads convertProgress, the ffmpeg percent.
     */
    public static final int getDownloadedCount(DownloadNewService service) {
        return service.convertProgress;
    }

    /**
     * Writes progress, the tick counter of the progress callback.
     */
    public static final void setProgressTicks(DownloadNewService service, int ticks) {
        service.progress = ticks;
    }

    public static final int getRetryCount(DownloadNewService service) {
        return service.retryCount;
    }

    public static final void setRetryCount(DownloadNewService service, int count) {
        service.retryCount = count;
    }

    /**
     * Writes pendingCount, the decrypted-segment count.
     */
    public static final void accessSetDecryptedCount(DownloadNewService service, int count) {
        service.pendingCount = count;
    }

    /**
     * isDataReceived and setDataReceived read and write isMerging, the first-bytes flag.
     */
    public static final boolean isDataReceived(DownloadNewService service) {
        return service.isMerging;
    }

    public static final void setDataReceived(DownloadNewService service, boolean received) {
        service.isMerging = received;
    }

    /**
     * Writes isStopped, true while a timeout restart waits.
     */
    public static final void setRetryScheduled(DownloadNewService service, boolean scheduled) {
        service.isStopped = scheduled;
    }

    public static final void access$setTitle$p(DownloadNewService service, String value) {
        service.title = value;
    }

    /**
     * Writes referer.
     */
    public static final void access$setDirectory$p(DownloadNewService service, String value) {
        service.referer = value;
    }

    public static final void access$setFileExtension$p(DownloadNewService service, String value) {
        service.fileExtension = value;
    }

    /**
     * Reads resumeDownload.
     */
    public static final boolean access$isSingleTask$p(DownloadNewService service) {
        return service.resumeDownload;
    }

    /**
     * Writes isLiveStream.
     */
    public static final void access$setRunning$p(DownloadNewService service, boolean live) {
        service.isLiveStream = live;
    }

    /**
     * Writes resumeDownload; the receiver calls it for one command string.
     */
    public static final void updateState(DownloadNewService service, boolean value) {
        service.resumeDownload = value;
    }

    /**
     * Calls selectPlaylist, which starts the next pending task or shuts down.
     */
    public static final void resumeDownloads(DownloadNewService service) {
        service.selectPlaylist();
    }

    /**
     * A failed audio-only or video-only conversion leaves its inputs in the working directory.
     */
    private final void cleanUpTemp() {
        if (outputDir != null) {
            StorageUtil.INSTANCE.clean(new File(outputDir));
        }
    }

    /**
     * Posts the notification a local broadcast asks for: code is its id, flag keeps it ongoing and
     * a value of 0 or more is its progress.
     */
    private final void updateNotification(int code, String title, String message, boolean flag, int value) {
        NotificationCompat.Builder builder = new NotificationCompat.Builder(this, channelId);
        builder.setSmallIcon(R.drawable.ic_download);
        builder.setContentTitle(title);
        builder.setContentText(message);
        builder.setOngoing(flag);
        // A value of -1, which the receiver passes when the extra is missing, leaves the
        // notification without a progress bar.
        if (value >= 0) {
            builder.setProgress(100, value, false);
        }
        getNotificationManager().notify(code, builder.build());
    }

    // The moved code calls some members under other names; each of these forwards to the member it denotes.
    static List accessCurrentSegments(DownloadNewService service) {
        return getSegmentList(service);
    }

    static ArrayList<String> accessFilePaths(DownloadNewService service) {
        return getSegmentLines(service);
    }

    /**
     * Reaches onSegmentCompleted(int, int, String) through invokeRestartSegment and
     * restartSegment.
     */
    static void accessOnSegmentCompleted(DownloadNewService service, int doneCount, int index, String tag) {
        invokeRestartSegment(service, doneCount, index, tag);
    }

    static void accessFinishTask(DownloadNewService service) {
        invokeMoveSingleFile(service);
    }

    static void accessOnSegmentsDownloaded(DownloadNewService service) {
        runSaveSegmentList(service);
    }

    /**
     * Returns baseUrl.
     */
    static String accessErrorMessage(DownloadNewService service) {
        return getBaseName(service);
    }

    /**
     * Returns segmentDir, the folder decryptSegment writes plain files to.
     */
    static String accessSaveDir(DownloadNewService service) {
        return access$getOutputDir2$p(service);
    }

    static f.d.a.e_2 accessDownloader(DownloadNewService service) {
        return getDownloader(service);
    }

    static int accessDecryptedCount(DownloadNewService service) {
        return access$getPendingCount$p(service);
    }

    private final void probeMediaInfo(int index) {
        loadMediaInformation(index);
    }

    private final List<Segment> getCurrentSegments() {
        return getActiveSegments();
    }

    private final int getSkippedCount() {
        return getTypeIndex();
    }

    private final void finishTask() {
        moveSingleFile();
    }

    private final void onSegmentsDownloaded() {
        saveSegmentList();
    }

    private final void downloadSegments() {
        startSimpleDownload();
    }

    static void updateStatusWithDefaults(DownloadNewService service, String state, int value, String message, int mask, Object unused) {
        logMessage(service, state, value, message, mask, unused);
    }

    static void showMessage(DownloadNewService service, String state, int value, String message, int mask, Object unused) {
        logMessage(service, state, value, message, mask, unused);
    }

    static void logMessageDefault(DownloadNewService service, String state, int value, String message, int mask, Object unused) {
        logMessage(service, state, value, message, mask, unused);
    }

    static void updateStatus(DownloadNewService service, String state, int value, String message, int mask, Object unused) {
        logMessage(service, state, value, message, mask, unused);
    }

    static void logError(DownloadNewService service, String state, int value, String message, int mask, Object unused) {
        logMessage(service, state, value, message, mask, unused);
    }

    static void access$1300(DownloadNewService service, String state, int value, String message, int mask, Object unused) {
        logMessage(service, state, value, message, mask, unused);
    }

    private final SharedPreferences getSettingsPreferences() {
        return getPreferences();
    }

    /**
     * Returns downloadedBytes through getStartTime; the statistics callback divides by it.
     */
    static long getRangeStart(DownloadNewService service) {
        return getStartTime(service);
    }

    static void setProgress(DownloadNewService service, int percent) {
        setCurrentIndex(service, percent);
    }

    /**
     * Reads isAudio.
     */
    static boolean isAudioPending(DownloadNewService service) {
        return accessIsAudioPhase(service);
    }

    /**
     * Writes isCanceled.
     */
    static void setPaused(DownloadNewService service, boolean converting) {
        setAudioDownloaded(service, converting);
    }

    /**
     * Returns outputDir.
     */
    static String getOutputDir(DownloadNewService service) {
        return access$getOutputDir$p(service);
    }

    static void executeCommand(DownloadNewService service, String command, MediaType type) {
        accessRunFfmpegCommand(service, command, type);
    }

    /**
     * Returns saveDir.
     */
    static String getDownloadRoot(DownloadNewService service) {
        return getSaveDir(service);
    }

    static void parseMediaInfo(DownloadNewService service, String source) {
        accessProcessMediaStreams(service, source);
    }

    static String getUrl2(DownloadNewService service) {
        return getUrl(service);
    }

    /**
     * Runs moveSingleFile.
     */
    static void completeSingleFile(DownloadNewService service) {
        invokeMoveSingleFile(service);
    }

    static void renameToOutputDefault(DownloadNewService service, String tempPath, String extension, String suffix, boolean showCombineError, int mask, Object unused) {
        moveOutputFileDefault(service, tempPath, extension, suffix, showCombineError, mask, unused);
    }

    static void renameToOutput(DownloadNewService service, String tempPath, String extension, String suffix, boolean showCombineError) {
        invokeMoveOutputFile(service, tempPath, extension, suffix, showCombineError);
    }

    /**
     * Runs mergeDownloadedFiles.
     */
    private final void finishSession() {
        mergeDownloadedFiles();
    }

    /**
     * Runs prepareAudioDownload.
     */
    private final void startNextTask() {
        prepareAudioDownload();
    }

    static String access$getUrl$p(DownloadNewService service) {
        return getUrl(service);
    }

    static String access$getTitle$p(DownloadNewService service) {
        return getTitle(service);
    }

    static String access$getDirectory$p(DownloadNewService service) {
        return accessReferer(service);
    }

    static String access$getFileExtension$p(DownloadNewService service) {
        return getFileExtension(service);
    }

    static List access$getSegments$p(DownloadNewService service) {
        return accessSegments(service);
    }

    static ArrayList access$getPlaylists$p(DownloadNewService service) {
        return accessPlaylists(service);
    }

    // The playlist's twin of loadManifest's last step, which releases the wake lock.
    static void access$onCompleteAll(DownloadNewService service) {
        invokeReleaseWakeLock(service);
    }

    static void access$resumeDownloads(DownloadNewService service) {
        resumeDownloads(service);
    }

    private final void buildMediaCommand(String source) {
        processMediaStreams(source);
    }

    private final void prepareDownload() {
        downloadKeys();
    }

    private final void startDownload3() {
        startSimpleDownload();
    }

    static List getSegments(DownloadNewService service) {
        return accessSegments(service);
    }

    static ArrayList getMediaSegments(DownloadNewService service) {
        return accessPlaylists(service);
    }

    private final void completeEncryptedSegment(f.d.a.b download, int doneCount) {
        decryptSegment(download, doneCount);
    }

    private final void restartSegment(int doneCount, int index, String tag) {
        onSegmentCompleted(doneCount, index, tag);
    }

    /**
     * Returns baseUrl.
     */
    static String getRequestUrl(DownloadNewService service) {
        return getBaseName(service);
    }

    private final void resetDownloadState() {
        downloadKeys();
    }

    /**
     * Attaches the listener; the private no-argument resetDownloadState downloads keys instead.
     */
    static void resetDownloadState(DownloadNewService service) {
        accessAttachTaskListener(service);
    }

    private final void runFfmpegCommand(String command, MediaType type) {
        startProcessing(command, type);
    }

    /**
     * Forwards the listener's x callback to onSegmentCompleted(download).
     */
    static void onDownloadStarted(DownloadNewService service, f.d.a.b download) {
        invokeOnSegmentCompleted(service, download);
    }

    static ArrayList<String> getFilePaths(DownloadNewService service) {
        return getSegmentLines(service);
    }

    static String getBaseUrl(DownloadNewService service) {
        return getBaseName(service);
    }

    static int getProgressTicks(DownloadNewService service) {
        return accessProgress(service);
    }

    static long getDownloadedBytes(DownloadNewService service) {
        return getStartTime(service);
    }

    static void updateProgressNotification(DownloadNewService service, String state, int value, String message) {
        accessUpdateStatus(service, state, value, message);
    }

    static boolean isRetryScheduled(DownloadNewService service) {
        return accessIsStopped(service);
    }

    static HashMap<String, Integer> getUrlAttempts(DownloadNewService service) {
        return getSizeMap(service);
    }

    static boolean hasEncryption(DownloadNewService service) {
        return accessIsEncrypted(service);
    }

    static HashMap getKeyMap(DownloadNewService service) {
        return accessKeyCache(service);
    }

    static void executeAction(DownloadNewService service, Function0 action) {
        accessRunIfNotCancelled(service, action);
    }

    /**
     * Returns url, which the error log appends.
     */
    static String getDebugInfo(DownloadNewService service) {
        return getUrl(service);
    }

    static void setDirectDownloadId(DownloadNewService service, int id) {
        setRequestId(service, id);
    }

    private final List<Segment> getSegmentsToDownload() {
        return getActiveSegments();
    }

    private final int getSegmentStartIndex() {
        return getTypeIndex();
    }

    private final SharedPreferences getPrefs() {
        return getPreferences();
    }

    /**
     * stopAllDownloads and stopDownload both run shutdownService.
     */
    private final void stopAllDownloads() {
        shutdownService();
    }

    private final void stopDownload() {
        shutdownService();
    }

    static void stopDownload(DownloadNewService service) {
        invokeStopDownload(service);
    }

    /**
     * Forwards to downloadKeys.
     */
    private final void loadMissingKeys() {
        downloadKeys();
    }

    /**
     * Returns title2, the last dispatched state.
     */
    static String getState(DownloadNewService service) {
        return access$getTitle2$p(service);
    }

    static void sendUpdate(DownloadNewService service, int code, String title, String message, boolean flag, int value) {
        accessUpdateNotification(service, code, title, message, flag, value);
    }

    /**
     * Runs startDownload2, while access$onCompleteAll only releases the wake lock.
     */
    static void onCompleteAll(DownloadNewService service) {
        invokeStartDownload2(service);
    }

    static void access$900(DownloadNewService service, boolean force, int mask, Object unused) {
        loadPlaylistDefault(service, force, mask, unused);
    }

    /**
     * Forwards to skipCurrentSegment.
     */
    private final void skipCurrentTask() {
        skipCurrentSegment();
    }

    static void cleanUpTemp(DownloadNewService service) {
        invokeCleanUpTemp(service);
    }

    static Set getFailedSegments(DownloadNewService service) {
        return getSegmentIndexes(service);
    }

    static int getRetries(DownloadNewService service) {
        return getRetryCount(service);
    }

    static HashMap<String, Integer> getRetryMap(DownloadNewService service) {
        return getSizeMap(service);
    }

    /**
     * getRemainingRetries and setRemainingRetries read and write pendingCount.
     */
    static int getRemainingRetries(DownloadNewService service) {
        return access$getPendingCount$p(service);
    }

    static void setRemainingRetries(DownloadNewService service, int count) {
        accessSetDecryptedCount(service, count);
    }

    static f.d.a.e_2 getFetch(DownloadNewService service) {
        return getDownloader(service);
    }

    static Object getLogTarget(DownloadNewService service) {
        return getLogger(service);
    }

    static String getSegmentDir(DownloadNewService service) {
        return access$getOutputDir2$p(service);
    }

    static String getTaskTag(DownloadNewService service) {
        return getUrl(service);
    }

    static ArrayList<String> getPendingPaths(DownloadNewService service) {
        return getSegmentLines(service);
    }

    static String getTargetDir(DownloadNewService service) {
        return access$getOutputDir2$p(service);
    }

    /**
     * Reaches onSegmentCompleted(int, int, String) through invokeRestartSegment.
     */
    static void scheduleRetry(DownloadNewService service, int doneCount, int index, String tag) {
        invokeRestartSegment(service, doneCount, index, tag);
    }
}
