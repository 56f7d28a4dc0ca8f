/*
 * Turns a DASH manifest fetched through PlaylistParser.fetch into a video list and an audio list
 * of Representation objects. parse walks Period, AdaptationSet and Representation, carrying a
 * chain of BaseURL values and appending each representation's segments under its id across
 * periods. segments picks the addressing scheme, with fill, range and seconds turning templates,
 * byte ranges and durations into values, and select orders the results and builds the
 * Representation objects. The helpers are static and keep no state; an instance only holds what
 * the fetch needs.
 */
package com.lanrinex.m3u8downloader.playlist;

import android.net.Uri;

import com.lanrinex.m3u8downloader.model.Representation;
import com.lanrinex.m3u8downloader.model.Segment;

import org.w3c.dom.Element;
import org.w3c.dom.Node;

import java.io.ByteArrayInputStream;
import java.io.IOException;
import java.nio.charset.StandardCharsets;
import java.util.ArrayList;
import java.util.HashMap;
import java.util.LinkedHashMap;
import java.util.List;
import java.util.Map;
import java.util.regex.Matcher;
import java.util.regex.Pattern;

import javax.xml.parsers.DocumentBuilderFactory;

/**
 * Fetches a DASH manifest (MPD) and reads its representations: video ones in the first list, audio ones in the second,
 * highest bandwidth first. Representations of the same id in later periods add their segments to the first.
 */
public final class DashRequest {
    /**
     * Group 1 is the identifier name and group 3 the optional width digits; for example
     * "$Number%05d$" with number 7 becomes "00007".
     */
    private static final Pattern IDENTIFIER = Pattern.compile("\\$(RepresentationID|Number|Time|Bandwidth)(%0(\\d+)d)?\\$");
    /**
     * Groups 1 to 4 are days, hours, minutes and seconds; years and months are not matched, so
     * such a value does not match and counts as 0. For example PT1H2M3.5S gives 3600 + 120 + 3.5 =
     * 3723.5.
     */
    private static final Pattern DURATION = Pattern.compile("P(?:(\\d+)D)?(?:T(?:(\\d+)H)?(?:(\\d+)M)?(?:([\\d.]+)S)?)?");

    private final Uri uri;
    private final String tag;
    private final boolean followRedirects;

    public DashRequest(Uri uri, String tag, boolean followRedirects) {
        this.uri = uri;
        this.tag = tag;
        this.followRedirects = followRedirects;
    }

    /** Default-argument bridge: each bit of mask (1, 2, 4, 8, 16) leaves the matching argument at its default. */
    public static i.l<List<Representation>, List<Representation>> parseDefault(DashRequest request, boolean isRetry, String cookie,
            String referer, String userAgent, String quality, int mask, Object marker) throws IOException {
        // A set bit 1 makes isRetry false; bits 2, 4, 8 and 16 make cookie, referer, userAgent and
        // quality null.
        return request.parse((mask & 1) == 0 && isRetry, (mask & 2) != 0 ? null : cookie, (mask & 4) != 0 ? null : referer,
                (mask & 8) != 0 ? null : userAgent, (mask & 16) != 0 ? null : quality);
    }

