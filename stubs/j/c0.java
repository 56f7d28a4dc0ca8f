// Small stand-in for okhttp3.OkHttpClient under its shrunk name; it holds the real okhttp3.OkHttpClient, and the nested
// class a stands for okhttp3.OkHttpClient.Builder and delegates to a real Builder.
package j;

import java.util.concurrent.TimeUnit;
import okhttp3.Cache;
import okhttp3.CookieJar;
import okhttp3.OkHttpClient;

public final class c0 {
    public final OkHttpClient client;

    public c0(OkHttpClient client) {
        this.client = client;
    }

    public static final class a {
        public final OkHttpClient.Builder builder;

        public a() {
            this.builder = new OkHttpClient.Builder();
        }

        public a M(long timeout, TimeUnit unit) {
            builder.readTimeout(timeout, unit);
            return this;
        }

        public a d(long timeout, TimeUnit unit) {
            builder.connectTimeout(timeout, unit);
            return this;
        }

        public a b(Cache cache) {
            builder.cache(cache);
            return this;
        }

        public a e(CookieJar cookieJar) {
            builder.cookieJar(cookieJar);
            return this;
        }

        public a f(boolean followRedirects) {
            builder.followRedirects(followRedirects);
            return this;
        }

        public a g(boolean followSslRedirects) {
            builder.followSslRedirects(followSslRedirects);
            return this;
        }

        public a N(boolean retryOnConnectionFailure) {
            builder.retryOnConnectionFailure(retryOnConnectionFailure);
            return this;
        }

        public c0 a() {
            return new c0(builder.build());
        }
    }
}
