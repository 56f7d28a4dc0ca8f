/*
 * On receiving its result, logs a fixed message and calls startDownload, restarting the segment
 * download through the shared DownloadStarter.
 */
package com.lanrinex.m3u8downloader;

final class RetryOnSuccess<R> implements f.d.b.n<f.d.a.b> {
    final DownloadStarter $startDownload;

    @Override
    public final void a(f.d.a.b it) {
        i.z.d.i_2.e(it, g.a.a.a.a(1159));
        Notifier.log(g.a.a.a.a(1160));
        $startDownload.startDownload();
    }

    RetryOnSuccess(DownloadStarter startDownload) {
        this.$startDownload = startDownload;
    }
}
