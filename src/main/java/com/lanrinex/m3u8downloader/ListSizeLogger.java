/*
 * Callback with no state that logs a fixed message followed by the received list's size. The
 * element contents are never read.
 */
package com.lanrinex.m3u8downloader;

import java.util.List;

final class ListSizeLogger<R> implements f.d.b.n<List<? extends i.l<? extends f.d.a.r, ? extends f.d.a.d_2>>> {
    public static final ListSizeLogger INSTANCE = new ListSizeLogger();

    ListSizeLogger() {
    }

    @Override
    public final void a(List<? extends i.l<? extends f.d.a.r, ? extends f.d.a.d_2>> result) {
        i.z.d.i_2.e(result, g.a.a.a.a(495));
        Notifier.log(g.a.a.a.a(496) + result.size());
    }
}
