package com.lanrinex.m3u8downloader;
import android.app.Service;
import android.content.BroadcastReceiver;
import android.media.MediaPlayer;
import android.os.Build;
import android.os.Handler;
import android.os.VibrationEffect;
import android.os.Vibrator;
import com.arthenica.mobileffmpeg.MediaInformation;
import com.lanrinex.m3u8downloader.model.EncryptionKey;
import com.lanrinex.m3u8downloader.model.Segment;
import com.lanrinex.m3u8downloader.settings.SettingsHelper;

import java.io.File;
import java.util.ArrayList;
import java.util.HashMap;
import java.util.Iterator;
import java.util.List;
import java.util.Set;

/**
 * Service that queues segment requests on downloader and keeps requests, filePaths and the
 * progress state in step with the callbacks it receives.
 */
public final class DownloadNewService extends Service {

    private androidx.core.app.h_2.d_2 notificationBuilder;
    private String saveDir;
    private String fileName;
    private String fileExtension;
    private String title;
    private String directory;
    private Set<Integer> completedIds;
    private int convertProgress;
    private boolean isLiveStream;
    private boolean isFinished;
    private boolean drmDetected;
    private HashMap<String, byte[]> keyMap;
    private boolean isPending;
    private boolean isCanceled;

    private MediaInformation mediaInfo;
    private String cookie;

    private f.d.a.e_2 downloader;
    private f.d.a.l downloadTask;
    private f.d.a.b currentTask;
    private long downloadedBytes;

    private BroadcastReceiver downloadReceiver;

    private final ArrayList<f.d.a.r> requests;

    private long startTime;

    private int completedCount;
    private String baseUrl;
    private boolean isEncrypted;
    private boolean retryScheduled;
    private final int notificationId;
    private final List<Segment> segments;
    private final ArrayList<String> filePaths;
    private String skipLockReason;
    private final i.g_2 lazyDelegate;

