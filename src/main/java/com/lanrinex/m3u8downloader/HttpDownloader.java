package com.lanrinex.m3u8downloader;

import java.io.IOException;
import java.util.Map;

import okhttp3.CookieJar;
import okhttp3.OkHttpClient;
import okhttp3.Request;
import okhttp3.Response;
import okhttp3.ResponseBody;

/**
 * Fetches each download of the queue through the task's OkHttp client. Without the cookie jar (a task that
 * brings its own header value) the client keeps no cookies between requests.
 */
public class HttpDownloader implements f.d.b.e_2 {
    private final OkHttpClient client;

    public HttpDownloader(OkHttpClient client, f.d.b.e_2.a type, boolean useCookieJar) {
        this.client = useCookieJar ? client : client.newBuilder().cookieJar(CookieJar.NO_COOKIES).build();
    }

    @Override
    public f.d.b.e_2.b execute(String url, Map<String, String> headers) throws IOException {
        Request.Builder request = new Request.Builder().url(url);
        for (Map.Entry<String, String> header : headers.entrySet()) {
            request.header(header.getKey(), header.getValue());
        }
        Response response = client.newCall(request.build()).execute();
        ResponseBody body = response.body();
        return new f.d.b.e_2.b(response.code(), body.contentLength(), body.byteStream(),
                response.headers().toMultimap(), response);
    }
}
