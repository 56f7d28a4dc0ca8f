package com.lanrinex.m3u8downloader;

import android.app.Service;
import android.content.Intent;
import android.net.Uri;
import com.arthenica.mobileffmpeg.MediaInformation;
import com.lanrinex.m3u8downloader.parser.Segment;
import com.lanrinex.m3u8downloader.parser.UrlResolver;

import java.io.File;
import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Objects;
import java.util.Set;

public final class DownloadNewService extends Service {
    private boolean isServiceRunning;
    private boolean isMerging;
    private int completedSegments;
    private long startTime;
    private long downloadedBytes;
    private int progressPercent;
    private String saveDir;
    private String tempDir;
    private String segmentDir;
    private boolean useSubFolder;
    private boolean hasInitSegment;
    private boolean downloadingAudio;
    private boolean audioDownloaded;
    private boolean videoDownloaded;
    private int directDownloadProgress;
    private boolean mergeFailed;
    private MediaInformation mediaInfo;
    private int retryCount;
    private androidx.core.app.h_2.d_2 notificationBuilder;
    private DownloadTask currentTask;
    private boolean isFinished;
    private f.d.a.e_2 downloader;
    private String fileName;
    private final ArrayList<DownloadTask> pendingTasks;
    private final ArrayList<DownloadTask> finishedTasks;
    private final List<Segment> videoSegments;
    private final List<Segment> audioSegments;
    private final ArrayList<f.d.a.r> requests;
    private final ArrayList<String> segmentPaths;
    private String playlistUrl;
    private String title;
    private HashMap<String, byte[]> encryptionKeys;
    private String directFileUrl;
    private final HashMap<String, Integer> segmentRetries;
    private Set<Integer> finishedDownloadIds;

