/*
 * Serves HLS playlists and DASH manifests from an in-process HTTP server and checks what
 * PlaylistParser and DashRequest build from them. This covers video and audio representations,
 * segment URLs resolved against each playlist's location, keys and IVs, init maps, byte ranges and
 * durations. Each test fills pages before parsing, and the server answers from that map alone. The
 * last test checks SegmentKey's AES-128 decryption by itself.
 */
package com.lanrinex.m3u8downloader.playlist;

import static org.junit.Assert.assertArrayEquals;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.fail;

import android.net.Uri;
import android.os.Parcel;

import com.lanrinex.m3u8downloader.model.Representation;
import com.lanrinex.m3u8downloader.model.Segment;
import com.lanrinex.m3u8downloader.model.SegmentKey;
import com.sun.net.httpserver.HttpServer;

import java.io.IOException;
import java.io.OutputStream;
import java.net.InetSocketAddress;
import java.nio.ByteBuffer;
import java.nio.charset.StandardCharsets;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

import javax.crypto.Cipher;
import javax.crypto.spec.IvParameterSpec;
import javax.crypto.spec.SecretKeySpec;

import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;

/** HLS playlists and DASH manifests served on this machine, read as the service reads them. */
@RunWith(RobolectricTestRunner.class)
public class PlaylistParsingTest {
    /**
     * Request path to body; anything absent answers 404.
     */
    private final Map<String, String> pages = new HashMap<>();
    private HttpServer server;
    private String root;

    @Before
    public void serve() throws IOException {
        server = HttpServer.create(new InetSocketAddress("127.0.0.1", 0), 0);
        server.createContext("/", exchange -> {
            String page = pages.get(exchange.getRequestURI().getPath());
            byte[] body = (page == null ? "" : page).getBytes(StandardCharsets.UTF_8);
            // A missing page gets 404, and an empty body is sent with length -1, meaning no body.
            exchange.sendResponseHeaders(page == null ? 404 : 200, body.length == 0 ? -1 : body.length);
            try (OutputStream out = exchange.getResponseBody()) {
                out.write(body);
            }
        });
        server.start();
        // The port is read after binding, so every URL in the playlists below is built from root.
        root = "http://127.0.0.1:" + server.getAddress().getPort();
    }

    @After
    public void stop() {
        server.stop(0);
    }

    private i.l<List<Representation>, List<Representation>> hls(String path, String quality) throws IOException {
        // An empty quality keeps every variant, while a resolution such as 640x360 keeps only the
        // matching one.
        return new PlaylistParser(Uri.parse(root + path), "test", false, 4, null).parse(false, null, null, null, quality);
    }

    private i.l<List<Representation>, List<Representation>> dash(String path) throws IOException {
        // The arguments are passed as they stand; this returns the video list in a() and the audio
        // list in c(), as for HLS.
        return DashRequest.parseDefault(new DashRequest(Uri.parse(root + path), "test", true), false, null, null, null, null, 31, null);
    }

