/*
 * Handles a failed segment download. It logs the error, deletes the segment file, adds $index to
 * the service's failed segments and then picks one of three outcomes. With few failures, or with
 * the service retry counter above 3, it hands the segment to scheduleRetry. Otherwise it counts a
 * retry for key and either restarts the download through DownloadStarter or, once the per-key
 * count passes the limit, reports the failure and logs a detailed event. All the state it reads
 * and changes lives in the DownloadNewService, reached through that class's static helpers.
 */
package com.lanrinex.m3u8downloader;

import java.io.File;
import java.util.Map;

final class DownloadErrorHandler<T> implements g.b.n.c<Throwable> {
    final DownloadNewService service;
    /**
     * $index names the segment's file under the target directory. $position is passed only to
     * scheduleRetry.
     */
    final int $index;
    final String $filePath;
    final int $position;
    /**
     * key selects the entry in the retry map and is reused by DownloadStarter when it rebuilds the
     * request.
     */
    final String key;
    final f.d.a.b request;

    @Override
    public final void a(Throwable error) {
        // Logs first and then deletes the file at $filePath; the result of delete is ignored.
        Notifier.error(g.a.a.a.a(1065) + $index + g.a.a.a.a(1066) + error);
        (new File($filePath)).delete();
        DownloadNewService.getFailedSegments(service).add($index);
        // The restart path opens only when more than three segments have failed and the service
        // retry counter is at most 3. For example, a size of 4 with retries at 2 enters it, while
        // a size of 3 goes to the final else.
        if (DownloadNewService.getFailedSegments(service).size() > 3 && DownloadNewService.getRetries(service) <= 3) {
            Map retryMap = DownloadNewService.getRetryMap(service);
            Integer count = (Integer) DownloadNewService.getRetryMap(service).get(key);
            // A missing count is treated as 0. Under the at-most-3 rule below, the first failure
            // for a key stores 1 and the third stores 3, and both still restart. The fourth stores
            // 4 and goes to the reporting branch.
            retryMap.put(key, (count == null ? Integer.valueOf(0) : count).intValue() + 1);
            Integer newCount = (Integer) DownloadNewService.getRetryMap(service).get(key);
            // Restart the download through the fetch queue while the count for this key is at most 3
            if (i.z.d.i_2.g(newCount == null ? 0 : newCount, 3) <= 0) {
                DownloadNewService target = service;
                // Remaining retries drop by one on each restart; nothing here checks them against
                // zero.
                DownloadNewService.setRemainingRetries(target, DownloadNewService.getRemainingRetries(target) - 1);
                DownloadStarter starter = new DownloadStarter(this);
                // Both callbacks call startDownload, so the segment is requested again whichever
                // callback the fetch object invokes for request.getId().
                DownloadNewService.getFetch(service).w(request.getId(), new RetryOnSuccess(starter), new RetryOnFailure(starter));
            } else {
                // Past the per-key limit the segment is reported through access$1300. An event is
                // then logged with the index, segment count, file length, error, task entry info
                // and task tag.
                DownloadNewService.access$1300(service, g.a.a.a.a(1070), 0, g.a.a.a.a(1071) + $index + g.a.a.a.a(1072) + error, 2, null);
                Object logTarget = DownloadNewService.getLogTarget(service);
                String tag = g.a.a.a.a(1073);
                String title = g.a.a.a.a(1074);
                StringBuilder builder = new StringBuilder().append($index).append('/');
                String segmentCount;
                // The segment count uses fixed text when the directory is missing or listFiles
                // returns null. Otherwise it is the entry count, e.g. "12" for twelve files.
                if (!(new File(DownloadNewService.getSegmentDir(service))).exists()) {
                    segmentCount = g.a.a.a.a(1075);
                } else if ((new File(DownloadNewService.getSegmentDir(service))).listFiles() == null) {
                    segmentCount = g.a.a.a.a(1076);
                } else {
                    File[] files = (new File(DownloadNewService.getSegmentDir(service))).listFiles();
                    segmentCount = String.valueOf(files != null ? Integer.valueOf(files.length) : null);
                }
                EventLogger.logEvent(logTarget, tag, title,
                        builder.append(segmentCount).append(g.a.a.a.a(1077)).append((new File($filePath)).length())
                        .append(g.a.a.a.a(1078)).append(error).append(g.a.a.a.a(1079))
                        .append(DownloadNewService.getDownloadTask(service).getEntry().getInfo()).append(g.a.a.a.a(1080))
                        .append(DownloadNewService.getTaskTag(service)).toString());
            }
        } else {
            // The path removed is the target directory plus "/" plus $index. The removal result is
            // logged, and scheduleRetry then takes over with $position and $index.
            boolean removed = DownloadNewService.getPendingPaths(service).remove(DownloadNewService.getTargetDir(service) + "/" + $index);
            Notifier.log(g.a.a.a.a(1067) + DownloadNewService.access$getOutputDir2$p(service) + "/" + $index + g.a.a.a.a(1068) + removed);
            DownloadNewService.scheduleRetry(service, $position, $index, g.a.a.a.a(1069));
        }
    }

    DownloadErrorHandler(DownloadNewService service, int index, String filePath, int position, String key, f.d.a.b request) {
        this.service = service;
        this.$index = index;
        this.$filePath = filePath;
        this.$position = position;
        this.key = key;
        this.request = request;
    }
}