    private final void startSimpleDownload() {
        // An empty audio list always stops here. An empty video list stops only when directFileUrl
        // also fails the check, because that URL can be downloaded instead.
        if (downloadingAudio && audioSegments.isEmpty()
                || !downloadingAudio && videoSegments.isEmpty() && i.e0.g_2.r(directFileUrl)) {
            logError(this, g.a.a.a.a(658), 0, null, 6, null);
            Utils.showToast(this, R.string.toast_error_cannot_recognize_m3u8);
            return;
        }
        // a plain file instead of a playlist is downloaded in one request
        if (!i.e0.g_2.r(directFileUrl)) {
            f.d.a.r request = new f.d.a.r(directFileUrl, saveDir + '/' + fileName + g.a.a.a.a(662));
            for (List header : i.u.l.t(currentTask.getItem().getHeaders(), 2)) {
                request.a((String) i.u.l.z(header), (String) i.u.l.G(header));
            }
            request.v(currentTask.getItem().getId());
            request.g(3);
            f.d.a.e_2.a.c(downloader, request, new f.d.b.n<f.d.a.r>() {
                @Override
                public final void a(f.d.a.r enqueued) {
                    Utils.log(g.a.a.a.a(2609) + enqueued.getId() + g.a.a.a.a(2610)
                            + DownloadNewService.getFileName(DownloadNewService.this));
                    DownloadNewService.setDirectDownloadId(DownloadNewService.this, enqueued.getId());
                }
            }, null, 4, null);
            return;
        }
        String downloadDir;
        // Segment files are named by their index, so audio goes into its own folder under tempDir
        // and cannot overwrite video segments with the same numbers.
        if (downloadingAudio) {
            downloadDir = tempDir + g.a.a.a.a(666);
            if (!new File(downloadDir).exists()) {
                new File(downloadDir).mkdirs();
            }
        } else {
            downloadDir = tempDir;
        }
        // segmentDir is taken before the optional subfolder is appended. The paths recorded in
        // segmentPaths are built from it, not from downloadDir.
        segmentDir = downloadDir;
        if (useSubFolder) {
            downloadDir = segmentDir + g.a.a.a.a(669);
            if (!new File(downloadDir).exists()) {
                new File(downloadDir).mkdirs();
            }
        }
        // segmentPaths is rebuilt on each call. The init segment, when present, is added first, so
        // it sits ahead of the media segments in both segmentPaths and requests.
        segmentPaths.clear();
        List<Segment> segmentList = getSegmentsToDownload();
        hasInitSegment = false;
        f.c.a.e0.f_2 mapInfo = ((Segment) i.u.l.z(segmentList)).getMapInfo();
        // the initialization segment is downloaded before the media segments
        if (mapInfo != null) {
            Utils.log(g.a.a.a.a(671) + g.a.a.a.a(downloadingAudio ? 672 : 673));
            hasInitSegment = true;
            Uri uri = Uri.parse(playlistUrl);
            String mapUrl = UrlResolver.resolveUrl(UrlResolver.INSTANCE, uri, mapInfo.b(), null, 4, null);
            f.d.a.r mapRequest = new f.d.a.r(mapUrl, downloadDir + g.a.a.a.a(676));
            for (List header : i.u.l.t(currentTask.getItem().getHeaders(), 2)) {
                mapRequest.a((String) i.u.l.z(header), (String) i.u.l.G(header));
            }
            f.c.a.e0.a byteRange = mapInfo.a();
            if (byteRange != null) {
                Long offset = byteRange.a();
                long start = offset != null ? offset : 0L;
                // An init segment whose byte range has no offset starts at byte 0, and its end is
                // inclusive: start plus length minus one.
                i.l range = new i.l<>(start, start + byteRange.b() - 1L);
                String rangeValue = g.a.a.a.a(678) + ((Number) range.e()).longValue() + "-"
                        + ((Number) range.g()).longValue();
                Utils.log(g.a.a.a.a(679) + rangeValue);
                mapRequest.a(g.a.a.a.a(680), rangeValue);
            }
            mapRequest.v(currentTask.getItem().getId());
            mapRequest.g(3);
            requests.add(mapRequest);
            segmentPaths.add(segmentDir + g.a.a.a.a(683));
        }
        // This seeds the running range, so a first segment whose byte range has no offset starts
        // at 0.
        i.l range = new i.l<>(0L, 0L);
        int size = segmentList.size();
        for (int index = 0; index < size; index++) {
            Segment segment = segmentList.get(index);
            // Files are named by segment number, counted from getSegmentStartIndex(), and the same
            // number is recorded in segmentPaths below.
            f.d.a.r request = new f.d.a.r(segment.getUrl(), downloadDir + "/" + (getSegmentStartIndex() + index));
            for (List header : i.u.l.t(currentTask.getItem().getHeaders(), 2)) {
                request.a((String) i.u.l.z(header), (String) i.u.l.G(header));
            }
            if (segment.getByteRange() != null) {
                f.c.a.e0.a byteRange = segment.getByteRange();
                long start;
                // a byte range without an offset continues from the previous range
                if (byteRange.a() != null) {
                    start = byteRange.a();
                } else {
                    start = ((Number) range.g()).longValue();
                }
                // The end of the range is inclusive. An offset of 100 with a length of 50 gives
                // 100 to 149.
                range = new i.l<>(start, start + byteRange.b() - 1L);
                String rangeValue = g.a.a.a.a(685) + ((Number) range.e()).longValue() + "-"
                        + ((Number) range.g()).longValue();
                Utils.log(g.a.a.a.a(686) + rangeValue);
                request.a(g.a.a.a.a(687), rangeValue);
            }
            request.v(currentTask.getItem().getId());
            request.g(3);
            requests.add(request);
            segmentPaths.add(segmentDir + '/' + (getSegmentStartIndex() + index));
        }
        Utils.log(g.a.a.a.a(690) + ((Segment) i.u.l.z(segmentList)).getUrl() + g.a.a.a.a(691) + downloadDir + "/"
                + ((Segment) i.u.l.z(segmentList)).getName());
        Utils.log(g.a.a.a.a(692) + ((Segment) i.u.l.G(segmentList)).getUrl() + g.a.a.a.a(693) + downloadDir + "/"
                + ((Segment) i.u.l.G(segmentList)).getName());
        // All queued requests, including the init segment, are handed to the downloader in one
        // call.
        downloader.F(requests, result -> {
        });
    }

