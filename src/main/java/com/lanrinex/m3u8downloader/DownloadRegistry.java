package com.lanrinex.m3u8downloader;

import java.util.ArrayList;
import java.util.List;

/** The download items known to the app; the service clears them when it shuts down. */
public final class DownloadRegistry {
    public static final Companion Companion = new Companion();
    private static final List<DownloadItem> items = new ArrayList<>();

    public static final class Companion {
        private Companion() {
        }

        public List<DownloadItem> getItems() {
            return items;
        }
    }
}
