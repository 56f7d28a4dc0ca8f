package com.lanrinex.m3u8downloader;
import android.app.Service;
import android.net.Uri;
import android.os.PowerManager;
import com.arthenica.mobileffmpeg.MediaInformation;
import com.lanrinex.m3u8downloader.playlist.DashRequest;
import com.lanrinex.m3u8downloader.playlist.Representation;
import com.lanrinex.m3u8downloader.playlist.Segment;

import java.io.File;
import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.concurrent.Callable;

public final class DownloadNewService extends Service {
    private boolean isRunning;
    private boolean isCancelled;
    private int completedCount;
    private long downloadedBytes;
    private String saveDir;
    private boolean isEncrypted;
    private boolean hasZeroProgress;
    private int concurrency;
    private boolean isFinished;
    private MediaInformation mediaInfo;
    private DownloadTask currentTask2;
    private PowerManager.WakeLock wakeLock;
    private Object logger;
    private String fileName;
    private final ArrayList<DownloadTask> pendingTasks;
    private final ArrayList<DownloadTask> finishedTasks;
    private final List<Segment> segments;
    private final ArrayList<f.d.a.r> requests;
    private String url;
    private HashMap<String, byte[]> keys;
    private String singleFileUrl;
    private final StringBuilder logBuilder;
    private final HashMap<String, Integer> retryCounts;
    private final g.b.l.a disposables;

    /**
     * The logger must be set before any caller reaches this; a null field ends in an exception,
     * never a null return.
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
     * Bridge for a default argument: when bit 1 of mask is set, the caller's force value is
     * ignored and false is used.
     */
    static void loadPlaylistDefault(DownloadNewService service, boolean force, int mask, Object unused) {
        service.loadPlaylist((mask & 1) != 0 ? false : force);
    }

    public static final String getUrl(DownloadNewService service) {
        return service.url;
    }

