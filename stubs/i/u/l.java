// Small stand-in for kotlin.collections.CollectionsKt under its shrunk name; it delegates to the real CollectionsKt.
package i.u;

import java.util.List;
import kotlin.collections.CollectionsKt;

public final class l {
    private l() {
    }

    public static <T> T z(List<? extends T> list) {
        return CollectionsKt.first(list);
    }

    public static <T> T G(List<? extends T> list) {
        return CollectionsKt.last(list);
    }

    public static <T> List<List<T>> t(Iterable<? extends T> items, int size) {
        return CollectionsKt.chunked(items, size);
    }

    public static <T> int n(Iterable<? extends T> items, int defaultSize) {
        return CollectionsKt.collectionSizeOrDefault(items, defaultSize);
    }
}
