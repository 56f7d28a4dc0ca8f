// Small working stand-in for the unavailable download library (the state of one download), written from its
// callers.
package f.d.a;

import java.util.Map;

public interface b {
    int getId();

    String getUrl();

    /** Status. */
    t y();

    /** File path. */
    String l();

    /** Total bytes, -1 while unknown. */
    long o();

    /** Bytes written so far. */
    long t();

    /** Progress in percent, -1 while the total is unknown. */
    int w();

    /** Bytes per second. */
    long G();

    /** Estimated milliseconds left, -1 while unknown. */
    long m();

    /** Request headers. */
    Map<String, String> h();
}
