/*
 * Exercises StorageUtil's file merge and copy, its choice of download folder and its HTTP client
 * builder. It runs against a temporary folder, Robolectric's storage and toast shadows, and a
 * loopback HTTP server. Preferences are written with commit before each call, so the code under
 * test reads the new values at once.
 */
package com.lanrinex.m3u8downloader;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;

import android.content.Context;
import android.content.SharedPreferences;
import android.os.Environment;
import android.preference.PreferenceManager;

import com.lanrinex.m3u8downloader.settings.SettingsHelper;
import com.sun.net.httpserver.Headers;
import com.sun.net.httpserver.HttpExchange;
import com.sun.net.httpserver.HttpHandler;
import com.sun.net.httpserver.HttpServer;

import java.io.File;
import java.io.IOException;
import java.net.InetAddress;
import java.net.InetSocketAddress;
import java.nio.charset.StandardCharsets;
import java.nio.file.Files;
import java.util.ArrayList;
import java.util.List;
import java.util.Map;

import okhttp3.OkHttpClient;
import okhttp3.Request;

import org.junit.Rule;
import org.junit.Test;
import org.junit.rules.TemporaryFolder;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowEnvironment;
import org.robolectric.shadows.ShadowToast;

@RunWith(RobolectricTestRunner.class)
public class StorageUtilTest {
    @Rule
    public TemporaryFolder tmp = new TemporaryFolder();

    private final Context context = RuntimeEnvironment.getApplication();
    /**
     * The same default preferences the code under test is given, so values written here reach it.
     */
    private final SharedPreferences prefs = PreferenceManager.getDefaultSharedPreferences(context);

    @Test
    public void mergesSegmentsInListOrderAndCopiesASingleOne() throws IOException {
        String first = write("0", "first,");
        String second = write("1", "second,");
        String third = write("2", "third");
        String merged = new File(tmp.getRoot(), "merged").getPath();

        // Parts are joined in array order, not by file name, and success returns 1.
        assertEquals(1, StorageUtil.INSTANCE.mergeFiles(merged, new String[] { third, first, second }));
        assertEquals("third" + "first," + "second,", read(merged));

        File copy = new File(tmp.getRoot(), "copy");
        assertTrue(StorageUtil.INSTANCE.copyFile(new File(second), copy));
        assertEquals("second,", read(copy.getPath()));

        String missing = new File(tmp.getRoot(), "missing").getPath();
        // A missing part makes the merge return 0.
        assertEquals(0, StorageUtil.INSTANCE.mergeFiles(merged, new String[] { first, missing }));
    }

    @Test
    public void downloadFolderComesFromTheSettings() {
        // Mounted storage with no download_folder set gives a folder named after the app.
        ShadowEnvironment.setExternalStorageState(Environment.MEDIA_MOUNTED);
        String folder = StorageUtil.INSTANCE.getExternalStorageDir(context, prefs, false, R.string.no_sd_card_found);
        assertEquals(context.getString(R.string.app_name), new File(folder).getName());

        // A download_folder value in the settings is returned unchanged.
        prefs.edit().putString("download_folder", "/storage/videos").commit();
        assertEquals("/storage/videos",
                StorageUtil.INSTANCE.getExternalStorageDir(context, prefs, false, R.string.no_sd_card_found));

        // When storage is removed, the app's internal files directory is used and the
        // no_sd_card_found toast is shown.
        ShadowEnvironment.setExternalStorageState(Environment.MEDIA_REMOVED);
        assertEquals(context.getFilesDir().getAbsolutePath(),
                StorageUtil.INSTANCE.getExternalStorageDir(context, prefs, false, R.string.no_sd_card_found));
        assertEquals(context.getString(R.string.no_sd_card_found), ShadowToast.getTextOfLatestToast());
    }

    @Test
    public void customHeadersGoOnEveryRequest() throws IOException {
        // Two header lines separated by a newline; X-Token's value a:b must keep its colon, so
        // only the first colon on a line separates name from value.
        prefs.edit().putString("custom_headers", "Referer: http://example.org/page\nX-Token: a:b").commit();
        // The service flattens the parsed headers into name, value, name, value.
        List<String> headers = new ArrayList<>();
        for (Map.Entry<String, String> header
                : HeaderUtils.Companion.parseHeaders(SettingsHelper.INSTANCE.getCustomHeaders(prefs)).entrySet()) {
            headers.add(header.getKey());
            headers.add(header.getValue());
        }
        final List<Headers> seen = new ArrayList<>();
        // Port 0 takes any free port on the loopback address only.
        HttpServer server = HttpServer.create(new InetSocketAddress(InetAddress.getLoopbackAddress(), 0), 0);
        server.createContext("/", new HttpHandler() {
            @Override
            public void handle(HttpExchange exchange) throws IOException {
                seen.add(exchange.getRequestHeaders());
                // 204 with length -1 sends no response body, so execute() returns at once.
                exchange.sendResponseHeaders(204, -1);
                exchange.close();
            }
        });
        server.start();
        try {
            // One client serves both requests, so the headers must be applied to every call and
            // not just the first.
            OkHttpClient client = StorageUtil.INSTANCE.newHttpClientBuilder(headers).build();
            String base = "http://localhost:" + server.getAddress().getPort() + "/";
            client.newCall(new Request.Builder().url(base + "0.ts").build()).execute().close();
            client.newCall(new Request.Builder().url(base + "1.ts").build()).execute().close();
        } finally {
            server.stop(0);
        }
        assertEquals(2, seen.size());
        for (Headers received : seen) {
            assertEquals("http://example.org/page", received.getFirst("Referer"));
            assertEquals("a:b", received.getFirst("X-Token"));
        }
    }

    private String write(String name, String text) throws IOException {
        File file = new File(tmp.getRoot(), name);
        Files.write(file.toPath(), text.getBytes(StandardCharsets.UTF_8));
        return file.getPath();
    }

    private static String read(String path) throws IOException {
        return new String(Files.readAllBytes(new File(path).toPath()), StandardCharsets.UTF_8);
    }
}
