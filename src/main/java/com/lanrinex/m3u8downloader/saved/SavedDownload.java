package com.lanrinex.m3u8downloader.saved;

import java.util.List;

/**
 * A download saved in the settings as JSON (read with Gson): either its segment URLs, or the base URL and suffix of its
 * playlist with the request values that fetch it again.
 */
public final class SavedDownload {
    private List<String> segmentUrls;
    private String source;
    private String baseUrl;
    private String urlSuffix;
    private String extra;
    private String name;

    public List<String> getSegmentUrls() {
        return segmentUrls;
    }

    public String getSource() {
        return source;
    }

    public String getBaseUrl() {
        return baseUrl;
    }

    public String getUrlSuffix() {
        return urlSuffix;
    }

    public String getExtra() {
        return extra;
    }

    public String getName() {
        return name;
    }
}
