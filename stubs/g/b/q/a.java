// Small stand-in for io.reactivex.schedulers.Schedulers under its shrunk name; it delegates to the real Schedulers.
package g.b.q;

import io.reactivex.Scheduler;
import io.reactivex.schedulers.Schedulers;

public final class a {
    private a() {
    }

    public static Scheduler a() {
        return Schedulers.computation();
    }

    public static Scheduler b() {
        return Schedulers.io();
    }
}
