package com.lanrinex.m3u8downloader.playlist;

import android.net.Uri;
import android.util.Log;

import com.lanrinex.m3u8downloader.model.Representation;
import com.lanrinex.m3u8downloader.model.Segment;
import com.lanrinex.m3u8downloader.model.SegmentKey;
import com.lanrinex.m3u8downloader.parser.UrlResolver;

import java.io.ByteArrayOutputStream;
import java.io.IOException;
import java.io.InputStream;
import java.net.HttpURLConnection;
import java.net.URL;
import java.nio.ByteBuffer;
import java.nio.charset.StandardCharsets;
import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;
import java.util.regex.Matcher;
import java.util.regex.Pattern;

/**
 * Fetches an HLS playlist and reads it: a master playlist gives one representation per variant (first list) and one per
 * audio rendition (second list), each with the segments of the media playlist it names; a media playlist gives itself.
 */
public final class PlaylistParser {
    private static final Pattern ATTRIBUTE = Pattern.compile("([A-Z0-9-]+)=(\"([^\"]*)\"|[^,]*)");

    private final Uri uri;
    private final String tag;
    private final boolean followRedirects;
    private boolean useCaches;
    private final Map<String, String> headers = new HashMap<>();

    public PlaylistParser(Uri uri, String tag, boolean followRedirects) {
        this.uri = uri;
        this.tag = tag;
        this.followRedirects = followRedirects;
    }

    /** Default-argument constructor: bit 4 of mask makes followRedirects true. */
    public PlaylistParser(Uri uri, String tag, boolean followRedirects, int mask, Object marker) {
        this(uri, tag, (mask & 4) != 0 || followRedirects);
    }

    /**
     * Cookie, referer and user agent are sent with every request when not blank; a retry skips caches. The first list
     * holds the variants (highest bandwidth first; only those whose name contains quality when any does), the second the
     * audio renditions of the first variant's group (the default one first). Failures are an IOException naming the
     * URL, with the reason as its cause.
     */
    public i.l<List<Representation>, List<Representation>> parse(boolean isRetry, String cookie, String referer,
                                                                  String userAgent, String quality) throws IOException {
        try {
            useCaches = !isRetry;
            headers.put("Cookie", cookie);
            headers.put("Referer", referer);
            headers.put("User-Agent", userAgent);
            String[] page = fetch(uri.toString());
            Uri base = Uri.parse(page[0]);
            List<Representation> videos = new ArrayList<>();
            List<Representation> audios = new ArrayList<>();
            if (!page[1].contains("#EXT-X-STREAM-INF")) {
                videos.add(media(base, page[1], "0", base.getLastPathSegment(), null));
                return new i.l<>(videos, audios);
            }
            List<Map<String, String>> variants = new ArrayList<>();
            List<Map<String, String>> renditions = new ArrayList<>();
            Map<String, String> variant = null;
            for (String line : lines(page[1], base)) {
                if (line.startsWith("#EXT-X-STREAM-INF:")) {
                    variant = attributes(line);
                    variant.put("ID", String.valueOf(variants.size()));
                    variant.put("NAME", variant.containsKey("RESOLUTION") ? variant.get("RESOLUTION") : variant.get("BANDWIDTH"));
                } else if (line.startsWith("#EXT-X-MEDIA:")) {
                    Map<String, String> rendition = attributes(line);
                    if ("AUDIO".equals(rendition.get("TYPE")) && rendition.containsKey("URI")) {
                        rendition.put("ID", "audio" + renditions.size());
                        renditions.add("YES".equals(rendition.get("DEFAULT")) ? 0 : renditions.size(), rendition);
                    }
                } else if (variant != null && !line.isEmpty() && !line.startsWith("#")) {
                    // the variant's URI is the first line after its tag that is not a tag
                    variant.put("URI", line);
                    variants.add(variant);
                    variant = null;
                }
            }
            variants.sort((a, b) -> Long.compare(number(b.get("BANDWIDTH")), number(a.get("BANDWIDTH"))));
            List<Map<String, String>> chosen = new ArrayList<>();
            for (Map<String, String> each : variants) {
                if (matches(each.get("NAME"), quality)) {
                    chosen.add(each);
                }
            }
            for (Map<String, String> each : chosen.isEmpty() ? variants : chosen) {
                videos.add(load(base, each));
            }
            String group = (chosen.isEmpty() ? variants : chosen).get(0).get("AUDIO");
            for (Map<String, String> rendition : renditions) {
                if (group == null || group.equals(rendition.get("GROUP-ID"))) {
                    audios.add(load(base, rendition));
                }
            }
            return new i.l<>(videos, audios);
        } catch (Exception e) {
            throw new IOException(uri.toString(), e);
        }
    }

    /** Fetches and reads the media playlist that a variant or rendition names; its attributes describe it. */
    private Representation load(Uri base, Map<String, String> attributes) throws IOException {
        String[] page = fetch(resolve(base, attributes.get("URI")));
        return media(Uri.parse(page[0]), page[1], attributes.get("ID"), attributes.get("NAME"), attributes.toString());
    }

