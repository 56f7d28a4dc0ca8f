// Stand-in for the mobile FFmpeg library: the work is handed to Debian's ffmpeg/ffprobe programs.
package com.arthenica.mobileffmpeg;

/** Progress read from one of ffmpeg's stats lines ("size=  256kB time=00:00:01.23 ..."). */
public class Statistics {
    private final int time;
    private final long size;

    public Statistics(int time, long size) {
        this.time = time;
        this.size = size;
    }

    /** Position reached in the output, in milliseconds. */
    public int getTime() {
        return time;
    }

    /** Bytes written to the output so far. */
    public long getSize() {
        return size;
    }
}
