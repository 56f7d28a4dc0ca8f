// Stand-in for the mobile FFmpeg library: the work is handed to Debian's ffmpeg/ffprobe programs.
package com.arthenica.mobileffmpeg;

import java.util.List;

public class MediaInformation {
    private final Long duration;
    private final List<StreamInformation> streams;
    private final String rawInformation;

    public MediaInformation(Long duration, List<StreamInformation> streams, String rawInformation) {
        this.duration = duration;
        this.streams = streams;
        this.rawInformation = rawInformation;
    }

    /** Duration in milliseconds, or null when ffmpeg gives none. */
    public Long getDuration() {
        return duration;
    }

    public List<StreamInformation> getStreams() {
        return streams;
    }

    /** The text the information was read from. */
    public String getRawInformation() {
        return rawInformation;
    }
}
