/*
 * Drives DownloadNewService's segment handling directly. setUp builds the service under
 * Robolectric, plants a proxied download queue and the fields the service's segment methods read.
 * Each test then invokes one private method, a static hook or a captured listener. It checks the
 * result in the service's own lists and counters, read back by reflection, and in the names of the
 * calls the queue received. The set, get and call helpers give reflective access to any private
 * field or method, and calls and listener are filled as the queue proxy is used.
 */
package com.lanrinex.m3u8downloader;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertTrue;

import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;
import android.content.IntentFilter;
import android.os.PowerManager;
import android.preference.PreferenceManager;

import androidx.core.app.NotificationCompat;
import androidx.localbroadcastmanager.content.LocalBroadcastManager;

import com.arthenica.mobileffmpeg.MediaInformation;
import com.lanrinex.m3u8downloader.model.Segment;

import java.io.File;
import java.lang.reflect.Field;
import java.lang.reflect.Method;
import java.lang.reflect.Proxy;
import java.util.ArrayList;
import java.util.Arrays;
import java.util.Collections;
import java.util.HashSet;
import java.util.List;
import java.util.Map;

import org.junit.Before;
import org.junit.Rule;
import org.junit.Test;
import org.junit.rules.TemporaryFolder;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.ShadowLooper;

/**
 * The service's segment jobs, run through its own methods. onCreate stops at the hidden notification-service
 * name, so the service is built without it and given the state its earlier steps would have set.
 */
@RunWith(RobolectricTestRunner.class)
public class DownloadNewServiceTest {
    /**
     * Gives each test a fresh directory that is deleted afterwards; the move and probe tests write
     * real files into it.
     */
    @Rule
    public TemporaryFolder tmp = new TemporaryFolder();
    /**
     * Built once per test in setUp, so no state carries over between tests.
     */
    private DownloadNewService service;
    /** Calls made on the download queue: method name followed by its arguments. */
    private final List<Object[]> calls = new ArrayList<>();
    /**
     * Only set when the service calls the queue's E method;
     * aZeroSizeDownloadIsDroppedAndCountedAsDone needs attachTaskListener to make that call before
     * it fires the listener.
     */
    private f.d.a.l listener;

    @Before
    public void setUp() throws Exception {
        // get() is called without create(), so no lifecycle method runs and every field the
        // segment code reads must be planted by the set calls below.
        service = Robolectric.buildService(DownloadNewService.class).get();
        // Every method on the queue lands in this handler, which records it before choosing a
        // return value.
        f.d.a.e_2 fetch = (f.d.a.e_2) Proxy.newProxyInstance(getClass().getClassLoader(), new Class<?>[]{f.d.a.e_2.class},
                (proxy, method, args) -> {
                    calls.add(new Object[]{method.getName(), args});
                    if (method.getName().equals("E")) {
                        // Keeps the object handed to E so a test can later drive it by hand.
                        listener = (f.d.a.l) args[0];
                    }
                    if (method.getName().equals("s")) {
                        // A fresh empty set for s on every call.
                        return new HashSet<>();
                    }
                    // Any other non-boolean, non-String result is the proxy itself, so calls that
                    // chain on the queue's return value keep reaching this handler.
                    return method.getReturnType() == boolean.class ? false : method.getReturnType() == String.class ? "" : proxy;
                });
        set("downloader", fetch);
        set("notificationBuilder", new NotificationCompat.Builder(service, "test"));
        set("logger", new EventLogger());
        set("mediaInfo", new MediaInformation(1000L, new ArrayList<>(), ""));
        // The item and task are passed as they stand; the task is planted as currentTask2 for the
        // segment methods to read.
        DownloadItem item = new DownloadItem(7, "http://localhost/list.m3u8", "hls", "Title", "", new ArrayList<>(),
                "", null, null, null, 896, null);
        set("currentTask2", new DownloadTask(item, null, false, false, null, 30, null));
        set("url", "http://localhost/list.m3u8");
        set("baseUrl", "");
        set("outputDir", "/tmp/work");
    }

