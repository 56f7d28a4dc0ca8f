// Small stand-in for io.reactivex.disposables.CompositeDisposable under its shrunk name; it delegates to a real one.
package g.b.l;

import io.reactivex.disposables.CompositeDisposable;
import io.reactivex.disposables.Disposable;

public final class a {
    private final CompositeDisposable disposables = new CompositeDisposable();

    public boolean d(Disposable disposable) {
        return disposables.add(disposable);
    }

    public boolean f() {
        return disposables.isDisposed();
    }

    public void c() {
        disposables.dispose();
    }
}
