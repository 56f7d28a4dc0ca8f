// Small stand-in for io.reactivex.Single under its shrunk name; it delegates to a real io.reactivex.Single.
package g.b;

import io.reactivex.Scheduler;
import io.reactivex.Single;
import io.reactivex.disposables.Disposable;

public final class f_2<T> {
    private final Single<T> single;

    private f_2(Single<T> single) {
        this.single = single;
    }

    /**
     * Source gets only onSuccess and a (onError); io.reactivex.SingleEmitter also has
     * setCancellable, setDisposable and isDisposed.
     */
    public static <T> f_2<T> b(final i_2<T> source) {
        return new f_2<>(Single.<T>create(emitter -> source.a(new g_2<>(emitter))));
    }

    public final f_2<T> f(Scheduler scheduler) {
        return new f_2<>(single.subscribeOn(scheduler));
    }

    public final f_2<T> c(Scheduler scheduler) {
        return new f_2<>(single.observeOn(scheduler));
    }

    public final Disposable d(g.b.n.c<? super T> onSuccess, g.b.n.c<? super Throwable> onError) {
        return single.subscribe(onSuccess, onError);
    }
}
