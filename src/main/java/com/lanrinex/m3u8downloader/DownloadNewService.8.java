package com.lanrinex.m3u8downloader;

import android.annotation.SuppressLint;
import android.app.PendingIntent;
import android.app.Service;
import android.content.Intent;

import androidx.core.app.NotificationCompat;
import androidx.core.app.NotificationManagerCompat;

import com.lanrinex.m3u8downloader.model.Representation;
import com.lanrinex.m3u8downloader.model.Segment;

import java.io.File;
import java.util.ArrayList;
import java.util.HashMap;

public final class DownloadNewService extends Service {
    private final int notificationId;
    private final String channelId;
    private NotificationCompat.Builder notificationBuilder;

    private String saveDir;

    private boolean drmDetected;
    private boolean isAudio;
    private final ArrayList<f.d.a.r> requests;
    private String title2;
    private String fileName;

    private boolean hasZeroProgress;

    private String baseUrl;

    private HashMap<String, byte[]> keyMap;

    private final ArrayList<Representation> playlists;

    private boolean isCanceled;
    private int retryCount;

    private f.d.a.e_2 downloader;
    private final ArrayList<String> filePaths;
    private String cookie;
    private long startTime;
    private long downloadedBytes;

    private boolean isFinished;
    private final ArrayList<DownloadTask> pendingTasks;
    private final ArrayList<DownloadTask> finishedTasks;

    private final int doneNotifId;
    private final int failNotifId;

    private final int otherErrorNotifId;
    private DownloadTask currentTask2;
    private int convertProgress;