    public static final String getSaveDir(DownloadNewService service) {
        return service.saveDir;
    }

    public static final void setDownloader(DownloadNewService service, f.d.a.e_2 downloader) {
        service.downloader = downloader;
    }

    private final void selectPlaylist() {
        if (!pendingTasks.isEmpty()) {
            // the first pending task is already being downloaded
            if (currentTask != null
                    && currentTask.getItem().getId() == ((DownloadTask) i.u.l.z(pendingTasks)).getItem().getId()) {
                return;
            }
            // The task stays in pendingTasks while it runs. The check above compares it by id to
            // avoid restarting the same task.
            currentTask = (DownloadTask) i.u.l.z(pendingTasks);
            Utils.log(g.a.a.a.a(623) + currentTask.getItem().getId() + g.a.a.a.a(625) + pendingTasks.size());
            // tempDir is null until a task has set it, so there is nothing to clean on the first
            // run.
            if (tempDir != null) {
                StorageUtil.INSTANCE.clean(new File(tempDir));
            }
            requests.clear();
            videoSegments.clear();
            audioSegments.clear();
            // saveDir is looked up again for every task.
            saveDir = StorageUtil.INSTANCE.getExternalStorageDir(this, getPrefs(), false, R.string.no_sd_card_found);
            fileName = String.valueOf(currentTask.getItem().getId());
            // pick a file name that is not taken yet
            while (new File(saveDir + '/' + fileName + g.a.a.a.a(630)).exists()) {
                fileName = fileName + g.a.a.a.a(632);
            }
            // Any type other than these two is treated as a single file at the item's URL.
            if (!Objects.equals(currentTask.getItem().getType(), g.a.a.a.a(634))
                    && !Objects.equals(currentTask.getItem().getType(), g.a.a.a.a(636))) {
                directFileUrl = currentTask.getItem().getUrl();
                directDownloadProgress = 0;
            } else {
                // Playlist progress and merge state are reset only for playlist tasks.
                videoSegments.addAll(currentTask.getPlaylist().getVideoSegments());
                audioSegments.addAll(currentTask.getPlaylist().getAudioSegments());
                isMerging = false;
                completedSegments = 0;
                startTime = 0L;
                downloadedBytes = 0L;
                progressPercent = 0;
                title = g.a.a.a.a(639);
                useSubFolder = false;
                encryptionKeys.clear();
                hasInitSegment = false;
                downloadingAudio = false;
                audioDownloaded = false;
                videoDownloaded = false;
                mergeFailed = false;
                mediaInfo = null;
            }
            // These fields are reset for every task, whatever its type.
            isFinished = false;
            segmentRetries.clear();
            retryCount = 0;
            finishedDownloadIds.clear();
            startDownloader();
            return;
        }
        Utils.log(g.a.a.a.a(619));
        // If the queue is empty and nothing has finished, every download is stopped. Otherwise the
        // downloader gets a final call and a broadcast is sent with the flag set to true.
        if (finishedTasks.isEmpty()) {
            stopAllDownloads();
        } else {
            runIfNotCancelled(() -> {
                getDownloader(this).n();
                return i.t.a;
            });
            e.n.a.a broadcastManager = e.n.a.a.b(this);
            broadcastManager.d(new Intent(g.a.a.a.a(620)).putExtra(g.a.a.a.a(621), true));
        }
    }

    public static final long getStartTime(DownloadNewService service) {
        return service.startTime;
    }

    public static final void setAudioDownloaded(DownloadNewService service, boolean downloaded) {
        service.audioDownloaded = downloaded;
    }
}