    /** As PlaylistParser.parse: the same request headers, selection by quality and failures. */
    public i.l<List<Representation>, List<Representation>> parse(boolean isRetry, String cookie, String referer,
                                                                  String userAgent, String quality) throws IOException {
        try {
            Map<String, String> headers = new HashMap<>();
            headers.put("Cookie", cookie);
            headers.put("Referer", referer);
            headers.put("User-Agent", userAgent);
            // page[0] serves as the base for relative URLs and as the text of the error below, and
            // page[1] is the manifest parsed as XML.
            String[] page = PlaylistParser.fetch(uri.toString(), tag, followRedirects, !isRetry, headers);
            DocumentBuilderFactory factory = DocumentBuilderFactory.newInstance();
            // Without namespace awareness getLocalName returns null for elements, so the MPD check
            // and every children lookup would find nothing.
            factory.setNamespaceAware(true);
            Element mpd = factory.newDocumentBuilder()
                    .parse(new ByteArrayInputStream(page[1].getBytes(StandardCharsets.UTF_8))).getDocumentElement();
            if (!"MPD".equals(mpd.getLocalName())) {
                throw new IOException("Not a DASH manifest: " + page[0]);
            }
            // A missing attribute reads as "" and so gives 0 seconds.
            float total = seconds(mpd.getAttribute("mediaPresentationDuration"));
            String mpdBase = base(page[0], mpd);
            Map<String, Element> videos = new LinkedHashMap<>();
            Map<String, Element> audios = new LinkedHashMap<>();
            Map<String, List<Segment>> segments = new HashMap<>();
            for (Element period : children(mpd, "Period")) {
                String periodBase = base(mpdBase, period);
                // A period without its own duration takes the whole presentation's duration.
                float length = period.hasAttribute("duration") ? seconds(period.getAttribute("duration")) : total;
                for (Element set : children(period, "AdaptationSet")) {
                    for (Element rep : children(set, "Representation")) {
                        // The three attributes are joined so that whichever is set decides; for
                        // example contentType "" and mimeType "" with a representation mimeType
                        // "audio/mp4" gives "audio/mp4", an audio entry. Other types, such as
                        // text, are skipped.
                        String type = set.getAttribute("contentType") + set.getAttribute("mimeType") + rep.getAttribute("mimeType");
                        Map<String, Element> target = type.startsWith("video") ? videos : type.startsWith("audio") ? audios : null;
                        if (target == null) {
                            continue;
                        }
                        // The first element seen for an id supplies bandwidth, size and codecs,
                        // while segments from every period keep being appended to that id's single
                        // list.
                        target.putIfAbsent(rep.getAttribute("id"), rep);
                        List<Segment> list = segments.computeIfAbsent(rep.getAttribute("id"), k -> new ArrayList<>());
                        list.addAll(segments(base(base(periodBase, set), rep), rep, new Element[] {rep, set, period}, length));
                    }
                }
            }
            return new i.l<>(select(videos, segments, total, quality), select(audios, segments, total, quality));
        } catch (Exception e) {
            // Any failure, from XML parsing to a bad number, reaches the caller as an IOException
            // whose message is the manifest URI.
            throw new IOException(uri.toString(), e);
        }
    }

    /** The representations, highest bandwidth first; those whose name contains quality, when any does. */
    private static List<Representation> select(Map<String, Element> reps, Map<String, List<Segment>> segments, float total,
                                               String quality) {
        List<Representation> all = new ArrayList<>();
        List<Representation> chosen = new ArrayList<>();
        List<Element> sorted = new ArrayList<>(reps.values());
        // Descending by bandwidth; a missing bandwidth counts as 0 and sorts last, and equal
        // values keep document order.
        sorted.sort((a, b) -> Long.compare(number(b.getAttribute("bandwidth")), number(a.getAttribute("bandwidth"))));
        for (Element rep : sorted) {
            String id = rep.getAttribute("id");
            // Named like "1280x720" when a height is given, otherwise by id.
            String name = rep.hasAttribute("height") ? rep.getAttribute("width") + "x" + rep.getAttribute("height") : id;
            // The representation's URL is its first segment's URL.
            Representation representation = new Representation(id, name, segments.get(id).get(0).getUrl(),
                    rep.getAttribute("codecs"), total, segments.get(id));
            all.add(representation);
            if (PlaylistParser.matches(name, quality)) {
                chosen.add(representation);
            }
        }
        // When no name matches quality, every representation is returned.
        return chosen.isEmpty() ? all : chosen;
    }

