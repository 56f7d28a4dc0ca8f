package com.lanrinex.m3u8downloader;

import android.app.Notification;
import android.app.NotificationChannel;
import android.app.NotificationManager;
import android.app.PendingIntent;
import android.app.Service;
import android.content.Intent;
import android.os.Build;
import android.os.PowerManager;
import androidx.core.app.NotificationCompat;
import com.arthenica.mobileffmpeg.MediaInformation;
import com.arthenica.mobileffmpeg.StreamInformation;
import com.lanrinex.m3u8downloader.settings.SettingsHelper;

import java.io.File;
import java.io.FileReader;
import java.io.FileWriter;
import java.util.ArrayList;
import java.util.HashMap;
import java.util.Iterator;
import java.util.List;
import java.util.Map;

/**
 * Foreground service that queues downloads through a shared downloader and, for media with several
 * tracks, rewrites an output file and runs an ffmpeg command.
 */
public final class DownloadNewService extends Service {

  private boolean hasZeroProgress;
  private int retryCount;
  private int currentIndex;
  private String saveDir;
  private String outputDir;
  private boolean isFinished;
  private int concurrency;
  private MediaInformation mediaInfo;
  private int progressCount;
  private f.d.a.b currentTask;
  private NotificationCompat.Builder notifBuilder;
  private DownloadTask downloadTask;
  private PowerManager.WakeLock wakeLock;
  private Object logger;
  private f.d.a.e_2 downloader;
  private f.d.a.e_2 defaultDownloader;
  private String fileName;
  private final int notificationId;
  private final int failNotificationId;
  private final String channelId;
  private final ArrayList<DownloadTask> pendingTasks;
  private final ArrayList<f.d.a.r> requests;
  private final ArrayList<String> filePaths;
  private String url;
  private HashMap<String, byte[]> segmentData;
  private String originUrl;

