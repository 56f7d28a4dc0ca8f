// Small stand-in for kotlin.LazyKt under its shrunk name; it delegates to kotlin.LazyKt.lazy.
package i;

public final class h_2 {
    private h_2() {
    }

    public static <T> g_2<T> a(i.z.c.a<? extends T> initializer) {
        final kotlin.Lazy<T> lazy = kotlin.LazyKt.lazy(initializer);
        return new g_2<T>() {
            @Override
            public T getValue() {
                return lazy.getValue();
            }

            @Override
            public boolean isInitialized() {
                return lazy.isInitialized();
            }

            @Override
            public String toString() {
                return lazy.toString();
            }
        };
    }
}
