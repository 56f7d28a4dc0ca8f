// Small working stand-in for the unavailable download library (callback type), written from its callers.
package f.d.b;

@FunctionalInterface
public interface n<R> {
    void a(R result);
}
