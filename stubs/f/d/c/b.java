// Small working stand-in for the unavailable download library's OkHttp part, written from its callers: the
// default cookie jar, which keeps every cookie the servers set.
package f.d.c;

import java.net.CookieManager;
import java.net.CookiePolicy;

import okhttp3.CookieJar;
import okhttp3.JavaNetCookieJar;

public final class b {
    private b() {
    }

    public static CookieJar a() {
        return new JavaNetCookieJar(new CookieManager(null, CookiePolicy.ACCEPT_ALL));
    }
}