    @Test
    public void segmentRequestsPutTheInitSegmentFirstAndChainByteRanges() throws Exception {
        // Ranges in this test are given as length, then start offset: 100 bytes from 0 is the init
        // request's 0-99 range.
        f.c.a.e0.f_2 map = new f.c.a.e0.f_2("http://localhost/init.mp4", new f.c.a.e0.a(100, 0L));
        // Starts at 100, right after the map, so 50 bytes give 100-149.
        segments2().add(new Segment("http://localhost/a.m4s", "a", 1f, null, null, map, new f.c.a.e0.a(50, 100L)));
        // No start offset, so the range goes on from the previous end: 150 plus 50 bytes gives
        // 150-199, on the same URL as the segment before.
        segments2().add(new Segment("http://localhost/a.m4s", "b", 1f, null, null, null, new f.c.a.e0.a(50, null)));
        // No byte range, so its request carries no header and rangeOf returns null.
        segments2().add(new Segment("http://localhost/c.m4s", "c", 1f, null, null, null, null));

        call("startSimpleDownload");

        List<f.d.a.r> requests = get("requests");
        // Three segments plus one request for the init map make four.
        assertEquals(4, requests.size());
        assertEquals("http://localhost/init.mp4", requests.get(0).getUrl());
        assertTrue(rangeOf(requests.get(0)).endsWith("0-99"));
        // media files are numbered after the init segment's slot, each range goes on from the one before
        assertEquals("/tmp/work/1", requests.get(1).getFile());
        assertTrue(rangeOf(requests.get(1)).endsWith("100-149"));
        assertEquals("/tmp/work/2", requests.get(2).getFile());
        assertTrue(rangeOf(requests.get(2)).endsWith("150-199"));
        assertEquals("/tmp/work/3", requests.get(3).getFile());
        assertEquals(null, rangeOf(requests.get(3)));
        List<String> paths = get("filePaths");
        // Slot 0 of filePaths belongs to the init segment, so the three media paths are at 1 to 3.
        assertEquals(Arrays.asList("/tmp/work/1", "/tmp/work/2", "/tmp/work/3"), paths.subList(1, 4));
        // Building the list ends with a call to the queue's F.
        assertEquals("F", calls.get(calls.size() - 1)[0]);
    }

    @Test
    public void theListCompletesOnlyWhenTheInitSegmentIsCountedToo() throws Exception {
        segments2().add(new Segment("http://localhost/a.ts", "a", 1f, null, null, null, null));
        segments2().add(new Segment("http://localhost/b.ts", "b", 1f, null, null, null, null));
        set("hasInitSegment", true);

        // With hasInitSegment set, two media segments need three completions. The first two leave
        // H uncalled, and only the third triggers it.
        for (int done = 1; done <= 3; done++) {
            call("onSegmentCompleted", new Class<?>[]{f.d.a.b.class}, download(done, "http://localhost/" + done, "/tmp/work/" + done, 10));
            assertEquals(done, (int) (Integer) get("completedCount"));
            assertEquals(done == 3, calledNames().contains("H"));
        }
        // Each completion adds the size of 10 that both o and t report, so three give 30.
        assertEquals(30L, (long) (Long) get("downloadedBytes"));
    }

    @Test
    public void aZeroSizeDownloadIsDroppedAndCountedAsDone() throws Exception {
        // These are the service's live lists, so its changes show up here directly.
        List<f.d.a.r> requests = get("requests");
        List<String> paths = get("filePaths");
        queueTwoSegments(requests, paths);
        call("attachTaskListener");

        // Size 0 comes back from both o and t. The download's file is the first queued path, so
        // a.ts and /tmp/work/0 should be removed while b.ts stays.
        listener.a(download(1, "http://localhost/a.ts", "/tmp/work/0", 0), Collections.emptyList(), 1);

        assertEquals(1, requests.size());
        assertEquals("http://localhost/b.ts", requests.get(0).getUrl());
        assertEquals(Collections.singletonList("/tmp/work/1"), paths);
        assertEquals(1, (int) (Integer) get("completedCount"));
        // Besides dropping it, the service also sends cancel to the queue.
        assertTrue(calledNames().contains("cancel"));
    }

    @Test
    public void skippingDropsTheFailedSegmentAndRequeuesTheRest() throws Exception {
        List<f.d.a.r> requests = get("requests");
        List<String> paths = get("filePaths");
        queueTwoSegments(requests, paths);
        // Marks b.ts with file /tmp/work/1 as the segment in progress, so that is the one skipped.
        DownloadNewService.setCurrentTask(service, download(2, "http://localhost/b.ts", "/tmp/work/1", 10));

        call("skipCurrentSegment");

        assertEquals(1, requests.size());
        assertEquals(Collections.singletonList("/tmp/work/0"), paths);
        // After dropping it, the remaining request goes back to the queue with F as the last call.
        assertEquals("F", calls.get(calls.size() - 1)[0]);
    }

