package com.lanrinex.m3u8downloader;

/** What an ffmpeg run of the service produces: the audio track, the video track, or both combined. */
public enum MediaType {
    AUDIO,
    VIDEO,
    AUDIO_AND_VIDEO
}