    private final void attachTaskListener() {
        // A new listener is built and passed to E only while downloader.s() is empty; otherwise
        // this returns without attaching anything.
        if (!downloader.s().isEmpty()) return;
        downloadTask = new f.d.a.a() {
            @Override
            public void x(f.d.a.b task) {
                super.x(task);
                // Each x callback resets the retry count, so the limit of two retries in c counts
                // timeouts since the last such callback, not over the whole download.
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
                    // The index only tells whether any request shares the task URL; the first
                    // request with that URL is then removed as an object.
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
                    // The filePaths entry is removed in both cases. When no request matches, the
                    // file at task.l() is deleted instead.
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
                    // When the last request is gone, the segment list is saved. Otherwise the task
                    // id is passed to the downloader with an empty callback.
                    if (DownloadNewService.getRequests(DownloadNewService.this).isEmpty()) {
                        DownloadNewService.runSaveSegmentList(DownloadNewService.this);
                    } else {
                        f.d.a.e_2.a.a(DownloadNewService.getDownloader(DownloadNewService.this), task.getId(),
                                removed -> { }, null, 4, null);
                    }
                    // This increment happens for every dropped task. A count above zero is one of
                    // the conditions for the timeout retry in c.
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
                // This path applies only when i.e0.g_2.r holds for baseUrl and filePaths is empty
                // or holds three or more entries. Every other case gets a per-task progress
                // notification.
                if (i.e0.g_2.r(DownloadNewService.getBaseUrl(DownloadNewService.this)) &&
                        (DownloadNewService.getFilePaths(DownloadNewService.this).isEmpty()
                                || DownloadNewService.getFilePaths(DownloadNewService.this).size() >= 3)) {
                    DownloadNewService.setProgressTicks(DownloadNewService.this,
                            DownloadNewService.getProgressTicks(DownloadNewService.this) + 1);
                    // Every tenth tick the downloaded total is recomputed from the whole group
                    if (DownloadNewService.getProgressTicks(DownloadNewService.this) == 10) {
                        if (DownloadNewService.getDownloader(DownloadNewService.this).z()) {
                            return;
                        }
                        // Nothing is recomputed while downloader.z() holds, and the tick count
                        // then stays at 10.
                        DownloadNewService.getDownloader(DownloadNewService.this)
                                .G(DownloadNewService.getTaskHolder(DownloadNewService.this).getTask().getGroupId(),
                                        new f.d.b.n<f.d.a.i_2>() {
                            @Override
                            public final void a(f.d.a.i_2 group) {
                                // The total is reset before the group is summed, so each recompute
                                // replaces the old figure instead of adding to it.
                                DownloadNewService.setDownloadedBytes(DownloadNewService.this, 0L);
                                for (f.d.a.b item : group.a()) {
                                    DownloadNewService.setDownloadedBytes(DownloadNewService.this,
                                            DownloadNewService.getDownloadedBytes(DownloadNewService.this) + item.t());
                                }
                                Notifier.log(g.a.a.a.a(1724) + DownloadNewService.getDownloadedBytes(DownloadNewService.this));
                                // The count restarts at 1, not 0. After the first recompute at
                                // tick 10, the next one comes nine callbacks later.
                                DownloadNewService.setProgressTicks(DownloadNewService.this, 1);
                                DownloadNewService.updateStatus(DownloadNewService.this, g.a.a.a.a(1725), 0, null, 6,
                                        null);
                            }
                        });
                    }
                    // The status update below fires once, on the first callback whose task has t()
                    // above zero. The flag then suppresses it.
                    if (DownloadNewService.isDataReceived(DownloadNewService.this)) {
                        return;
                    }
                    if (task.t() > 0L) {
                        DownloadNewService.setDataReceived(DownloadNewService.this, true);
                        DownloadNewService.updateStatus(DownloadNewService.this, g.a.a.a.a(1969), 0, null, 6, null);
                    }
                    return;
                }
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
                // Running out of space ends the callback here. No error is reported or logged, and
                // super.c is not called.
                if (error.c() == f.d.a.d_2.NO_STORAGE_SPACE.c()) {
                    Notifier.showToast(DownloadNewService.this, R.string.toast_warning_no_space_left);
                    DownloadNewService.updateStatus(DownloadNewService.this, g.a.a.a.a(1937), 1, null, 4, null);
                    return;
                }

                // A timeout that arrives while a restart is pending is ignored, so timeouts from
                // several tasks schedule only one restart.
                if ((error.c() == f.d.a.d_2.CONNECTION_TIMED_OUT.c())
                        && DownloadNewService.isRetryScheduled(DownloadNewService.this)) {
                    return;
                }

                // A restart is attempted only after completedCount has risen above zero, and at
                // most twice between x callbacks. Any other timeout falls through to the error
                // branch.
                if ((error.c() == f.d.a.d_2.CONNECTION_TIMED_OUT.c()) &&
                        DownloadNewService.getCompletedCount(DownloadNewService.this) > 0
                        && DownloadNewService.getRetryCount(DownloadNewService.this) < 2) {
                    Notifier.log(g.a.a.a.a(1938));
                    DownloadNewService.setRetryScheduled(DownloadNewService.this, true);
                    DownloadNewService.setRetryCount(DownloadNewService.this,
                            DownloadNewService.getRetryCount(DownloadNewService.this) + 1);
                    // Per-URL attempt counts start over for the restarted queue.
                    DownloadNewService.getUrlAttempts(DownloadNewService.this).clear();
                    // Restart the whole queue after a delay
                    new Handler().postDelayed(new Runnable() {
                        @Override
                        public final void run() {
                            // If downloader.z() holds, the downloader is replaced by the instance
                            // from f.d.a.e_2.a.a() before n() and re-enqueueing.
                            if (DownloadNewService.getDownloader(DownloadNewService.this).z()) {
                                DownloadNewService.setDownloader(DownloadNewService.this, f.d.a.e_2.a.a());
                            }
                            DownloadNewService.getDownloader(DownloadNewService.this).n();
                            DownloadNewService.resetDownloadState(DownloadNewService.this);
                            DownloadNewService.getDownloader(DownloadNewService.this)
                                    .F(DownloadNewService.getRequests(DownloadNewService.this), result -> { });
                            // The flag is cleared only after the requests are handed to F, so
                            // timeouts during the delay stay ignored.
                            DownloadNewService.setRetryScheduled(DownloadNewService.this, false);
                        }

                    }, 3 * 70000L);

                } else {
                    // A null value in keyMap with encryption on is checked against the DrmSchemes
                    // names. The key method of the segment picked by i.u.l.z is matched against
                    // each name.
                    if (DownloadNewService.hasEncryption(DownloadNewService.this) &&
                            DownloadNewService.getKeyMap(DownloadNewService.this).containsValue(null)) {
                        boolean good = false;
                        for (String key : DrmSchemes.getNames()) {
                            EncryptionKey c2 = ((Segment) i.u.l.z(DownloadNewService.getSegments(DownloadNewService.this)))
                                    .getKey();
                            i.z.d.i_2.c(c2);
                            if (i.e0.g_2.C(c2.getMethod(), key, false, 2, null)) {
                                good = true;
                                break;
                            }
                        }
                        // A DRM match ends the callback with a DRM status only. The error report,
                        // the log and super.c are all skipped.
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
                    // The failed task is stored so that skipCurrentSegment can drop it later.
                    DownloadNewService.setCurrentTask(DownloadNewService.this, task);
                    if (i.e0.g_2.r(DownloadNewService.getBaseUrl(DownloadNewService.this))) {
                        final class ResumeAction extends i.z.d.j_2 implements i.z.c.a {
                            public final void a() {
                                DownloadNewService.getDownloader(DownloadNewService.this).n();
                            }

                            @Override
                            public Object invoke() {
                                a();
                                return i.t.a;
                            }

                            ResumeAction() {
                                super(0);
                            }
                        }
                        DownloadNewService.executeAction(DownloadNewService.this, new ResumeAction());
                    }
                    // error.a() may be null. The status text then shows 0, while the report and
                    // the log below show null.
                    DownloadNewService.updateStatus(DownloadNewService.this, g.a.a.a.a(1941), 0, g.a.a.a.a(1942) +
                            (error.a() != null ? error.a().c() : 0) +
                            g.a.a.a.a(1943) + error.name() +
                            g.a.a.a.a(1944) +
                            task.getUrl(), 2, null);
                    ErrorReporter.report(DownloadNewService.getReportContext(DownloadNewService.this),
                            g.a.a.a.a(1945), g.a.a.a.a(1946),
                            (error.a() != null ? Integer.valueOf(error.a().c()) : null) +
                                    g.a.a.a.a(1947) + cause +
                                    g.a.a.a.a(1948) + DownloadNewService.getTaskHolder(DownloadNewService.this).getTask().getInfo() +
                                    g.a.a.a.a(1949) + DownloadNewService.getDebugInfo(DownloadNewService.this));
                }
                Notifier.logError(g.a.a.a.a(1950) + (error.a() != null ? Integer.valueOf(error.a().c()) : null) +
                        g.a.a.a.a(1951) + error.name() +
                        g.a.a.a.a(1952) + cause +
                        g.a.a.a.a(1953) + task.getId() +
                        g.a.a.a.a(1954) + task.getUrl() +
                        g.a.a.a.a(1955) + task.h() +
                        g.a.a.a.a(1956) + DownloadNewService.getUrlAttempts(DownloadNewService.this).get(task.getUrl()) +
                        g.a.a.a.a(1957) + task.t() + '/' + task.o() +
                        g.a.a.a.a(1958) + (error.a() != null ? error.a().h() : null));
                // super.c runs last, and only on the paths that fall through to here.
                super.c(task, error, cause);
            }
        };
        f.d.a.e_2 fetch = downloader;
        fetch.E(downloadTask);
    }

    public static final void runSaveSegmentList(DownloadNewService service) {
        service.saveSegmentList();
    }

    public static final void setCompletedCount(DownloadNewService service, int count) {
        service.completedCount = count;
    }

    private final void skipCurrentSegment() {
        Notifier.log(g.a.a.a.a(577));
        // && binds tighter than ||. Skipping is refused when encryption is on with a null key, or
        // whenever i.e0.g_2.r(skipLockReason) does not hold.
        if (isEncrypted && keyMap.containsValue(null) || !i.e0.g_2.r(skipLockReason)) {
            Notifier.log(g.a.a.a.a(578));
            Notifier.showError(this, R.string.toast_error_cannot_skip);
        } else {
            if (requests.size() > 0) {
                getNotificationManager().b(notificationId);
                // currentTask is set in the failure callback. Before any failure there is nothing
                // to skip, so an error status is shown.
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
                // The filePaths entry goes even when no request has the URL. In that case the file
                // at currentTask.l() is deleted.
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
                // When no requests remain, the segment list is saved. Otherwise the remaining
                // requests are enqueued again through F.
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

    private final void notifyAlert(String tag) {
        SettingsHelper settings = SettingsHelper.INSTANCE;
        // MediaPlayer.create returns null when the player cannot be created, so start is guarded.
        if (settings.isSoundEnabled(getPreferences())) {
            MediaPlayer player;
            if (tag.equals(g.a.a.a.a(1003))) {
                player = MediaPlayer.create(this, R.raw.complete);
                if (player != null) {
                    player.start();
                }
            } else if (tag.equals(g.a.a.a.a(1002)) || tag.equals(g.a.a.a.a(1004))) {
                player = MediaPlayer.create(this, R.raw.error);
                if (player != null) {
                    player.start();
                }
            }
        }

        if (settings.isVibrationEnabled(getPreferences())) {
            Vibrator vibrator = (Vibrator) getSystemService(g.a.a.a.a(1005));
            if (i.z.d.i_2.a(tag, g.a.a.a.a(1007))) {
                // VibrationEffect needs API 26, so older releases use the deprecated vibrate
                // calls.
                if (Build.VERSION.SDK_INT < 26) {
                    vibrator.vibrate(500);
                } else {
                    // This is a single 500 ms pulse at the default amplitude (-1).
                    vibrator.vibrate(VibrationEffect.createOneShot(500, -1));
                }
            } else {
                // On API 26 and later the timings alternate with the amplitudes: three 300 ms
                // pulses with 300 ms gaps, 1500 ms in all. The legacy call reads the first value
                // as an initial delay, so it plays two pulses. A repeat index of -1 plays the
                // pattern once.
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

}
