// Small working stand-in for the unavailable download library (one block of a download), written from its callers.
package f.d.b;

public final class c {
    private final int downloadId;
    private final int position;
    private final long start;
    private final long end;
    private final long downloaded;

    public c(int downloadId, int position, long start, long end, long downloaded) {
        this.downloadId = downloadId;
        this.position = position;
        this.start = start;
        this.end = end;
        this.downloaded = downloaded;
    }

    @Override
    public String toString() {
        return "Block(download=" + downloadId + ", position=" + position + ", start=" + start + ", end=" + end
                + ", downloaded=" + downloaded + ")";
    }
}
