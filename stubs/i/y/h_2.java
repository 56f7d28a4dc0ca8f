// Small stand-in for kotlin.io.TextStreamsKt under its shrunk name; it delegates to the real TextStreamsKt.
package i.y;

import java.io.Reader;
import kotlin.Unit;
import kotlin.io.TextStreamsKt;

public final class h_2 {
    private h_2() {
    }

    /** Reads every line and hands it to the action; the action's own result is dropped, as Kotlin's forEachLine does. */
    public static void c(Reader reader, final i.z.c.l action) {
        TextStreamsKt.forEachLine(reader, line -> {
            action.invoke(line);
            return Unit.INSTANCE;
        });
    }
}
