// Small stand-in for io.reactivex.SingleEmitter under its shrunk name; it delegates to a real io.reactivex.SingleEmitter.
package g.b;

import io.reactivex.SingleEmitter;

public final class g_2<T> {
    private final SingleEmitter<T> emitter;

    public g_2(SingleEmitter<T> emitter) {
        this.emitter = emitter;
    }

    public void onSuccess(T value) {
        emitter.onSuccess(value);
    }

    public void a(Throwable error) {
        emitter.onError(error);
    }
}
