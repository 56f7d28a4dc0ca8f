/*
 * Logs the list size and name() of the first element's g() value. The list must not be empty,
 * since get(0) is read unconditionally.
 */
package com.lanrinex.m3u8downloader;

import java.util.List;

final class ListFirstNameLogger<R> implements f.d.b.n<List<? extends i.l<? extends f.d.a.r, ? extends f.d.a.d_2>>> {
    public static final ListFirstNameLogger INSTANCE = new ListFirstNameLogger();

    ListFirstNameLogger() {
    }

    @Override
    public final void a(List<? extends i.l<? extends f.d.a.r, ? extends f.d.a.d_2>> result) {
        i.z.d.i_2.e(result, g.a.a.a.a(1044));
        Notifier.log(g.a.a.a.a(1045) + result.size() + g.a.a.a.a(1046) + result.get(0).g().name());
    }
}