    /** The segments of one representation in one period, from the nearest SegmentTemplate, SegmentList or SegmentBase. */
    private static List<Segment> segments(String base, Element rep, Element[] levels, float length) {
        List<Segment> list = new ArrayList<>();
        // levels runs representation, adaptation set, period, so a template attribute on the
        // representation overrides the same one on its set or period; a SegmentList is instead
        // taken whole from the nearest level that has one.
        Element[] template = new Element[levels.length];
        Element segmentList = null;
        for (int i = 0; i < levels.length; i++) {
            template[i] = first(levels[i], "SegmentTemplate");
            if (segmentList == null) {
                segmentList = first(levels[i], "SegmentList");
            }
        }
        String media = inherited(template, "media");
        if (media != null) {
            // timescale and startNumber default to 1 when no level sets them.
            long timescale = number(inherited(template, "timescale"), 1);
            long number = number(inherited(template, "startNumber"), 1);
            String init = inherited(template, "initialization");
            // The initialization template is filled with number 0 and time 0, and the same map is
            // attached to every segment of this representation.
            f.c.a.e0.f_2 map = init == null ? null : new f.c.a.e0.f_2(resolve(base, fill(init, rep, 0, 0)), null);
            Element timeline = null;
            for (Element each : template) {
                // The timeline comes from the nearest template that has one.
                timeline = timeline == null && each != null ? first(each, "SegmentTimeline") : timeline;
            }
            if (timeline != null) {
                long time = 0;
                for (Element s : children(timeline, "S")) {
                    // A t attribute restarts the clock; without it time continues from the
                    // previous S.
                    time = s.hasAttribute("t") ? number(s.getAttribute("t")) : time;
                    long duration = number(s.getAttribute("d"));
                    long repeat = number(s.getAttribute("r"), 0);
                    // r = -1 repeats up to the end of the period
                    long count = repeat < 0 ? (long) Math.ceil((length * timescale - time) / duration) : repeat + 1;
                    for (long i = 0; i < count; i++, time += duration) {
                        // number keeps counting across all S elements, so numbering does not
                        // restart per S.
                        list.add(segment(resolve(base, fill(media, rep, number++, time)), (float) duration / timescale, map, null));
                    }
                }
            } else {
                long duration = number(inherited(template, "duration"), 0);
                // For example length 9.5 s, timescale 1 and duration 2 give ceil(4.75) = 5
                // segments, each listed with the full 2 s; without a duration no segment is made.
                long count = duration == 0 ? 0 : (long) Math.ceil(length * timescale / duration);
                for (long i = 0; i < count; i++) {
                    // The number runs from startNumber and the time is i * duration in timescale
                    // units.
                    list.add(segment(resolve(base, fill(media, rep, number + i, i * duration)), (float) duration / timescale, map, null));
                }
            }
        } else if (segmentList != null) {
            long timescale = number(segmentList.getAttribute("timescale"), 1);
            // SegmentList gives every segment the same duration, in seconds after dividing by
            // timescale.
            float duration = (float) number(segmentList.getAttribute("duration"), 0) / timescale;
            Element init = first(segmentList, "Initialization");
            f.c.a.e0.f_2 map = init == null ? null : new f.c.a.e0.f_2(
                    init.hasAttribute("sourceURL") ? resolve(base, init.getAttribute("sourceURL")) : base, range(init.getAttribute("range")));
            for (Element url : children(segmentList, "SegmentURL")) {
                // A SegmentURL without media points at base, with mediaRange picking its bytes.
                String location = url.hasAttribute("media") ? resolve(base, url.getAttribute("media")) : base;
                list.add(segment(location, duration, map, range(url.getAttribute("mediaRange"))));
            }
        } else {
            // SegmentBase, or nothing: the whole file at BaseURL is one segment, its init range read as the map.
            Element segmentBase = first(rep, "SegmentBase");
            Element init = segmentBase == null ? null : first(segmentBase, "Initialization");
            f.c.a.e0.f_2 map = init == null || !init.hasAttribute("range") ? null : new f.c.a.e0.f_2(base, range(init.getAttribute("range")));
            // The single segment spans the whole period length.
            list.add(segment(base, length, map, null));
        }
        return list;
    }