    /** Reads a media playlist; its duration is known (non-zero) only when it has ended (EXT-X-ENDLIST). */
    private static Representation media(Uri base, String text, String id, String name, String description) throws IOException {
        List<Segment> segments = new ArrayList<>();
        long sequence = 0;
        float duration = 0;
        float total = 0;
        SegmentKey key = null;
        byte[] keyIv = null;
        f.c.a.e0.f_2 map = null;
        f.c.a.e0.a range = null;
        boolean ended = false;
        for (String line : lines(text, base)) {
            if (line.startsWith("#EXT-X-MEDIA-SEQUENCE:")) {
                sequence = Long.parseLong(line.substring(22).trim());
            } else if (line.startsWith("#EXTINF:")) {
                duration = Float.parseFloat(line.substring(8).split(",", 2)[0].trim());
            } else if (line.startsWith("#EXT-X-KEY:")) {
                Map<String, String> attributes = attributes(line);
                String method = attributes.get("METHOD");
                key = "NONE".equals(method) ? null : new SegmentKey(method, resolve(base, attributes.get("URI")));
                keyIv = attributes.containsKey("IV") ? hex(attributes.get("IV")) : null;
            } else if (line.startsWith("#EXT-X-MAP:")) {
                Map<String, String> attributes = attributes(line);
                map = new f.c.a.e0.f_2(resolve(base, attributes.get("URI")),
                        attributes.containsKey("BYTERANGE") ? byteRange(attributes.get("BYTERANGE")) : null);
            } else if (line.startsWith("#EXT-X-BYTERANGE:")) {
                range = byteRange(line.substring(17));
            } else if (line.startsWith("#EXT-X-ENDLIST")) {
                ended = true;
            } else if (!line.isEmpty() && !line.startsWith("#")) {
                String url = resolve(base, line);
                // Without an IV attribute the IV is the segment's media sequence number, as HLS says.
                byte[] iv = key == null ? null
                        : keyIv != null ? keyIv : ByteBuffer.allocate(16).putLong(8, sequence + segments.size()).array();
                String fileName = url.split("\\?", 2)[0];
                segments.add(new Segment(url, fileName.substring(fileName.lastIndexOf('/') + 1), duration, key, iv, map, range));
                total += duration;
                duration = 0;
                range = null;
            }
        }
        if (segments.isEmpty()) {
            throw new IOException("No segments in " + base);
        }
        return new Representation(id, name, base.toString(), description, ended ? total : 0F, segments);
    }

    /** HLS's n[@o]: length n, offset o if given. */
    private static f.c.a.e0.a byteRange(String value) {
        String[] parts = value.trim().split("@");
        return new f.c.a.e0.a(Long.parseLong(parts[0]), parts.length > 1 ? Long.valueOf(parts[1]) : null);
    }

    /** A hexadecimal 0x... value as 16 bytes, big-endian. */
    private static byte[] hex(String value) {
        String digits = String.format("%32s", value.substring(2)).replace(' ', '0');
        byte[] bytes = new byte[16];
        for (int i = 0; i < 16; i++) {
            bytes[i] = (byte) Integer.parseInt(digits.substring(2 * i, 2 * i + 2), 16);
        }
        return bytes;
    }

    private static Map<String, String> attributes(String line) {
        Map<String, String> attributes = new HashMap<>();
        Matcher matcher = ATTRIBUTE.matcher(line.substring(line.indexOf(':') + 1));
        while (matcher.find()) {
            attributes.put(matcher.group(1), matcher.group(3) != null ? matcher.group(3) : matcher.group(2));
        }
        return attributes;
    }

    /** The trimmed lines of a playlist, which must start with #EXTM3U. */
    private static String[] lines(String text, Uri base) throws IOException {
        String[] lines = text.trim().split("\\r?\\n");
        if (!lines[0].startsWith("#EXTM3U")) {
            throw new IOException("Not an M3U8 playlist: " + base);
        }
        for (int i = 0; i < lines.length; i++) {
            lines[i] = lines[i].trim();
        }
        return lines;
    }

    private static long number(String value) {
        return value == null ? 0 : Long.parseLong(value);
    }

    static String resolve(Uri base, String url) {
        return UrlResolver.resolveUrl(UrlResolver.INSTANCE, base, url, null, 4, null);
    }

    /** True when quality is blank, or name contains it. */
    static boolean matches(String name, String quality) {
        return quality == null || quality.trim().isEmpty() || (name != null && name.toLowerCase().contains(quality.toLowerCase()));
    }

    /** GETs url; gives the final URL (after redirects) and the body. */
    String[] fetch(String url) throws IOException {
        return fetch(url, tag, followRedirects, useCaches, headers);
    }

    static String[] fetch(String url, String tag, boolean followRedirects, boolean useCaches, Map<String, String> headers)
            throws IOException {
        Log.d(tag, url);
        HttpURLConnection connection = (HttpURLConnection) new URL(url).openConnection();
        try {
            connection.setInstanceFollowRedirects(followRedirects);
            connection.setUseCaches(useCaches);
            for (Map.Entry<String, String> header : headers.entrySet()) {
                if (header.getValue() != null && !header.getValue().trim().isEmpty()) {
                    connection.setRequestProperty(header.getKey(), header.getValue());
                }
            }
            if (connection.getResponseCode() >= 400) {
                throw new IOException("HTTP " + connection.getResponseCode() + " " + url);
            }
            ByteArrayOutputStream body = new ByteArrayOutputStream();
            try (InputStream in = connection.getInputStream()) {
                byte[] buffer = new byte[8192];
                for (int n; (n = in.read(buffer)) > 0; ) {
                    body.write(buffer, 0, n);
                }
            }
            return new String[] {connection.getURL().toString(), body.toString(StandardCharsets.UTF_8.name())};
        } finally {
            connection.disconnect();
        }
    }
}
