// Small working stand-in for the unavailable download library (the transfer interface a queue runs its
// downloads through), written from its callers.
package f.d.b;

import java.io.Closeable;
import java.io.IOException;
import java.io.InputStream;
import java.util.List;
import java.util.Map;

public interface e_2 {

    /** How a file is fetched: in one sequential transfer. */
    enum a {
        SEQUENTIAL
    }

    /** An HTTP response: status code, headers and the body of any status. */
    final class b {
        private final int code;
        private final long contentLength;
        private final InputStream body;
        private final Map<String, List<String>> headers;
        private final Closeable connection;

        public b(int code, long contentLength, InputStream body, Map<String, List<String>> headers, Closeable connection) {
            this.code = code;
            this.contentLength = contentLength;
            this.body = body;
            this.headers = headers;
            this.connection = connection;
        }

        public int c() {
            return code;
        }

        public Map<String, List<String>> h() {
            return headers;
        }

        /** Body length in bytes, -1 when unknown. */
        public long getContentLength() {
            return contentLength;
        }

        public InputStream getBody() {
            return body;
        }

        public void close() {
            try {
                connection.close();
            } catch (IOException | RuntimeException ignored) {
                // the connection is already gone
            }
        }

        @Override
        public String toString() {
            return "Response(code=" + code + ", headers=" + headers + ")";
        }
    }

    /** Sends a GET for the url with the headers (a Range header included) and returns the response. */
    b execute(String url, Map<String, String> headers) throws IOException;
}
