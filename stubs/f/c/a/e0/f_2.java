// Stand-in for open-m3u8's MapInfo (shrunk name f.c.a.e0.f_2); the served open-m3u8 0.2.4 lacks it.
// A small value class written from its callers: the init segment of EXT-X-MAP, its URI and optional byte range.
package f.c.a.e0;

import java.io.Serializable;

public final class f_2 implements Serializable {
    private final String uri;
    private final a byteRange;

    public f_2(String uri, a byteRange) {
        this.uri = uri;
        this.byteRange = byteRange;
    }

    /** The byte range, or null for the whole resource. */
    public a a() {
        return byteRange;
    }

    public String b() {
        return uri;
    }
}
