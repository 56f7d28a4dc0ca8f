// Small stand-in for io.reactivex.functions.Consumer under its shrunk name; it is a Consumer itself, accept(T) calls a(T).
package g.b.n;

public interface c<T> extends io.reactivex.functions.Consumer<T> {
    void a(T value);

    @Override
    default void accept(T value) {
        a(value);
    }
}