    @Test
    public void aFailedDecryptionIsSkippedThenRestartedThenReported() throws Exception {
        set("segmentDir", "/tmp/work");
        for (int i = 0; i < 2; i++) {
            segments2().add(new Segment("http://localhost/" + i, "" + i, 1f, null, null, null, null));
        }
        List<String> paths = get("filePaths");
        for (int i = 0; i < 6; i++) {
            paths.add("/tmp/work/" + i);
        }
        List<String> states = new ArrayList<>();
        LocalBroadcastManager.getInstance(service).registerReceiver(new BroadcastReceiver() {
            @Override
            public void onReceive(Context context, Intent intent) {
                // Records the extra stored under the key from g.a.a.a.a(896) for each broadcast
                // whose action matches the filter below.
                states.add(intent.getStringExtra(g.a.a.a.a(896)));
            }
        }, new IntentFilter(g.a.a.a.a(895)));
        // All failures in this test share one URL, which the restart count below depends on.
        f.d.a.b failed = download(5, "http://localhost/5", "/tmp/work/enc/5", 10);

        // up to three failed segments: each one is dropped from the merge and counted as done
        for (int index = 0; index < 3; index++) {
            fail(index, failed);
            // Each of indices 0 to 2 removes its own path from filePaths.
            assertFalse(paths.contains("/tmp/work/" + index));
        }
        // No restart through w while only the first three segments have failed.
        assertFalse(calledNames().contains("w"));
        // from the fourth failed segment on, the download is restarted, three times per URL
        for (int time = 0; time < 3; time++) {
            // Indices 3 to 5 all carry the same URL, so each of them calls w and the third one
            // reaches the per-URL limit.
            fail(3 + time, failed);
        }
        // A restarted segment keeps its path for the merge.
        assertTrue(paths.contains("/tmp/work/3"));
        assertEquals(3, Collections.frequency(calledNames(), "w"));
        // Delivers any broadcast posted to the main looper; none is expected yet.
        ShadowLooper.idleMainLooper();
        assertTrue(states.isEmpty());
        // then the failure is reported as an error state
        fail(6, failed);
        ShadowLooper.idleMainLooper();
        // Index 6 is past the restart limit for this URL, so w is not called a fourth time and one
        // error-state broadcast is sent.
        assertEquals(3, Collections.frequency(calledNames(), "w"));
        assertEquals(Collections.singletonList(g.a.a.a.a(1070)), states);
    }

    @Test
    public void aMoveThatCannotRenameKeepsTheCombinedFile() throws Exception {
        // An empty file whose name matches the base path and extension passed below; saveDir names
        // a directory that is never created, so the rename cannot succeed.
        File combined = tmp.newFile("combined.mp4");
        set("saveDir", tmp.getRoot() + "/missing");

        DownloadNewService.invokeMoveOutputFile(service, tmp.getRoot() + "/combined", "mp4", "", false);

        assertTrue(combined.exists());
    }

    @Test
    public void anEmptySavedListIsReportedAndNotRestored() {
        // An empty JSON array under saved_downloads, so there is nothing to restore.
        PreferenceManager.getDefaultSharedPreferences(service).edit().putString("saved_downloads", "[]").commit();

        // 2 is Service.START_NOT_STICKY, the return value expected when the saved list is empty.
        assertEquals(2, service.onStartCommand(new Intent().putExtra(g.a.a.a.a(538), true), 0, 1));
    }

    @Test
    public void destroyingTheServiceReleasesItsWakeLock() throws Exception {
        // Level 1 is PowerManager.PARTIAL_WAKE_LOCK; it is acquired so that isHeld starts as true
        // and onDestroy must release it.
        PowerManager.WakeLock lock = service.getSystemService(PowerManager.class).newWakeLock(1, "test");
        lock.acquire();
        set("wakeLock", lock);

        service.onDestroy();

        assertFalse(lock.isHeld());
    }

