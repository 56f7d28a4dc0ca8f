package com.lanrinex.m3u8downloader;

/**
 * Sites whose playlist URL carries the values that fetching the playlist needs (DownloadNewService.loadPlaylist).
 */
public final class SiteConfig {
    private SiteConfig() {
    }

    /** None listed: the code does not show which sites these are, and none is made up. */
    public static String[] getSites() {
        return new String[0];
    }
}
