// Small working stand-in for the unavailable download library (queue settings and their builder), written from
// its callers.
package f.d.a;

import android.content.Context;

public final class f_2 {
    final int concurrentLimit;
    final String namespace;
    final f.d.b.e_2 downloader;
    final boolean logging;

    private f_2(a builder) {
        this.concurrentLimit = builder.concurrentLimit;
        this.namespace = builder.namespace;
        this.downloader = builder.downloader;
        this.logging = builder.logging;
    }

    public static final class a {
        private int concurrentLimit = 1;
        private String namespace = "fetch";
        private f.d.b.e_2 downloader;
        private boolean logging;

        public a(Context context) {
        }

        /** How many downloads run at a time. */
        public a c(int limit) {
            this.concurrentLimit = Math.max(1, limit);
            return this;
        }

        /** Logs each download event to the Android log. */
        public a b(boolean enabled) {
            this.logging = enabled;
            return this;
        }

        public a e(String namespace) {
            this.namespace = namespace;
            return this;
        }

        public a d(f.d.b.e_2 downloader) {
            this.downloader = downloader;
            return this;
        }

        public f_2 a() {
            if (downloader == null) {
                throw new IllegalStateException("no downloader set");
            }
            return new f_2(this);
        }
    }
}
