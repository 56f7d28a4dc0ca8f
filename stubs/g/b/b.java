// Small stand-in for io.reactivex.Observable under its shrunk name; it delegates to a real io.reactivex.Observable.
package g.b;

import io.reactivex.Observable;
import io.reactivex.Observer;
import io.reactivex.Scheduler;
import io.reactivex.disposables.Disposable;
import java.util.concurrent.Callable;

/**
 * A final wrapper that hands each call to a real Observable it holds, unlike RxJava, whose
 * Observable is an abstract class that its operators subclass.
 */
public final class b<T> implements c<T> {
    private final Observable<T> observable;

    private b(Observable<T> observable) {
        this.observable = observable;
    }

    public static <T> b<T> c(final Callable<? extends c<? extends T>> supplier) {
        return new b<>(Observable.<T>defer(supplier::call));
    }

    public static <T> b<T> d(T item) {
        return new b<>(Observable.just(item));
    }

    public final b<T> j(Scheduler scheduler) {
        return new b<>(observable.subscribeOn(scheduler));
    }

    public final b<T> e(Scheduler scheduler) {
        return new b<>(observable.observeOn(scheduler));
    }

    public final Disposable g(g.b.n.c<? super T> onNext, g.b.n.c<? super Throwable> onError) {
        return observable.subscribe(onNext, onError);
    }

    @Override
    public void subscribe(Observer<? super T> observer) {
        observable.subscribe(observer);
    }
}
