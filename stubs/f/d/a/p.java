// Small working stand-in for the unavailable download library (queue priority), written from its callers.
package f.d.a;

public enum p {
    NORMAL,
    HIGH
}
