// Small working stand-in for the unavailable download library (the download queue), written from its callers.
// Downloads run on background threads, at most the configured number at a time; listener events and the
// callbacks given to the calls below arrive on the main looper.
package f.d.a;

import java.util.List;
import java.util.Set;

import f.d.b.n;

public interface e_2 {
    /** The factory of queues, also holding the calls with default arguments. */
    a a = new a();

    /** Closed. */
    boolean z();

    /** The downloads of a group. */
    e_2 H(int group, n<List<? extends f.d.a.b>> func);

    /** A group with its downloads. */
    e_2 G(int group, n<i_2> func);

    /** Resumes a paused download. */
    e_2 g(int id);

    /** Queues a failed or cancelled download again. */
    e_2 J(int id);

    /** Resumes the paused downloads of a group. */
    e_2 v(int group);

    /** Pauses the queued and running downloads of a group. */
    e_2 D(int group);

    /** Cancels every download that is not completed. */
    e_2 n();

    /** Queues the requests; func gets each request with NONE or the error that kept it out. */
    e_2 F(List<? extends r> requests, n<List<? extends i.l<? extends r, ? extends d_2>>> func);

    /** Queues one request; a request already queued or running stays as it is. */
    e_2 enqueue(r request, n<r> func, n<d_2> func2);

    /** Removes a download from the queue (its file stays); func gets it with status REMOVED. */
    e_2 w(int id, n<f.d.a.b> func, n<d_2> func2);

    /** Cancels a download (its file stays); func gets it. */
    e_2 cancel(int id, n<f.d.a.b> func, n<d_2> func2);

    /** Adds a listener. */
    e_2 E(l listener);

    /** Removes a listener. */
    e_2 h(l listener);

    /** The listeners. */
    Set<l> s();

    /** Namespace. */
    String f();

    void close();

    class b {
        private static f_2 defaultConfiguration;
        private static e_2 defaultInstance;

        /** The shared queue, built from the default configuration when there is none or it was closed. */
        public e_2 a() {
            synchronized (b.class) {
                if (defaultInstance == null || defaultInstance.z()) {
                    if (defaultConfiguration == null) {
                        throw new IllegalStateException("no default configuration set");
                    }
                    defaultInstance = new FetchQueue(defaultConfiguration);
                }
                return defaultInstance;
            }
        }

        /** A new queue. */
        public e_2 b(f_2 configuration) {
            return new FetchQueue(configuration);
        }

        /** Sets the default configuration; a shared queue built from the old one is closed. */
        public void c(f_2 configuration) {
            synchronized (b.class) {
                if (defaultInstance != null && defaultConfiguration != configuration) {
                    defaultInstance.close();
                    defaultInstance = null;
                }
                defaultConfiguration = configuration;
            }
        }
    }

    class a extends b {
        /** enqueue with defaults: bit 2 of mask drops func, bit 4 drops func2. */
        public static e_2 c(e_2 fetch, r request, n<r> func, n<d_2> func2, int mask, Object marker) {
            return fetch.enqueue(request, (mask & 2) != 0 ? null : func, (mask & 4) != 0 ? null : func2);
        }

        /** cancel with defaults: bit 2 of mask drops func, bit 4 drops func2. */
        public static e_2 a(e_2 fetch, int id, n<f.d.a.b> func, n<d_2> func2, int mask, Object marker) {
            return fetch.cancel(id, (mask & 2) != 0 ? null : func, (mask & 4) != 0 ? null : func2);
        }
    }
}
