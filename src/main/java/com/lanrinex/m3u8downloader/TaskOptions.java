package com.lanrinex.m3u8downloader;

import com.lanrinex.m3u8downloader.model.Segment;

import java.util.ArrayList;
import java.util.List;

/**
 * The segment lists and switches of one download task. Only the lists and the enabled switch have readers; the other
 * constructor slots are taken as the service passes them and not kept.
 */
public final class TaskOptions {
    private final List<Segment> videoSegments;
    private final List<Segment> audioSegments;
    private final boolean enabled;

    /** Kotlin-style constructor: a set bit i of mask gives argument i its default (empty lists, false). */
    public TaskOptions(List<Segment> videoSegments, List<Segment> audioSegments, boolean live, int count, long size,
                       boolean enabled, Object extra1, Object extra2, boolean flag1, boolean flag2, boolean flag3,
                       boolean flag4, boolean flag5, Object extra3, int mask, Object marker) {
        this.videoSegments = (mask & 1) != 0 ? new ArrayList<Segment>() : videoSegments;
        this.audioSegments = (mask & 2) != 0 ? new ArrayList<Segment>() : audioSegments;
        this.enabled = (mask & 32) == 0 && enabled;
    }

    public List<Segment> getVideoSegments() {
        return videoSegments;
    }

    public List<Segment> getAudioSegments() {
        return audioSegments;
    }

    public boolean isEnabled() {
        return enabled;
    }
}
