// Stand-in for the mobile FFmpeg library: the work is handed to Debian's ffmpeg/ffprobe programs.
package com.arthenica.mobileffmpeg;

/** ffmpeg's log levels, most severe first, with the names its -loglevel option and level prefix use. */
public enum Level {
    AV_LOG_QUIET("quiet"),
    AV_LOG_PANIC("panic"),
    AV_LOG_FATAL("fatal"),
    AV_LOG_ERROR("error"),
    AV_LOG_WARNING("warning"),
    AV_LOG_INFO("info"),
    AV_LOG_VERBOSE("verbose"),
    AV_LOG_DEBUG("debug"),
    AV_LOG_TRACE("trace");

    final String ffmpegName;

    Level(String ffmpegName) {
        this.ffmpegName = ffmpegName;
    }

    static Level fromFfmpegName(String name) {
        for (Level level : values()) {
            if (level.ffmpegName.equals(name)) {
                return level;
            }
        }
        return AV_LOG_INFO;
    }
}
