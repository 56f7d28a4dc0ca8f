// Small working stand-in for the unavailable download library (download status), written from its callers.
package f.d.a;

public enum t {
    NONE,
    QUEUED,
    DOWNLOADING,
    PAUSED,
    COMPLETED,
    CANCELLED,
    FAILED,
    REMOVED,
    DELETED,
    ADDED
}
