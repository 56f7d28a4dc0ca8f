/*
 * Performs one HTTP GET per call with HttpURLConnection, sending the given headers and following
 * redirects. It packs the status code, content length, body stream, the named response headers and
 * a reference to disconnect into the result object.
 */
package com.lanrinex.m3u8downloader;

import java.io.ByteArrayInputStream;
import java.io.IOException;
import java.io.InputStream;
import java.net.HttpURLConnection;
import java.net.URL;
import java.util.LinkedHashMap;
import java.util.List;
import java.util.Map;

/** Fetches each download of the queue with a plain HttpURLConnection. */
public class ExecutionConfig implements f.d.b.e_2 {
    /**
     * Applied to both connecting and reading, 60 seconds each; a server that stalls makes
     * getResponseCode or a later read throw SocketTimeoutException.
     */
    private static final int TIMEOUT_MS = 60000;

    public ExecutionConfig(f.d.b.e_2.a type) {
    }

    @Override
    public f.d.b.e_2.b execute(String url, Map<String, String> headers) throws IOException {
        HttpURLConnection connection = (HttpURLConnection) new URL(url).openConnection();
        connection.setConnectTimeout(TIMEOUT_MS);
        connection.setReadTimeout(TIMEOUT_MS);
        connection.setInstanceFollowRedirects(true);
        for (Map.Entry<String, String> header : headers.entrySet()) {
            connection.setRequestProperty(header.getKey(), header.getValue());
        }
        int code = connection.getResponseCode();
        // From status 400 on, the body comes from the error stream, which can be null; the empty
        // stream below stands in for it then.
        InputStream body = code >= 400 ? connection.getErrorStream() : connection.getInputStream();
        // the status line is listed under a null name
        Map<String, List<String>> responseHeaders = new LinkedHashMap<>();
        for (Map.Entry<String, List<String>> header : connection.getHeaderFields().entrySet()) {
            if (header.getKey() != null) {
                responseHeaders.put(header.getKey(), header.getValue());
            }
        }
        // getContentLengthLong gives -1 when the length is unknown; disconnect is handed over so
        // the caller can release the connection once it has read the body.
        return new f.d.b.e_2.b(code, connection.getContentLengthLong(),
                body != null ? body : new ByteArrayInputStream(new byte[0]), responseHeaders, connection::disconnect);
    }
}
