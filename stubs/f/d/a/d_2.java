// Small working stand-in for the unavailable download library (why a download or a call failed), written from
// its callers.
package f.d.a;

public enum d_2 {
    NONE(0),
    UNKNOWN(1),
    CONNECTION_TIMED_OUT(2),
    NO_NETWORK_CONNECTION(3),
    NO_STORAGE_SPACE(4),
    FILE_NOT_CREATED(5),
    HTTP_NOT_FOUND(6),
    REQUEST_NOT_SUCCESSFUL(7),
    REQUEST_DOES_NOT_EXIST(8),
    UNKNOWN_IO_ERROR(9);

    private final int value;
    // The response behind the error last reported, set on the main looper just before the report.
    private volatile f.d.b.e_2.b httpResponse;

    d_2(int value) {
        this.value = value;
    }

    public int c() {
        return value;
    }

    /** The HTTP response of the failed request, or null when the error did not come from one. */
    public f.d.b.e_2.b a() {
        return httpResponse;
    }

    void setHttpResponse(f.d.b.e_2.b response) {
        this.httpResponse = response;
    }
}