    private static Segment segment(String url, float duration, f.c.a.e0.f_2 map, f.c.a.e0.a range) {
        // The name drops the query and keeps what follows the last '/'; for example
        // "v/seg-1.m4s?t=1" gives "seg-1.m4s".
        String path = url.split("\\?", 2)[0];
        // Key and IV are always null here, so DASH segments from this class are never treated as
        // encrypted.
        return new Segment(url, path.substring(path.lastIndexOf('/') + 1), duration, null, null, map, range);
    }

    /** Fills $RepresentationID$, $Number$, $Time$, $Bandwidth$ (with an optional %0Nd width) and $$ in a template. */
    private static String fill(String template, Element rep, long number, long time) {
        Matcher matcher = IDENTIFIER.matcher(template);
        StringBuffer out = new StringBuffer();
        while (matcher.find()) {
            String name = matcher.group(1);
            String value = name.equals("RepresentationID") ? rep.getAttribute("id")
                    : name.equals("Bandwidth") ? rep.getAttribute("bandwidth")
                    : String.valueOf(name.equals("Number") ? number : time);
            // Width padding applies to Number, Time and Bandwidth only, which are parsed as longs
            // for it.
            if (matcher.group(3) != null && !name.equals("RepresentationID")) {
                value = String.format("%0" + matcher.group(3) + "d", Long.parseLong(value));
            }
            // quoteReplacement keeps any '$' or '\' inside a value literal instead of being read
            // as group references.
            matcher.appendReplacement(out, Matcher.quoteReplacement(value));
        }
        matcher.appendTail(out);
        // "$$" does not match IDENTIFIER, so it survives the loop and becomes a single "$" here.
        return out.toString().replace("$$", "$");
    }

    /** DASH's "first-last" byte range (last inclusive). */
    private static f.c.a.e0.a range(String value) {
        if (value == null || value.isEmpty()) {
            return null;
        }
        String[] parts = value.split("-");
        long first = Long.parseLong(parts[0].trim());
        // For example "500-999" gives a count of 500 starting at 500, since the last byte is
        // inclusive.
        return new f.c.a.e0.a(Long.parseLong(parts[1].trim()) - first + 1, first);
    }

    /** An xs:duration such as PT1H2M3.5S, in seconds. */
    private static float seconds(String value) {
        Matcher matcher = DURATION.matcher(value);
        if (value.isEmpty() || !matcher.matches()) {
            return 0;
        }
        float[] units = {86400, 3600, 60, 1};
        float seconds = 0;
        for (int i = 0; i < units.length; i++) {
            seconds += matcher.group(i + 1) == null ? 0 : Float.parseFloat(matcher.group(i + 1)) * units[i];
        }
        return seconds;
    }

    /** The element's BaseURL resolved against the parent's base, or the parent's base. */
    private static String base(String parent, Element element) {
        Element baseUrl = first(element, "BaseURL");
        // Only the first BaseURL child counts, with its text trimmed before resolving.
        return baseUrl == null ? parent : resolve(parent, baseUrl.getTextContent().trim());
    }

    private static String resolve(String base, String url) {
        return PlaylistParser.resolve(Uri.parse(base), url);
    }

    private static String inherited(Element[] templates, String attribute) {
        for (Element template : templates) {
            if (template != null && template.hasAttribute(attribute)) {
                return template.getAttribute(attribute);
            }
        }
        return null;
    }

    private static Element first(Element parent, String name) {
        List<Element> list = children(parent, name);
        return list.isEmpty() ? null : list.get(0);
    }

    private static List<Element> children(Element parent, String name) {
        List<Element> list = new ArrayList<>();
        for (Node node = parent.getFirstChild(); node != null; node = node.getNextSibling()) {
            // Only direct children are checked, by local name, so a namespace prefix on an element
            // makes no difference.
            if (node instanceof Element && name.equals(node.getLocalName())) {
                list.add((Element) node);
            }
        }
        return list;
    }

    private static long number(String value) {
        return number(value, 0);
    }

    private static long number(String value, long fallback) {
        // getAttribute returns "" for a missing attribute, so a missing value falls back here as
        // well.
        return value == null || value.isEmpty() ? fallback : Long.parseLong(value);
    }
}
