// Small stand-in for io.reactivex.android.schedulers.AndroidSchedulers under its shrunk name; it delegates to RxAndroid.
package g.b.k.b;

import io.reactivex.Scheduler;
import io.reactivex.android.schedulers.AndroidSchedulers;

public final class a {
    private a() {
    }

    public static Scheduler a() {
        return AndroidSchedulers.mainThread();
    }
}
