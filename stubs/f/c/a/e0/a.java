// Stand-in for open-m3u8's ByteRange (shrunk name f.c.a.e0.a); the served open-m3u8 0.2.4 lacks it.
// A small value class written from its callers: a sub-range of `length` bytes starting at `offset`
// (null offset: it follows the previous range, as HLS's EXT-X-BYTERANGE says).
package f.c.a.e0;

import java.io.Serializable;

public final class a implements Serializable {
    private final long length;
    private final Long offset;

    public a(long length, Long offset) {
        this.length = length;
        this.offset = offset;
    }

    /** The offset, or null when none is given. */
    public Long a() {
        return offset;
    }

    /** The length in bytes. */
    public long b() {
        return length;
    }
}
