// Stand-in for the mobile FFmpeg library: the work is handed to Debian's ffmpeg/ffprobe programs.
package com.arthenica.mobileffmpeg;

public interface StatisticsCallback {
    void apply(Statistics statistics);
}
