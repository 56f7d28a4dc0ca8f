/*
 * Stateless callback that logs a fixed message followed by the number of pairs in the received
 * list. The single INSTANCE serves every use.
 */
package com.lanrinex.m3u8downloader;

import java.util.List;

final class ListCountLogger<R> implements f.d.b.n<List<? extends i.l<? extends f.d.a.r, ? extends f.d.a.d_2>>> {
    public static final ListCountLogger INSTANCE = new ListCountLogger();

    ListCountLogger() {
    }

    @Override
    public final void a(List<? extends i.l<? extends f.d.a.r, ? extends f.d.a.d_2>> result) {
        i.z.d.i_2.e(result, g.a.a.a.a(1798));
        Notifier.log(g.a.a.a.a(1799) + result.size());
    }
}
