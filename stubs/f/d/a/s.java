// Small working stand-in for the unavailable download library (what a download request carries), written
// from its callers.
package f.d.a;

import java.util.LinkedHashMap;
import java.util.Map;

public class s {
    final Map<String, String> headers = new LinkedHashMap<>();
    int groupId;
    int autoRetryAttempts;
    p priority = p.NORMAL;

    /** Adds a header sent with the request; a Range header limits the transfer to that range. */
    public void a(String name, String value) {
        headers.put(name, value);
    }

    public void v(int groupId) {
        this.groupId = groupId;
    }

    /** How many times a failed transfer is tried again. */
    public void g(int attempts) {
        this.autoRetryAttempts = attempts;
    }

    public void K(p priority) {
        this.priority = priority;
    }
}
