// Small working stand-in for the unavailable download library (download events), written from its callers.
// Every event arrives on the main looper.
package f.d.a;

import java.util.List;

public interface l {
    /** Completed. */
    void x(b download);

    /** Started: the server answered and the total is known (-1 if the server gave none). */
    void a(b download, List<? extends f.d.b.c> blocks, int blockCount);

    /** Paused. */
    void q(b download);

    /** Progress. */
    void b(b download, long etaMillis, long bytesPerSecond);

    /** Cancelled. */
    void g(b download);

    /** Failed after its retries; the throwable may be null. */
    void c(b download, d_2 error, Throwable throwable);
}