    @Test
    public void theSegmentProbeRunsWithoutTheMainThread() throws Exception {
        // Needs an ffmpeg binary on the host's PATH. It writes one second of a 32x32 test pattern
        // as MPEG-TS into a file named 0, which matches the index passed to loadMediaInformation.
        Process ffmpeg = new ProcessBuilder("ffmpeg", "-v", "error", "-f", "lavfi", "-i", "testsrc=duration=1:size=32x32:rate=5",
                "-f", "mpegts", tmp.getRoot() + "/0").start();
        // Exit code 0 means the sample was written without error.
        assertEquals(0, ffmpeg.waitFor());
        set("outputDir", tmp.getRoot().getPath());
        set("mediaInfo", null);

        call("loadMediaInformation", new Class<?>[]{int.class}, 0);

        // the main looper is not run, so only a probe on another thread can set the information
        for (int wait = 0; wait < 100 && get("mediaInfo") == null; wait++) {
            Thread.sleep(100);
        }
        assertNotNull(get("mediaInfo"));
    }

    /**
     * Builds an error handler for one segment index with its own encrypted-file path, then feeds
     * it a padding failure; only the URL is taken from the shared download.
     */
    private void fail(int index, f.d.a.b download) {
        new DownloadErrorHandler<>(service, index, "/tmp/work/enc/" + index, 0, download.getUrl(), download)
                .a(new IllegalStateException("bad padding"));
    }

    /** Two segment requests, a.ts and b.ts, queued with their files /tmp/work/0 and /tmp/work/1. */
    private static void queueTwoSegments(List<f.d.a.r> requests, List<String> paths) {
        requests.add(new f.d.a.r("http://localhost/a.ts", "/tmp/work/0"));
        requests.add(new f.d.a.r("http://localhost/b.ts", "/tmp/work/1"));
        paths.addAll(Arrays.asList("/tmp/work/0", "/tmp/work/1"));
    }

    private List<Segment> segments2() throws Exception {
        // The service's live segment list, so additions made here are what its methods see.
        return get("segments2");
    }

    private List<String> calledNames() {
        // Just the method names from calls, in the order they were made, for contains and
        // frequency checks.
        List<String> names = new ArrayList<>();
        for (Object[] call : calls) {
            names.add((String) call[0]);
        }
        return names;
    }

    private static String rangeOf(f.d.a.r request) throws Exception {
        // The headers map is read from f.d.a.s, the class that declares it. A request has at most
        // the one range header here, so the first value or null is enough.
        Field headers = f.d.a.s.class.getDeclaredField("headers");
        headers.setAccessible(true);
        Map<String, String> map = (Map<String, String>) headers.get(request);
        return map.isEmpty() ? null : map.values().iterator().next();
    }

    private static f.d.a.b download(int id, String url, String file, long size) {
        // Answers just the methods the service uses, with the given id, URL, file (l), size (o and
        // t), an empty map (h) and COMPLETED (y). Anything else gets 0, 0L or null by return type.
        return (f.d.a.b) Proxy.newProxyInstance(DownloadNewServiceTest.class.getClassLoader(), new Class<?>[]{f.d.a.b.class},
                (proxy, method, args) -> {
                    switch (method.getName()) {
                        case "getId": return id;
                        case "getUrl": return url;
                        case "l": return file;
                        case "o": case "t": return size;
                        case "h": return Collections.emptyMap();
                        case "y": return f.d.a.t.COMPLETED;
                        default: return method.getReturnType() == int.class ? 0 : method.getReturnType() == long.class ? 0L : null;
                    }
                });
    }

    private void set(String name, Object value) throws Exception {
        // getDeclaredField searches only DownloadNewService itself, so inherited fields cannot be
        // reached this way.
        Field field = DownloadNewService.class.getDeclaredField(name);
        field.setAccessible(true);
        field.set(service, value);
    }

    @SuppressWarnings("unchecked")
    private <T> T get(String name) throws Exception {
        Field field = DownloadNewService.class.getDeclaredField(name);
        field.setAccessible(true);
        return (T) field.get(service);
    }

    private void call(String name, Class<?>[] types, Object... args) throws Exception {
        // The parameter types must match the declared signature exactly; exceptions thrown inside
        // come back wrapped in InvocationTargetException.
        Method method = DownloadNewService.class.getDeclaredMethod(name, types);
        method.setAccessible(true);
        method.invoke(service, args);
    }

    private void call(String name) throws Exception {
        call(name, new Class<?>[0]);
    }
}