    /**
     * Only loads the manifest and fills the segment lists; on success it releases the wake lock
     * and starts no download itself.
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
                // A null result, or an empty result.e(), counts as an unrecognized manifest and
                // takes the fallback path that resumes other downloads.
                if (result != null && !result.e().isEmpty()) {
                    EventLogger.logEvent(DownloadNewService.getLogger(DownloadNewService.this), g.a.a.a.a(1858), g.a.a.a.a(1859), DownloadNewService.getUrl(DownloadNewService.this));
                    List<Representation> videos = result.a();
                    List listC = result.c();
                    // Cleared before filling so a reload replaces the previous segments instead of
                    // appending to them.
                    DownloadNewService.getSegments(DownloadNewService.this).clear();
                    // Only the first representation of listC supplies segments; any further
                    // entries are ignored.
                    if (!listC.isEmpty()) {
                        Notifier.logDebug(g.a.a.a.a(1860) + ((Representation) i.u.l.z(listC)).getSegments().size());
                        Notifier.logDebug(g.a.a.a.a(1861) + i.u.l.z(((Representation) i.u.l.z(listC)).getSegments()).getUrl());
                        Notifier.logDebug(g.a.a.a.a(1862) + i.u.l.G(((Representation) i.u.l.z(listC)).getSegments()).getUrl());
                        DownloadNewService.getSegments(DownloadNewService.this).addAll(((Representation) i.u.l.z(listC)).getSegments());
                    }
                    // The media list is replaced, not merged, with the video representations of
                    // this result.
                    DownloadNewService.getMediaSegments(DownloadNewService.this).clear();
                    DownloadNewService.getMediaSegments(DownloadNewService.this).addAll(videos);
                    DownloadNewService.logMessage(DownloadNewService.this, g.a.a.a.a(1863), 0, null, 6, null);
                    for (Representation representation : videos) {
                        Notifier.logDebug(g.a.a.a.a(1864) + representation.getId() + g.a.a.a.a(1865) + representation.getUrl());
                        Notifier.logDebug(g.a.a.a.a(1866) + representation.getSegments().size());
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
                Throwable cause = error.getCause();
                String message;
                // A cause whose message matches either of these two strings only logs a message;
                // no toast is shown and other downloads are not resumed.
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
                        // The DRM text is shown only when the cause message matches; otherwise the
                        // cause's own message is shown, or the generic text if that is null.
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
                        Notifier.logError(error.getMessage() + g.a.a.a.a(1592) + (cause4 != null ? cause4.getMessage() : null));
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
     * Moves the combined temp file into saveDir under a name built from the task title plus
     * suffix; currentTask2 and saveDir must be set.
     */
    private final void moveOutputFile(String tempPath, String extension, String suffix, boolean showCombineError) {
        DownloadTask task = currentTask2;
        if (task == null) {
            i.z.d.i_2.t(g.a.a.a.a(831));
            throw null;
        }
        String title = task.getInfo().getTitle();
        String name = new i.e0.f_2(g.a.a.a.a(832)).e(title, g.a.a.a.a(833));
        // File names are kept at most 64 characters long
        name = name.substring(0, Math.min(64, name.length()));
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
        Notifier.logDebug(g.a.a.a.a(838) + targetName);
        // Whether the rename succeeds or throws an Exception, the temp file is deleted and the
        // target path is scanned; renameFailed only chooses which message string is used.
        boolean renameFailed;
        try {
            try {
                File file = new File(tempPath + "." + extension);
                String dir = saveDir;
                if (dir == null) {
                    i.z.d.i_2.t(g.a.a.a.a(839));
                    throw null;
                }
                file.renameTo(new File(dir + '/' + targetName + '.' + extension));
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
        new File(tempPath + "." + extension).delete();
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
     * Bridge for a default argument: bit 8 of mask stands for the fourth parameter and makes
     * showCombineError false.
     */
    static void moveOutputFileDefault(DownloadNewService service, String tempPath, String extension, String suffix, boolean showCombineError, int mask, Object unused) {
        service.moveOutputFile(tempPath, extension, suffix, (mask & 8) != 0 ? false : showCombineError);
    }

    public static final void invokeOnSegmentCompleted(DownloadNewService service, f.d.a.b download) {
        service.onSegmentCompleted(download);
    }

    private final void onSegmentCompleted(f.d.a.b download) {
        // While any key is still null, each completed download is treated as a key file: its bytes
        // are stored under its URL and it never counts as a segment.
        if (isEncrypted && keys.containsValue(null)) {
            keys.put(download.getUrl(), FileHelper.Companion.readBytes(download.l()));
            Notifier.logDebug(g.a.a.a.a(695) + download.getUrl() + g.a.a.a.a(696) + download.l() + g.a.a.a.a(697) + download.o());
            // Go on only once every key has been loaded
            boolean allLoaded = true;
            for (byte[] value : keys.values()) {
                if (value == null) {
                    allLoaded = false;
                    break;
                }
            }
            if (allLoaded) {
                startDownload3();
            }
            // Returns whether or not every key is loaded, so key downloads never reach the segment
            // accounting below.
            return;
        }
        // A non-blank single-file URL means the whole media was one download, so it is moved into
        // place and segment handling is skipped.
        if (!i.e0.g_2.r(singleFileUrl)) {
            moveSingleFile();
            return;
        }
        f.d.a.r finishedRequest = null;
        // Only the first request with the same URL is removed; duplicates with that URL stay in
        // the list.
        for (f.d.a.r request : requests) {
            if (i.z.d.i_2.a(request.getUrl(), download.getUrl())) {
                finishedRequest = request;
                break;
            }
        }
        if (finishedRequest != null) {
            requests.remove(finishedRequest);
        }
        // A size of -1 means unknown and adds nothing, so downloadedBytes can undercount.
        downloadedBytes += download.o() == -1L ? 0L : download.o();
        completedCount++;
        Notifier.logDebug(g.a.a.a.a(698) + download.getId() + g.a.a.a.a(699) + download.getUrl() + g.a.a.a.a(700) + download.l() + g.a.a.a.a(701)
                + download.o() + g.a.a.a.a(702) + completedCount + "/" + (getActiveSegments().size() + getTypeIndex()));
        // The target is active segments plus the type index: with 10 segments and index 1,
        // completion happens at the 11th finished download.
        if (completedCount < getActiveSegments().size() + getTypeIndex()) {
            DownloadTask task = currentTask2;
            if (task == null) {
                i.z.d.i_2.t(g.a.a.a.a(703));
                throw null;
            }
            // Below the target, the method returns unless the task type equals one of these three
            // strings; those types always go on to the completion step.
            if (!i.z.d.i_2.a(task.getInfo().getType(), g.a.a.a.a(704))) {
                DownloadTask task1 = currentTask2;
                if (task1 == null) {
                    i.z.d.i_2.t(g.a.a.a.a(705));
                    throw null;
                }
                if (!i.z.d.i_2.a(task1.getInfo().getType(), g.a.a.a.a(706))) {
                    DownloadTask task2 = currentTask2;
                    if (task2 == null) {
                        i.z.d.i_2.t(g.a.a.a.a(707));
                        throw null;
                    }
                    if (!i.z.d.i_2.a(task2.getInfo().getType(), g.a.a.a.a(708))) {
                        return;
                    }
                }
            }
        }
        logMessage(this, g.a.a.a.a(709), 0, null, 6, null);
        if (isEncrypted) {
            completeEncryptedSegment(download, completedCount);
        } else {
            // singleFileUrl is always blank here because the non-blank case returned earlier. The
            // code is parsed from text after a delimiter in download.l(); parseInt throws
            // NumberFormatException if that text is not a number.
            restartSegment(completedCount, mediaInfo == null && i.e0.g_2.r(singleFileUrl) ? Integer.parseInt(i.e0.g_2.z0(download.l(), g.a.a.a.a(710), null, 2, null)) : -1,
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
     * Releases only a lock that is held, since releasing a wake lock that is not held throws.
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
     * Renames the downloaded file fileName into a title-based name in saveDir; currentTask2,
     * saveDir and fileName must all be set.
     */
    private final void moveSingleFile() {
        DownloadTask task = currentTask2;
        if (task == null) {
            i.z.d.i_2.t(g.a.a.a.a(803));
            throw null;
        }
        String title = task.getInfo().getTitle();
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
                file.renameTo(new File(targetDir + '/' + name + g.a.a.a.a(815)));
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
        Notifier.scanMedia(this, dir + '/' + name + g.a.a.a.a(renameFailed ? 825 : 817));
        String text = getString(R.string.toast_downloading_completed_file, name);
        Notifier.showMessage(this, text);
        logMessage(this, g.a.a.a.a(830), 0, null, 6, null);
    }

    public static final void invokeCleanUpTemp(DownloadNewService service) {
        service.cleanUpTemp();
    }

    public static final void invokeStartDownload2(DownloadNewService service) {
        service.startDownload2();
    }
}
