// Small stand-in for io.reactivex.ObservableSource under its shrunk name; it is the real ObservableSource.
package g.b;

public interface c<T> extends io.reactivex.ObservableSource<T> {
}