    @Test
    public void masterPlaylistGivesVariantsAndAudioWithTheirSegments() throws IOException {
        pages.put("/hls/master.m3u8", "#EXTM3U\n"
                + "#EXT-X-MEDIA:TYPE=AUDIO,GROUP-ID=\"aud\",NAME=\"fr\",URI=\"audio/fr.m3u8\"\n"
                + "#EXT-X-MEDIA:TYPE=AUDIO,GROUP-ID=\"aud\",NAME=\"en\",DEFAULT=YES,URI=\"audio/en.m3u8\"\n"
                + "#EXT-X-MEDIA:TYPE=AUDIO,GROUP-ID=\"other\",NAME=\"de\",URI=\"audio/de.m3u8\"\n"
                + "#EXT-X-STREAM-INF:BANDWIDTH=800000,RESOLUTION=640x360,AUDIO=\"aud\"\nlow/index.m3u8\n"
                + "#EXT-X-STREAM-INF:BANDWIDTH=2500000,RESOLUTION=1280x720,CODECS=\"avc1.4d401f,mp4a.40.2\",AUDIO=\"aud\"\n"
                + "/hls/high/index.m3u8\n");
        // ended, encrypted: a key without IV (IV from the media sequence), one with IV, then clear
        pages.put("/hls/high/index.m3u8", "#EXTM3U\n#EXT-X-MEDIA-SEQUENCE:5\n"
                + "#EXT-X-KEY:METHOD=AES-128,URI=\"../key.bin\"\n#EXTINF:4.0,\na.ts\n#EXTINF:4.0,\nb.ts?t=1\n"
                + "#EXT-X-KEY:METHOD=AES-128,URI=\"key2.bin\",IV=0x000102030405060708090a0b0c0d0e0f\n#EXTINF:2.5,\nc.ts\n"
                + "#EXT-X-KEY:METHOD=NONE\n#EXTINF:1.5,\nd.ts\n#EXT-X-ENDLIST\n");
        // live, with an init map, byte ranges, and an ad from another path
        pages.put("/hls/low/index.m3u8", "#EXTM3U\n#EXT-X-MAP:URI=\"init.mp4\",BYTERANGE=\"720@0\"\n"
                + "#EXTINF:6,\n#EXT-X-BYTERANGE:1000@720\nmedia.mp4\n#EXTINF:6,\n#EXT-X-BYTERANGE:500\nmedia.mp4\n"
                + "#EXTINF:6,\n" + root + "/ads/ad.ts\n#EXTINF:6,\nmedia.mp4\n");
        pages.put("/hls/audio/en.m3u8", "#EXTM3U\n#EXTINF:4,\nen1.aac\n#EXT-X-ENDLIST\n");
        pages.put("/hls/audio/fr.m3u8", "#EXTM3U\n#EXTINF:4,\nfr1.aac\n#EXT-X-ENDLIST\n");

        i.l<List<Representation>, List<Representation>> result = hls("/hls/master.m3u8", "");
        List<Representation> videos = result.a();
        assertEquals(2, videos.size());
        // The 1280x720 variant comes first though the master lists it second; it has the higher
        // bandwidth.
        Representation high = videos.get(0);
        assertEquals("1280x720", high.getName());
        // 4 + 4 + 2.5 + 1.5 gives 12 seconds.
        assertEquals(12F, high.getDuration(), 0.001);
        List<Segment> segments = high.getSegments();
        // The URL keeps its query string, while the segment name drops it.
        assertEquals(root + "/hls/high/b.ts?t=1", segments.get(1).getUrl());
        assertEquals("b.ts", segments.get(1).getName());
        assertEquals("AES-128", segments.get(0).getKey().getMethod());
        // ../key.bin is resolved from /hls/high/, giving /hls/key.bin.
        assertEquals(root + "/hls/key.bin", segments.get(0).getKey().getUri());
        // With no IV attribute, the IV is the media sequence plus the segment's place: 5 + 1 = 6,
        // written big-endian into the last 8 of 16 bytes.
        assertArrayEquals(ByteBuffer.allocate(16).putLong(8, 6).array(), segments.get(1).getIv());
        // A key with no ../ stays beside the playlist, under /hls/high/.
        assertEquals(root + "/hls/high/key2.bin", segments.get(2).getKey().getUri());
        // The hex IV ends in 0f, which is 15.
        assertEquals(15, segments.get(2).getIv()[15]);
        // METHOD=NONE clears both the key and the IV for the segments after it.
        assertNull(segments.get(3).getKey());
        assertNull(segments.get(3).getIv());
        assertEquals(1, high.getVariantIndices().size());

        Representation low = videos.get(1);
        // No #EXT-X-ENDLIST means a live list, and its duration is reported as 0.
        assertEquals(0F, low.getDuration(), 0);
        Segment first = low.getSegments().get(0);
        assertEquals(root + "/hls/low/init.mp4", first.getMapInfo().b());
        // "720@0" gives a length of 720, read through b().
        assertEquals(720L, first.getMapInfo().a().b());
        // "1000@720" gives a start of 720, read through a().
        assertEquals(Long.valueOf(720), first.getByteRange().a());
        // "500" alone gives a length with no start.
        assertNull(low.getSegments().get(1).getByteRange().a());
        assertEquals(500L, low.getSegments().get(1).getByteRange().b());
        assertNull(low.getSegments().get(3).getByteRange());
        // Only low has a segment from another path (/ads/ad.ts), and only low has two variant
        // indices.
        assertEquals(2, low.getVariantIndices().size());
        // Its selected variant maps to index 0.
        assertEquals(Integer.valueOf(0), low.getVariantIndices().get(low.getSelectedVariant()));

        List<Representation> audios = result.c();
        // Only the aud group, which the variants reference, is used, so de in other is dropped;
        // en, marked DEFAULT=YES, comes first though listed second.
        assertEquals(2, audios.size());
        assertEquals("en", audios.get(0).getName());
        assertEquals(root + "/hls/audio/en1.aac", audios.get(0).getSegments().get(0).getUrl());

        assertEquals(1, hls("/hls/master.m3u8", "640x360").a().size());

        // the service broadcasts representations
        Parcel parcel = Parcel.obtain();
        // The representation is written to a parcel and read back.
        low.writeToParcel(parcel, 0);
        // Rewinds the parcel; without it, reading would start at the end of what was just written.
        parcel.setDataPosition(0);
        Representation copy = Representation.CREATOR.createFromParcel(parcel);
        assertEquals(500L, copy.getSegments().get(1).getByteRange().b());
        assertEquals(root + "/hls/low/init.mp4", copy.getSegments().get(0).getMapInfo().b());
    }