  private void startDownload() {
    Notifier.log(g.a.a.a.a(554));
    getNotificationManager().cancel(failNotificationId);

    // Built once and reused on later calls, so settings changes to the concurrent limit only apply
    // to a newly built instance.
    if (defaultDownloader == null) {
      defaultDownloader = f.d.a.e_2.a.b(new f.d.a.f_2.a(this)
          .c(SettingsHelper.Companion.getConcurrentLimit(getPreferences()))
          .e(g.a.a.a.a(555))
          .b(true)
          .d(new ExecutionConfig(f.d.b.e_2.a.SEQUENTIAL))
          .a());
    }
    downloader = defaultDownloader;
    Notifier.log(g.a.a.a.a(557) + downloader.f());
    // The listener is attached before any request is queued or resubmitted below.
    attachTaskListener();

    // A finished run where any segment still maps to null data restarts from a clean state instead
    // of resuming.
    if (isFinished && segmentData.containsValue(null)) {
      Notifier.log(g.a.a.a.a(559));
      resetDownloadState();
    } else if (!i.e0.g_2.r(originUrl)) {
      Notifier.log(g.a.a.a.a(560));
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
                  DownloadNewService.getDownloadTask(DownloadNewService.this).getData().getHeaders(), 2)) {
                request.a((String) i.u.l.z(header), (String) i.u.l.G(header));
              }
              request.v(DownloadNewService.getDownloadTask(DownloadNewService.this).getData().getRequestSetting());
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
                  DownloadNewService.getDownloadTask(DownloadNewService.this).getData().getHeaders(), 2)) {
                request.a((String) i.u.l.z(header), (String) i.u.l.G(header));
              }
              request.v(DownloadNewService.getDownloadTask(DownloadNewService.this).getData().getRequestSetting());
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
      // With no current task there is nothing to resume; only a message is logged.
      if (currentTask == null) {
        Notifier.log(g.a.a.a.a(562));
        logMessageDefault(this, g.a.a.a.a(563), 0, g.a.a.a.a(564), 2, null);
        return;
      }
      Notifier.log(g.a.a.a.a(565) + currentTask.getId());
      // The match is by URL and stops at the first hit; -1 means no request has that URL.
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
      // Rebuilt with the task's URL, file path and headers. When the task was not in the list, its
      // file was deleted above, so this request starts from an empty file.
      f.d.a.r s = new f.d.a.r(currentTask.getUrl(),
          currentTask.l());
      for (Map.Entry<String, String> header : currentTask.h().entrySet()) {
        s.a(header.getKey(),
            header.getValue());
      }
      // add pending task to head of queue
      requests.add(0, s);
      // The whole list, with the resumed task first, is submitted in one call; the result is only
      // logged.
      downloader.F(requests,
          ListResultLogger.INSTANCE);
    } else {
      // Reached when there is neither an origin URL nor any pending request.
      Notifier.log(g.a.a.a.a(574));
      logMessageDefault(this, g.a.a.a.a(575), 0, g.a.a.a.a(576), 2, null);
    }
  }

  /**
   * Static bridges let callback objects outside the instance reach private members.
   */
  public static final void accessUpdateNotification(DownloadNewService service, int code, String title,
      String message, boolean flag, int value) {
    service.updateNotification(code, title, message, flag, value);
  }

  public static final void accessProcessMediaStreams(DownloadNewService service, String source) {
    service.processMediaStreams(source);
  }

  /**
   * Returns early with a log and an event when no media information exists or fewer than two
   * tracks are found. Otherwise it writes a file under outputDir and runs an ffmpeg command as
   * VIDEO.
   */
  private void processMediaStreams(String source) {
    Notifier.log(g.a.a.a.a(848));
    ArrayList<String> trackUrls = new ArrayList<>();

    if (mediaInfo == null) {
      logMessageDefault(this, g.a.a.a.a(849), 0, g.a.a.a.a(850), 2, null);
      EventLogger.logEvent(logger, g.a.a.a.a(852), g.a.a.a.a(853),
          g.a.a.a.a(854) + downloadTask.getData().getTitle() + g.a.a.a.a(856) + url);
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

    // At least two track entries are required; with fewer, no file is written and no command runs.
    if (trackUrls.size() < 2) {
      logMessageDefault(this, g.a.a.a.a(863), 0, g.a.a.a.a(864), 2, null);
      EventLogger.logEvent(logger, g.a.a.a.a(866), g.a.a.a.a(867),
          source + g.a.a.a.a(868) + downloadTask.getData().getTitle() + g.a.a.a.a(870) + url);
      return;
    }
    StringBuilder ffmpegCommandTmp = new StringBuilder();

    // One command fragment is appended per track, in the order the tracks were found.
    for (String temp : trackUrls) {
      ffmpegCommandTmp.append(g.a.a.a.a(871));
      ffmpegCommandTmp.append(g.a.a.a.a(872));
      ffmpegCommandTmp.append(g.a.a.a.a(873) + temp);
      ffmpegCommandTmp.append(g.a.a.a.a(874));
    }
    String ffmpegCommand = ffmpegCommandTmp.toString();

    StringBuilder newOutput = new StringBuilder();
    try {
      // A read or write failure is only logged; the ffmpeg command below still runs.
      i.y.h_2.c(new FileReader(outputDir + g.a.a.a.a(877)), new MatchingLineAppender(newOutput,
          ffmpegCommand));

      String newOutputStr = newOutput.toString();

      // Write output to local file
      File file = new File(outputDir + g.a.a.a.a(880));
      FileWriter fileWriter = new FileWriter(file);
      fileWriter.append(newOutputStr);
      fileWriter.flush();
      fileWriter.close();
    } catch (Exception e) {
      Notifier.logError(g.a.a.a.a(881) + e);
    }

    MediaInformation mOutputInformation = this.mediaInfo;
    Iterable<StreamInformation> streams = mOutputInformation.getStreams();
    Iterator<StreamInformation> streamIterator = streams.iterator();

    Object element;
    StreamInformation it;
    // Finds the first stream whose type matches; element stays null when no stream matches.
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
    // A missing stream or a null codec selects the second encoder value.
    if (videoStreamInfo != null && (codec = videoStreamInfo.getCodec()) != null
        && i.e0.g_2.H(codec, g.a.a.a.a(885), false, 2, null)) {
      encoder = g.a.a.a.a(886);
    } else {
      encoder = g.a.a.a.a(887);
    }

    // The first value grows with the track count, for example 3 tracks with retryCount 2 give 3 *
    // 2 + 10 = 16.
    String command = String.format(g.a.a.a.a(888),
        String.valueOf(trackUrls.size() * retryCount + 10), outputDir + g.a.a.a.a(890), encoder,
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
   * A non-null builder means the foreground notification already exists, so repeated calls do
   * nothing.
   */
  private void startForegroundNotification() {
    if (notifBuilder != null) {
      return;
    }
    Intent notifIntent = new Intent(this, MainNewActivity.class);
    notifIntent.addFlags(Intent.FLAG_ACTIVITY_SINGLE_TOP);
    PendingIntent notifPendingIntent = PendingIntent.getActivity(this, 0, notifIntent, 0);

    // Notification channels exist only from API 26; older versions use the builder alone.
    if (Build.VERSION.SDK_INT >= 26) {
      NotificationChannel channel = new NotificationChannel(channelId,
          getString(R.string.notify_channel_name),
          NotificationManager.IMPORTANCE_DEFAULT);
      // The channel has no sound, so progress updates do not play a tone.
      channel.setSound(null, null);
      channel
          .setDescription(getString(R.string.notify_channel_description));

      Object manager = getSystemService(g.a.a.a.a(597));
      // A missing notification service fails here, before any channel or notification is created.
      if (manager == null) {
        throw new NullPointerException(g.a.a.a.a(598));
      }

      ((NotificationManager) manager).createNotificationChannel(channel);
    }

    notifBuilder = new NotificationCompat.Builder(this, channelId);
    notifBuilder
        .x(R.drawable.ic_download)
        .o(getString(R.string.app_name))
        .n(getString(R.string.notify_start_downloading))
        .v(0)
        .u(true)
        .m(notifPendingIntent);

    Notification notification = notifBuilder.c();
    // Later updates that use notificationId replace this notification.
    startForeground(notificationId, notification);
    acquireWakeLock();
    wakeLock.acquire();
  }

  public static final void accessRunIfNotCancelled(DownloadNewService service, i.z.c.a action) {
    service.runIfNotCancelled(action);
  }

  public static final void setCurrentIndex(DownloadNewService service, int index) {
    service.currentIndex = index;
  }
}
