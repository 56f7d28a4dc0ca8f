/*
 * Writes the received list's size and name() of its first element's g() value between fixed texts.
 * An empty list cannot be handled, because element 0 is always read.
 */
package com.lanrinex.m3u8downloader;

import java.util.List;

final class ListResultLogger<R> implements f.d.b.n<List<? extends i.l<? extends f.d.a.r, ? extends f.d.a.d_2>>> {
    public static final ListResultLogger INSTANCE = new ListResultLogger();

    ListResultLogger() {
    }

    @Override
    public final void a(List<? extends i.l<? extends f.d.a.r, ? extends f.d.a.d_2>> result) {
        i.z.d.i_2.e(result, g.a.a.a.a(27));
        Notifier.log(g.a.a.a.a(28) + result.size() + g.a.a.a.a(29) + result.get(0).g().name());
    }
}
