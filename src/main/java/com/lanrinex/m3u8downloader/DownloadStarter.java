/*
 * Restarts the download for the segment that DownloadErrorHandler failed on. It builds a new
 * request from the handler's key and the same $filePath the handler deleted, and copies the task
 * entry's headers onto it. It then sets the entry id and HIGH and hands the request to the fetch
 * object with DownloadSuccessLogger attached. RetryOnSuccess and RetryOnFailure both call
 * startDownload, and invoke lets the class run as a no-argument Kotlin function.
 */
package com.lanrinex.m3u8downloader;

import java.util.Iterator;
import java.util.List;

import kotlin.Unit;
import kotlin.jvm.functions.Function0;
import kotlin.jvm.internal.Lambda;

final class DownloadStarter extends Lambda implements Function0 {
    final DownloadErrorHandler errorHandler;

    public final void startDownload() {
        f.d.a.e_2 fetch = DownloadNewService.getFetch(errorHandler.service);
        f.d.a.r request = new f.d.a.r(errorHandler.key, errorHandler.$filePath);
        // Consecutive entries are taken two at a time and added to the request
        Iterator iterator = i.u.l.t(DownloadNewService.getDownloadTask(errorHandler.service).getEntry().getHeaders(), 2).iterator();

        while (iterator.hasNext()) {
            List header = (List) iterator.next();
            // Each chunk supplies two strings from the entry's headers list for one call on the
            // request.
            request.a((String) i.u.l.z(header), (String) i.u.l.G(header));
        }

        request.v(DownloadNewService.getDownloadTask(errorHandler.service).getEntry().getId());
        request.K(f.d.a.p.HIGH);
        // Only the request and DownloadSuccessLogger are passed; the other callback argument is
        // left null.
        f.d.a.e_2.a.c(fetch, request, new DownloadSuccessLogger(this), null, 4, null);
    }

    @Override
    public Object invoke() {
        this.startDownload();
        return Unit.INSTANCE;
    }

    DownloadStarter(DownloadErrorHandler errorHandler) {
        super(0);
        this.errorHandler = errorHandler;
    }
}
