package com.lanrinex.m3u8downloader;

import android.app.Application;
import android.app.Service;
import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;
import android.content.IntentFilter;
import android.content.SharedPreferences;
import android.os.IBinder;
import android.os.Parcelable;
import android.os.PowerManager;
import androidx.localbroadcastmanager.content.LocalBroadcastManager;
import com.arthenica.mobileffmpeg.MediaInformation;
import com.google.gson.Gson;
import com.google.gson.reflect.TypeToken;
import com.lanrinex.m3u8downloader.model.Representation;
import com.lanrinex.m3u8downloader.model.Segment;
import com.lanrinex.m3u8downloader.saved.SavedDownload;
import com.lanrinex.m3u8downloader.settings.SettingsHelper;

import java.lang.reflect.Type;
import java.util.ArrayList;
import java.util.Collection;
import java.util.HashMap;
import java.util.List;

import kotlin.Lazy;
import kotlin.collections.CollectionsKt;
import kotlin.jvm.internal.Intrinsics;
import kotlin.text.StringsKt;
import text.table.pool.StringTable;

/**
 * Started service that runs a queue of download tasks. pendingTasks hold queued items and
 * activeTasks hold running ones. Commands arrive either as start intents or as in-process local
 * broadcasts.
 */
public final class DownloadNewService extends Service {
    private boolean resumeDownload;
    private boolean isCanceled;
    private int concurrency;
    private long startTime;
    private int retryCount;
    private int errorCode;
    private boolean hasZeroProgress;
    private boolean isLiveStream;
    private boolean isAudioOnly;
    private int progress;
    private MediaInformation mediaInfo;
    private int currentIndex;
    private int convertProgress;
    private boolean isPending;
    private BroadcastReceiver downloadReceiver;
    private DownloadTask currentTask;
    private PowerManager.WakeLock wakeLock;
    private boolean isRunning;
    private Object logger;
    private f.d.a.e_2 downloader;
    private f.d.a.l downloadConfig;
    private String fileName;
    private final ArrayList<DownloadTask> pendingTasks;
    private final ArrayList<DownloadTask> activeTasks;
    private final ArrayList<Representation> playlists;
    private final List<Segment> segments;
    private final List<Segment> remainingSegments;
    private final ArrayList<f.d.a.r> requests;
    private final ArrayList<String> filePaths;
    private final Lazy preferences$delegate;
    private String playlistUrl;
    private String urlSuffix;
    private String savedExtra;
    private String savedName;
    private HashMap<String, byte[]> keyCache;
    private final Lazy notificationManager$delegate;
    private final g.b.l.a disposables;
    private final Lazy powerManager$delegate;

