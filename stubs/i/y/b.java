// Small stand-in for kotlin.io.FilesKt under its shrunk name; it delegates to the real FilesKt.
package i.y;

import java.io.File;
import kotlin.io.FilesKt;

public final class b {
    private b() {
    }

    public static void c(File file, byte[] bytes) {
        FilesKt.writeBytes(file, bytes);
    }
}