    @Test
    public void malformedPlaylistFailsWithACause() {
        pages.put("/bad.m3u8", "<html>not a playlist</html>");
        try {
            hls("/bad.m3u8", "");
            fail();
        } catch (IOException e) {
            // The parser's failure is wrapped in an IOException, and the cause's message must be
            // set.
            assertNotNull(e.getCause().getMessage());
        }
    }

    @Test
    public void manifestWithSegmentTemplates() throws IOException {
        // In the video timeline, t=0 d=3000 r=1 yields segments at 0 and 3000, then d=2000 at
        // 6000: three segments. The audio uses duration 40 at timescale 10, so 4-second segments
        // over PT8S make two, numbered from 3. The text set should give no representation.
        pages.put("/dash/manifest.mpd", "<?xml version=\"1.0\"?>\n"
                + "<MPD xmlns=\"urn:mpeg:dash:schema:mpd:2011\" type=\"static\" mediaPresentationDuration=\"PT8S\">\n"
                + " <BaseURL>media/</BaseURL>\n <Period>\n"
                + "  <AdaptationSet contentType=\"video\">\n"
                + "   <SegmentTemplate timescale=\"1000\" initialization=\"$RepresentationID$/init.mp4\" media=\"$RepresentationID$/$Time$.m4s\">\n"
                + "    <SegmentTimeline><S t=\"0\" d=\"3000\" r=\"1\"/><S d=\"2000\"/></SegmentTimeline>\n   </SegmentTemplate>\n"
                + "   <Representation id=\"v1\" bandwidth=\"500000\" width=\"640\" height=\"360\"/>\n"
                + "   <Representation id=\"v2\" bandwidth=\"3000000\" width=\"1280\" height=\"720\"/>\n"
                + "  </AdaptationSet>\n"
                + "  <AdaptationSet mimeType=\"audio/mp4\">\n"
                + "   <Representation id=\"a1\" bandwidth=\"128000\">\n"
                + "    <SegmentTemplate timescale=\"10\" duration=\"40\" startNumber=\"3\" media=\"a/$Bandwidth$-$Number%05d$.m4s\"/>\n"
                + "   </Representation>\n  </AdaptationSet>\n"
                + "  <AdaptationSet contentType=\"text\"><Representation id=\"t1\" bandwidth=\"1\"/></AdaptationSet>\n"
                + " </Period>\n</MPD>\n");

        i.l<List<Representation>, List<Representation>> result = dash("/dash/manifest.mpd");
        List<Representation> videos = result.a();
        // v2 is first, having the higher bandwidth of the two.
        assertEquals("v2", videos.get(0).getId());
        assertEquals(2, videos.size());
        List<Segment> segments = videos.get(0).getSegments();
        assertEquals(3, segments.size());
        // $Time$ is the second segment's start, 3000, under the BaseURL media/ resolved from
        // /dash/.
        assertEquals(root + "/dash/media/v2/3000.m4s", segments.get(1).getUrl());
        // d=2000 over a timescale of 1000 is 2 seconds.
        assertEquals(2F, segments.get(2).getDuration(), 0.001);
        assertEquals(root + "/dash/media/v2/init.mp4", segments.get(0).getMapInfo().b());
        // 3 + 3 + 2 = 8, which also matches PT8S.
        assertEquals(8F, videos.get(0).getDuration(), 0.001);

        List<Representation> audios = result.c();
        assertEquals(1, audios.size());
        assertEquals(2, audios.get(0).getSegments().size());
        // The second audio segment is number 4, formatted by %05d as 00004, with $Bandwidth$
        // filled as 128000.
        assertEquals(root + "/dash/media/a/128000-00004.m4s", audios.get(0).getSegments().get(1).getUrl());
    }

