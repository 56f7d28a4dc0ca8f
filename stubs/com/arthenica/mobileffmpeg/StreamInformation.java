// Stand-in for the mobile FFmpeg library: the work is handed to Debian's ffmpeg/ffprobe programs.
package com.arthenica.mobileffmpeg;

public class StreamInformation {
    private final String type;
    private final String codec;

    public StreamInformation(String type, String codec) {
        this.type = type;
        this.codec = codec;
    }

    /** "video", "audio", "subtitle", "data", ... */
    public String getType() {
        return type;
    }

    /** The codec name ffmpeg prints first, e.g. "h264" or "aac". */
    public String getCodec() {
        return codec;
    }
}
