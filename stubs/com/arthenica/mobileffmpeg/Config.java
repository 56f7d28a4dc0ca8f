// Stand-in for the mobile FFmpeg library: the work is handed to Debian's ffmpeg/ffprobe programs.
package com.arthenica.mobileffmpeg;

/** Global settings read by FFmpeg.execute while it runs. */
public final class Config {
    static volatile LogCallback logCallback;
    static volatile StatisticsCallback statisticsCallback;
    static volatile Level logLevel = Level.AV_LOG_INFO;

    private Config() {
    }

    public static void enableLogCallback(LogCallback callback) {
        logCallback = callback;
    }

    public static void enableStatisticsCallback(StatisticsCallback callback) {
        statisticsCallback = callback;
    }

    public static void setLogLevel(Level level) {
        logLevel = level;
    }
}