    @Override
    public void onCreate() {
        super.onCreate();
        // Called before anything else, so the service shows a foreground notification from its
        // first moment.
        startForegroundNotification();
        // This receiver only gets in-process broadcasts, because it is registered through
        // LocalBroadcastManager. It is unregistered in onDestroy.
        downloadReceiver = new BroadcastReceiver() {
            @Override
            public void onReceive(Context context, Intent intent) {
                if (intent != null && intent.getBooleanExtra(StringTable.get(1636), false)) {
                    Notifier.log(StringTable.get(1637));
                    // The reply names the current task's item id when a task is running. Otherwise
                    // it reports the service state.
                    Intent stateIntent = new Intent(StringTable.get(1638))
                            .putExtra(StringTable.get(1639),
                            currentTask != null
                            ? currentTask.getItem().getId()
                            : DownloadNewService.getState(DownloadNewService.this));
                    String listKey = StringTable.get(1640);
                    ArrayList<DownloadItem> items = new ArrayList<>();
                    // Presized to the list size. collectionSizeOrDefault falls back to 10 only for
                    // inputs that are not collections.
                    Collection<DownloadItem> pendingItems =
                            new ArrayList<>(CollectionsKt.collectionSizeOrDefault(pendingTasks, 10));
                    for (DownloadTask task : pendingTasks) {
                        pendingItems.add(task.getItem());
                    }
                    // Pending items are added before active ones, so receivers see queued work
                    // first in the list.
                    items.addAll(pendingItems);
                    Collection<DownloadItem> activeItems =
                            new ArrayList<>(CollectionsKt.collectionSizeOrDefault(activeTasks, 10));
                    for (DownloadTask task : activeTasks) {
                        activeItems.add(task.getItem());
                    }
                    items.addAll(activeItems);
                    Intent broadcast = stateIntent.putParcelableArrayListExtra(listKey, items);
                    LocalBroadcastManager.getInstance(DownloadNewService.this).sendBroadcast(broadcast);
                    // Stops only when nothing is queued and the state is one of two values. A
                    // request that arrives mid-download therefore leaves the work running.
                    if (pendingTasks.isEmpty()
                            && (Intrinsics.areEqual(DownloadNewService.getState(DownloadNewService.this), StringTable.get(1642))
                            || Intrinsics.areEqual(DownloadNewService.getState(DownloadNewService.this), StringTable.get(1643)))) {
                        DownloadNewService.stopDownload(DownloadNewService.this);
                    }
                }
                if (intent == null || intent.getIntExtra(StringTable.get(1644), -1) != -1) {
                    DownloadNewService service = DownloadNewService.this;
                    int intExtra = intent.getIntExtra(StringTable.get(1645), -1);
                    String stringExtra = intent.getStringExtra(StringTable.get(1646));
                    String stringExtra1 = intent.getStringExtra(StringTable.get(1648));
                    DownloadNewService.sendUpdate(service, intExtra, stringExtra, stringExtra1,
                            intent.getBooleanExtra(StringTable.get(1650), false), intent.getIntExtra(StringTable.get(1651), -1));
                }
                String stringExtra = intent.getStringExtra(StringTable.get(1652));
                if (stringExtra != null) {
                    // Same pattern as in onStartCommand: the hash narrows the choice and equals()
                    // confirms it. A command that matches nothing is ignored, and the checks below
                    // still run.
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
                // Same stop rule as above, triggered by a different flag and its own pair of
                // states.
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
        // The downloader is closed before the receiver goes away. It may be null if no download
        // ever started.
        f.d.a.e_2 downloader = this.downloader;
        if (downloader != null) {
            downloader.close();
        }
        LocalBroadcastManager broadcastManager = LocalBroadcastManager.getInstance(this);
        broadcastManager.unregisterReceiver(downloadReceiver);
        // super.onDestroy() runs last, after this service's own cleanup.
        super.onDestroy();
    }

    /**
     * Return 1 is START_STICKY, so the system restarts the service after a kill and calls this
     * again with a null intent. Return 2 is START_NOT_STICKY, so a killed service stays stopped.
     * Each branch below picks one of these on purpose.
     */
    @Override
    public int onStartCommand(Intent intent, int flags, int startId) {
        String action;
        if (intent != null) {
            action = intent.getAction();
        } else {
            action = null;
        }
        if (action != null) {
            // The hash only narrows the choice. equals() then confirms the action, since different
            // strings can share a hash code. An unmatched action falls through to the extras
            // handling below.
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
        // The notification is re-posted only when there is no playlist URL and no queued task.
        // This is the case of a null-intent restart with nothing to resume.
        if (StringsKt.isBlank(playlistUrl) && pendingTasks.isEmpty()) {
            startForegroundNotification();
        }
        // Restore the last saved download from the preferences
        if (intent != null && intent.getBooleanExtra(StringTable.get(538), false)) {
            // Only the first saved entry is used, even when several are stored.
            String savedJson = SettingsHelper.INSTANCE.getSavedDownloads(getPreferences());
            Type type = new TypeToken<List<SavedDownload>>() {
            }.getType();
            List list = (List) new Gson().fromJson(savedJson, type);
            if (list != null) {
                SavedDownload saved = (SavedDownload) CollectionsKt.first(list);
                if (saved != null) {
                    Collection segmentUrls = saved.getSegmentUrls();
                    // Saved segment URLs take precedence over a saved base URL. When segments
                    // exist, the playlist is rebuilt from them directly and the manifest is not
                    // fetched again.
                    if (segmentUrls != null && !segmentUrls.isEmpty()) {
                        Representation representation = new Representation();
                        Iterable iterable = ((SavedDownload) CollectionsKt.first(list)).getSegmentUrls();
                        int capacity = CollectionsKt.collectionSizeOrDefault(iterable, 10);
                        Collection<Segment> segmentList = new ArrayList<>(capacity);
                        for (String url : (Iterable<String>) iterable) {
                            Segment segment = new Segment();
                            segment.setUrl(url);
                            segmentList.add(segment);
                        }
                        // Copied into a new ArrayList before it is handed to the representation.
                        representation.setSegments(new ArrayList<>(segmentList));
                        representation.setSource(((SavedDownload) CollectionsKt.first(list)).getSource());
                        Notifier.log(StringTable.get(539) + representation.getSegments().size() + StringTable.get(540)
                                + representation.getDescription() + StringTable.get(541)
                                + CollectionsKt.first(representation.getSegments()).getUrl());
                        // The restored representation replaces any playlists already held, so
                        // exactly one remains.
                        playlists.clear();
                        playlists.add(representation);
                        dispatchState(StringTable.get(542), 0, StringTable.get(1000));
                        return 1;
                    }
                }
            }
            if (list != null) {
                SavedDownload saved = (SavedDownload) CollectionsKt.first(list);
                if (saved != null) {
                    CharSequence baseUrl = saved.getBaseUrl();
                    if (baseUrl != null && baseUrl.length() > 0) {
                        // This path re-requests the playlist from the base URL. resumeDownload
                        // tells later steps to continue rather than start over.
                        resumeDownload = true;
                        String suffix = ((SavedDownload) CollectionsKt.first(list)).getUrlSuffix();
                        urlSuffix = suffix == null ? StringTable.get(543) : suffix;
                        String extra = ((SavedDownload) CollectionsKt.first(list)).getExtra();
                        savedExtra = extra == null ? StringTable.get(544) : extra;
                        String name = ((SavedDownload) CollectionsKt.first(list)).getName();
                        savedName = name == null ? StringTable.get(545) : name;
                        // The URL is rebuilt as base plus suffix. A null suffix becomes the table
                        // default, so the concatenation never yields "null".
                        playlistUrl = ((SavedDownload) CollectionsKt.first(list)).getBaseUrl() + urlSuffix;
                        access$900(this, false, 1, null);
                        return 1;
                    }
                }
            }
            // Neither segment URLs nor a base URL could be restored, so the state is reported. The
            // service returns not-sticky because it has nothing to retry.
            dispatchState(StringTable.get(546), 0, StringTable.get(1000));
            return 2;
        }
        if (intent != null) {
            String stringExtra = intent.getStringExtra(StringTable.get(547));
            if (stringExtra != null && !StringsKt.isBlank(stringExtra)) {
                String stringExtra1 = intent.getStringExtra(StringTable.get(548));
                playlistUrl = stringExtra1;
                resumeDownload = intent.getBooleanExtra(StringTable.get(549), false);
                // The flag chooses between loading the manifest first and going straight to the
                // same call the saved-base-URL path uses.
                if (intent.getBooleanExtra(StringTable.get(550), false)) {
                    loadManifest();
                } else {
                    access$900(this, false, 1, null);
                }
                return 1;
            }
        }
        if (intent != null && intent.getParcelableExtra(StringTable.get(551)) != null) {
            ArrayList<DownloadTask> tasks = pendingTasks;
            Parcelable parcelableExtra = intent.getParcelableExtra(StringTable.get(552));
            DownloadItem item = (DownloadItem) parcelableExtra;
            // The new item is queued behind any existing tasks. selectPlaylist then proceeds with
            // the queue.
            tasks.add(new DownloadTask(item, null, false, false, null, 30, null));
            selectPlaylist();
            return 1;
        }
        // A null intent or one carrying no known extras still reaches selectPlaylist. It is not
        // sticky, so a kill here does not restart the service.
        selectPlaylist();
        return 2;
    }

    private final androidx.core.app.k_2 getNotificationManager() {
        // Created on first use through the lazy delegate and reused afterwards.
        return (androidx.core.app.k_2) notificationManager$delegate.getValue();
    }

    private final SharedPreferences getPreferences() {
        return (SharedPreferences) preferences$delegate.getValue();
    }

    @Override
    public IBinder onBind(Intent intent) {
        // Binding is not supported. Clients talk to the service only through start intents and
        // local broadcasts.
        return null;
    }
}
