/*
 * Stateless callback that logs a fixed message containing the received item's getId() and o()
 * results. One INSTANCE serves all callers.
 */
package com.lanrinex.m3u8downloader;

final class TaskInfoLogger<R> implements f.d.b.n<f.d.a.b> {
    public static final TaskInfoLogger INSTANCE = new TaskInfoLogger();

    TaskInfoLogger() {
    }

    @Override
    public final void a(f.d.a.b info) {
        i.z.d.i_2.e(info, g.a.a.a.a(69));
        Notifier.log(g.a.a.a.a(70) + info.getId() + g.a.a.a.a(71) + info.o());
    }
}
