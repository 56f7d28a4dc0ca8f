// Stand-in for the mobile FFmpeg library: the work is handed to Debian's ffmpeg/ffprobe programs
// (package ffmpeg), run as separate processes instead of the library's native code.
package com.arthenica.mobileffmpeg;

import java.io.BufferedReader;
import java.io.IOException;
import java.io.InputStreamReader;
import java.nio.charset.StandardCharsets;
import java.util.ArrayList;
import java.util.List;
import java.util.regex.Matcher;
import java.util.regex.Pattern;

public final class FFmpeg {
    // "[h264 @ 0x55d1...] [warning] text": the level tag "-loglevel level+..." adds after the context.
    // Not anchored: a prompt printed without a newline (the overwrite question) can come before it.
    private static final Pattern LEVEL_TAG =
            Pattern.compile("(\\[[^\\[\\]]* @ [^\\]]*\\] )?\\[(quiet|panic|fatal|error|warning|info|verbose|debug|trace)\\] ");
    private static final Pattern STATS_SIZE = Pattern.compile("size=\\s*(\\d+)\\s*(B|kB|KiB|MB|MiB)?");
    private static final Pattern STATS_TIME = Pattern.compile("time=(-?)(\\d+):(\\d\\d):(\\d\\d)\\.(\\d+)");

    private static volatile String lastCommandOutput = "";

    private FFmpeg() {
    }

    /** Runs ffmpeg with the given arguments, blocking until it ends; returns its exit code. */
    public static int execute(String command) {
        List<String> args = new ArrayList<>();
        args.add("ffmpeg");
        // ffmpeg drops lines below the level itself; "level+" makes it tag each line with its level
        args.add("-loglevel");
        args.add("level+" + Config.logLevel.ffmpegName);
        args.addAll(splitArguments(command));
        StringBuilder output = new StringBuilder();
        int rc;
        try {
            Process process = new ProcessBuilder(args).redirectErrorStream(true).start();
            // No -nostdin or -y is added: ffmpeg's stdin is closed at once, so it never waits for
            // keys, and its overwrite question reads end of input and is answered no.
            process.getOutputStream().close();
            try (BufferedReader reader = new BufferedReader(
                    new InputStreamReader(process.getInputStream(), StandardCharsets.UTF_8))) {
                String line;
                // readLine also ends a line at '\r', which ffmpeg puts after each stats line
                while ((line = reader.readLine()) != null) {
                    output.append(handleLine(line)).append('\n');
                }
            }
            rc = process.waitFor();
        } catch (IOException | InterruptedException e) {
            output.append(e).append('\n');
            rc = 1;
        }
        lastCommandOutput = output.toString();
        return rc;
    }

    public static String getLastCommandOutput() {
        return lastCommandOutput;
    }

    /** Describes the file with ffprobe; null when ffprobe cannot read it. */
    public static MediaInformation getMediaInformation(String path) {
        StringBuilder output = new StringBuilder();
        try {
            Process process = new ProcessBuilder("ffprobe", "-hide_banner", path).redirectErrorStream(true).start();
            process.getOutputStream().close();
            try (BufferedReader reader = new BufferedReader(
                    new InputStreamReader(process.getInputStream(), StandardCharsets.UTF_8))) {
                String line;
                while ((line = reader.readLine()) != null) {
                    output.append(line).append('\n');
                }
            }
            if (process.waitFor() != 0) {
                return null;
            }
        } catch (IOException | InterruptedException e) {
            return null;
        }
        return MediaInformationParser.from(output.toString());
    }

    /** Hands one output line to the callbacks and returns it without its level tag. */
    private static String handleLine(String line) {
        Level level = Level.AV_LOG_INFO;
        Matcher tag = LEVEL_TAG.matcher(line);
        if (tag.find()) {
            level = Level.fromFfmpegName(tag.group(2));
            line = line.substring(0, tag.start()) + (tag.group(1) != null ? tag.group(1) : "") + line.substring(tag.end());
        }
        LogCallback logCallback = Config.logCallback;
        if (logCallback != null && level.ordinal() <= Config.logLevel.ordinal()) {
            logCallback.apply(new LogMessage(level, line + "\n"));
        }
        StatisticsCallback statisticsCallback = Config.statisticsCallback;
        // stats lines: "frame=   20 fps=0.0 ... size=  26kB time=00:00:02.04 ..." ("size=..." without video)
        if (statisticsCallback != null && (line.startsWith("frame=") || line.startsWith("size="))) {
            Matcher size = STATS_SIZE.matcher(line);
            Matcher time = STATS_TIME.matcher(line);
            boolean hasSize = size.find();
            statisticsCallback.apply(new Statistics(time.find() ? timeMillis(time) : 0, hasSize ? sizeBytes(size) : 0));
        }
        return line;
    }

    private static int timeMillis(Matcher m) {
        long ms = ((Long.parseLong(m.group(2)) * 60 + Long.parseLong(m.group(3))) * 60 + Long.parseLong(m.group(4))) * 1000
                + Math.round(Double.parseDouble("0." + m.group(5)) * 1000);
        return (int) (m.group(1).isEmpty() ? ms : -ms);
    }

    private static long sizeBytes(Matcher m) {
        long n = Long.parseLong(m.group(1));
        String unit = m.group(2) == null ? "B" : m.group(2);
        return unit.startsWith("k") || unit.startsWith("K") ? n * 1024 : unit.startsWith("M") ? n * 1024 * 1024 : n;
    }

    /** Splits at whitespace; a part in single or double quotes stays one argument, without the quotes. */
    static List<String> splitArguments(String command) {
        List<String> args = new ArrayList<>();
        StringBuilder current = new StringBuilder();
        boolean inArgument = false;
        char quote = 0;
        for (char c : command.toCharArray()) {
            if (quote != 0) {
                if (c == quote) {
                    quote = 0;
                } else {
                    current.append(c);
                }
            } else if (c == '"' || c == '\'') {
                quote = c;
                inArgument = true;
            } else if (Character.isWhitespace(c)) {
                if (inArgument) {
                    args.add(current.toString());
                    current.setLength(0);
                    inArgument = false;
                }
            } else {
                current.append(c);
                inArgument = true;
            }
        }
        if (inArgument) {
            args.add(current.toString());
        }
        return args;
    }
}
