// Stand-in for the mobile FFmpeg library: the work is handed to Debian's ffmpeg/ffprobe programs.
package com.arthenica.mobileffmpeg;

import java.util.ArrayList;
import java.util.List;
import java.util.regex.Matcher;
import java.util.regex.Pattern;

/** Reads the first input's description out of ffmpeg's (or ffprobe's) log text. */
public final class MediaInformationParser {
    private static final Pattern DURATION = Pattern.compile("Duration: (\\d+):(\\d\\d):(\\d\\d)\\.(\\d+)");
    // "Stream #0:0[0x100]: Video: h264 (High) ..." or "Stream #0:1(eng): Audio: aac, ..."
    private static final Pattern STREAM = Pattern.compile("Stream #\\d+:\\d+[^:]*: (\\w+): ([^\\s,]+)");

    private MediaInformationParser() {
    }

    public static MediaInformation from(String rawCommandOutput) {
        Long duration = null;
        List<StreamInformation> streams = new ArrayList<>();
        boolean inputSeen = false;
        for (String line : rawCommandOutput.split("\r?\n|\r")) {
            String trimmed = line.trim();
            // only the first input: stop at the output section or a second input
            if (trimmed.startsWith("Output #") || (trimmed.startsWith("Input #") && inputSeen)) {
                break;
            }
            inputSeen |= trimmed.startsWith("Input #");
            Matcher m = DURATION.matcher(line);
            if (duration == null && m.find()) {
                duration = ((Long.parseLong(m.group(1)) * 60 + Long.parseLong(m.group(2))) * 60
                        + Long.parseLong(m.group(3))) * 1000 + Math.round(Double.parseDouble("0." + m.group(4)) * 1000);
            }
            m = STREAM.matcher(line);
            if (m.find()) {
                streams.add(new StreamInformation(m.group(1).toLowerCase(), m.group(2)));
            }
        }
        return new MediaInformation(duration, streams, rawCommandOutput);
    }
}
