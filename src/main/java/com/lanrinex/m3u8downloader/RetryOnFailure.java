/*
 * Callback that logs a fixed message and then calls startDownload, so this outcome also requests
 * the segment again through the same DownloadStarter.
 */
package com.lanrinex.m3u8downloader;

final class RetryOnFailure<R> implements f.d.b.n<f.d.a.d_2> {
    final DownloadStarter $startDownload;

    @Override
    public final void a(f.d.a.d_2 result) {
        i.z.d.i_2.e(result, g.a.a.a.a(266));
        Notifier.log(g.a.a.a.a(267));
        $startDownload.startDownload();
    }

    RetryOnFailure(DownloadStarter startDownload) {
        this.$startDownload = startDownload;
    }
}