    // Broadcasts a download state change to the UI and updates the notifications to match it.
    // Depending on the state, value carries a task id, a progress percentage or a pause reason.
    @SuppressLint({"RestrictedApi"})
    final void dispatchState(String state, int value, String message) {
        String action = g.a.a.a.a(895);
        Intent stateIntent = new Intent(action).putExtra(g.a.a.a.a(896), state);
        // Recorded before any branch runs, including states that return early below.
        title2 = state;
        // The entry's state is only overwritten when a task is current and the state is none of
        // the six listed here.
        if (currentTask2 != null && !state.equals(g.a.a.a.a(898)) && !state.equals(g.a.a.a.a(899))
                && !state.equals(g.a.a.a.a(900)) && !state.equals(g.a.a.a.a(901))
                && !state.equals(g.a.a.a.a(902)) && !state.equals(g.a.a.a.a(903))) {
            currentTask2.getEntry().setState(state);
            // cookie holds the last logged state. Logging is skipped only when both it and the new
            // state match the two fixed values.
            if (!g.a.a.a.a(905).equals(cookie) || !state.equals(g.a.a.a.a(906))) {
                Notifier.log(g.a.a.a.a(907) + state + g.a.a.a.a(908) + message);
                cookie = state;
            }
        }
        // The case labels are the hashCode values of the state strings, and equals() inside each
        // case guards against collisions. If a state string changes, its hash label must change
        // with it.
        switch (state.hashCode()) {
            case -1476455843:
                if (state.equals(g.a.a.a.a(911))) {
                    selectPlaylist();
                }
                break;
            case -1367724422:
                if (state.equals(g.a.a.a.a(910))) {
                    stateIntent.putExtra(g.a.a.a.a(960), value);

                    // Only the first task with the given id is removed from each list. An id found
                    // in neither list leaves both unchanged.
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
                        // The result is ignored. A file that does not exist is simply not deleted.
                        file.delete();
                    }

                    // Called after both lists are updated, so it never sees the cancelled task.
                    selectPlaylist();
                }
                break;
            case -1211129254:
                if (state.equals(g.a.a.a.a(912))) {
                    i.l<Integer, String> progressInfo;
                    if (i.e0.g_2.r(baseUrl) && (filePaths.isEmpty() || filePaths.size() >= 3)) {
                        // Integer division, added to getTypeIndex() after the division. For
                        // example, 37 done of 120 segments with type index 1 gives 3700 / 120 + 1
                        // = 31. getActiveSegments() must not be empty here, or the division
                        // throws.
                        int progress = retryCount * 100 / getActiveSegments().size() + getTypeIndex();
                        // A computed 0 is shown as 1 when hasZeroProgress is set.
                        Integer shownProgress = progress < 1 && hasZeroProgress ? 1 : progress;
                        String fileCountText = getString(R.string.download_state_downloading_file_count,
                                Utils.Companion.formatSize(downloadedBytes + startTime),
                                retryCount + "/" + (getActiveSegments().size() + getTypeIndex()));
                        progressInfo = new i.l<>(shownProgress, fileCountText);
                    } else {
                        // 0 is shown as 1, and any value of 1 or more is passed through unchanged.
                        Integer shownProgress = value < 1 ? value + 1 : value;
                        progressInfo = new i.l<>(shownProgress, message);
                    }
                    int percent = ((Number) progressInfo.a()).intValue();
                    String progressDetail = (String) progressInfo.c();
                    int textRes = isAudio ? R.string.download_state_downloading_audio_progress
                            : R.string.download_state_downloading_video_progress;
                    String progressText = getString(textRes, percent);

                    // Like the other task branches below, this dereferences currentTask2 without
                    // the null check used above. A task must be current whenever this state is
                    // dispatched.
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
                if (state.equals(g.a.a.a.a(909))) {
                    stateIntent.putExtra(g.a.a.a.a(953), currentTask2.getEntry().getId());

                    createNotification();
                    notificationBuilder.setSmallIcon(R.drawable.ic_download);
                    notificationBuilder.setContentText(getString(R.string.download_state_resume));

                    // The order matters. Missing keys (null values in keyMap) are loaded before
                    // anything resumes, then the per-id resume, then the queued requests, and a
                    // fresh start only when no request is queued.
                    if (isFinished && keyMap.containsValue(null)) {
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
                if (state.equals(g.a.a.a.a(914))) {
                    stateIntent.putExtra(g.a.a.a.a(976), currentTask2.getEntry().getId());
                    stateIntent.putExtra(g.a.a.a.a(978), message);
                    currentTask2.getEntry().setErrorMessage(message);

                    // In this method only the error branch adds to finishedTasks, so a non-empty
                    // finishedTasks means some task failed. The completion branch relies on that.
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
                if (state.equals(g.a.a.a.a(918))) {
                    // playlists must hold at least one entry, or get(0) throws.
                    stateIntent.putParcelableArrayListExtra(g.a.a.a.a(921), playlists);
                    float duration = 0.0F;
                    // An exact 0 duration is treated as missing.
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

                    // The extra is only present for a full-storage pause, so receivers must treat
                    // its absence as a normal pause.
                    if (value == 1) {
                        stateIntent.putExtra(g.a.a.a.a(952), true);
                    }
                }
                break;
            case 336650556:
                if (state.equals(g.a.a.a.a(915))) {
                    // Returning here skips both the broadcast and the notification update while a
                    // task is current.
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
                    // isCanceled takes precedence over drmDetected. The text resource below is
                    // chosen in the same order, so the two must stay aligned: 1, 2 and 0 match
                    // audio, combine and video.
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
                    // Clearing mActions removes the notification's buttons during conversion.
                    // mActions is a restricted field, hence the annotation on this method.
                    ArrayList<NotificationCompat.Action> actions = notificationBuilder.mActions;
                    if (!actions.isEmpty()) {
                        actions.clear();
                    }
                    // A max of 0 with indeterminate false removes the progress bar from the
                    // notification.
                    notificationBuilder.setProgress(0, 0, false);
                }
                break;
            default:
                break;
        }

        // The broadcast is sent once each branch has added its extras and before any notification
        // is posted.
        e.n.a.a.b(this).d(stateIntent);

        switch (state.hashCode()) {
            case 1918038239:
                if (state.equals(g.a.a.a.a(984))) {
                    // 536870912 is Intent.FLAG_ACTIVITY_SINGLE_TOP and 134217728 is
                    // PendingIntent.FLAG_UPDATE_CURRENT. These PendingIntents share request code 0
                    // and differ only in extras, which do not count when intents are compared.
                    // Each new one therefore overwrites the extras of the one posted before.
                    Intent activityIntent = new Intent(this, MainNewActivity.class).putExtra(g.a.a.a.a(985), true)
                            .addFlags(536870912);
                    PendingIntent pendingIntent = PendingIntent.getActivity(this, 0, activityIntent, 134217728);
                    NotificationCompat.Builder builder = new NotificationCompat.Builder(this, channelId);
                    builder.setSmallIcon(R.drawable.ic_error);
                    builder.setContentTitle(getString(R.string.app_name));
                    builder.setContentText(getString(R.string.download_state_error_download));
                    builder.setPriority(0);
                    builder.setAutoCancel(true);
                    builder.setOngoing(false);
                    builder.setContentIntent(pendingIntent);
                    // Returning skips the final re-post of the ongoing notification.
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
                    // Once every task is done and at least one failed, the ongoing notification
                    // becomes the error notice. The separate error notification is then cancelled
                    // so only one remains.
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
                    // While other tasks are still pending, the error goes out as its own
                    // auto-cancelling notification and the ongoing one is left as it is. When none
                    // remain, the ongoing notification itself turns into the error.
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
        // All states that did not return above re-post the ongoing notification with the builder's
        // current content.
        NotificationManagerCompat manager = getNotificationManager();
        manager.notify(notificationId, notificationBuilder.build());
    }
}