    @Test
    public void manifestWithSegmentList() throws IOException {
        // The BaseURL is an absolute file URL. Initialization range 0-99 makes the map, mediaRange
        // 100-199 makes the first segment a range of that same file, and second.mp4 is resolved
        // against the BaseURL.
        pages.put("/dash/list.mpd", "<MPD xmlns=\"urn:mpeg:dash:schema:mpd:2011\" mediaPresentationDuration=\"PT1M\"><Period>"
                + "<AdaptationSet contentType=\"video\"><Representation id=\"1\" bandwidth=\"1\">"
                + "<BaseURL>" + root + "/files/video.mp4</BaseURL>"
                + "<SegmentList timescale=\"1\" duration=\"30\"><Initialization range=\"0-99\"/>"
                + "<SegmentURL mediaRange=\"100-199\"/><SegmentURL media=\"second.mp4\"/></SegmentList>"
                + "</Representation></AdaptationSet></Period></MPD>");

        List<Segment> segments = dash("/dash/list.mpd").a().get(0).getSegments();
        assertEquals(2, segments.size());
        assertEquals(root + "/files/video.mp4", segments.get(0).getMapInfo().b());
        // 0-99 is 100 bytes.
        assertEquals(100L, segments.get(0).getMapInfo().a().b());
        assertEquals(Long.valueOf(100), segments.get(0).getByteRange().a());
        // 100-199 starts at 100 and is 100 bytes long.
        assertEquals(100L, segments.get(0).getByteRange().b());
        assertEquals(root + "/files/second.mp4", segments.get(1).getUrl());
        // duration 30 at timescale 1 gives 30 seconds per segment.
        assertEquals(30F, segments.get(1).getDuration(), 0);
    }

    @Test
    public void decryptsAes128Cbc() throws Exception {
        // 16 ASCII bytes make a 128-bit AES key.
        byte[] key = "0123456789abcdef".getBytes(StandardCharsets.US_ASCII);
        byte[] iv = ByteBuffer.allocate(16).putLong(8, 7).array();
        // Its length is not a multiple of 16, so the padding must be stripped on decryption to get
        // these exact bytes back.
        byte[] plain = "a segment that is not a whole number of blocks".getBytes(StandardCharsets.US_ASCII);
        Cipher cipher = Cipher.getInstance("AES/CBC/PKCS5Padding");
        cipher.init(Cipher.ENCRYPT_MODE, new SecretKeySpec(key, "AES"), new IvParameterSpec(iv));

        // Arguments are the key, the ciphertext and the IV, in that order.
        byte[] decrypted = new SegmentKey("AES-128", "key.bin").decrypt(key, cipher.doFinal(plain), iv);
        assertArrayEquals(plain, decrypted);
    }
}
