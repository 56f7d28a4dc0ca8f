package com.lanrinex.m3u8downloader;

import java.util.List;

/** One entry of the service's queue: the item, the headers its HTTP requests carry, and its segment lists. */
public final class DownloadTask {
    private final DownloadItem entry;
    private final List<String> headers;
    private final TaskOptions playlist;

    /**
     * Kotlin-style constructor: a set bit i of mask gives argument i its default. The headers default to the item's
     * and the options to empty lists; the two flags have no reader and are not kept.
     */
    public DownloadTask(DownloadItem entry, List<String> headers, boolean allowRetry, boolean flag,
                        TaskOptions playlist, int mask, Object marker) {
        this.entry = entry;
        this.headers = (mask & 2) != 0 ? entry.getHeaders() : headers;
        this.playlist = (mask & 16) != 0
                ? new TaskOptions(null, null, false, 0, 0L, false, null, null, false, false, false, false, false, null, 16383, null)
                : playlist;
    }

    public DownloadItem getEntry() {
        return entry;
    }

    public List<String> getHeaders() {
        return headers;
    }

    public TaskOptions getPlaylist() {
        return playlist;
    }
}
