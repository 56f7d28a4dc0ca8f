/*
 * Callback that logs a fixed message with the received request's id and the key of the
 * DownloadErrorHandler, reached through $startDownload.errorHandler.
 */
package com.lanrinex.m3u8downloader;

final class DownloadSuccessLogger<R> implements f.d.b.n<f.d.a.r> {
    final DownloadStarter $startDownload;

    @Override
    public final void a(f.d.a.r result) {
        i.z.d.i_2.e(result, g.a.a.a.a(1716));
        Notifier.log(g.a.a.a.a(1717) + result.getId() + g.a.a.a.a(1718) + $startDownload.errorHandler.key);
    }

    DownloadSuccessLogger(DownloadStarter startDownload) {
        this.$startDownload = startDownload;
    }
}
