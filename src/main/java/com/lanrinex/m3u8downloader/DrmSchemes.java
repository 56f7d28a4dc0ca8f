package com.lanrinex.m3u8downloader;

import java.util.Collections;
import java.util.List;

/**
 * Key methods that mark a stream as DRM-protected rather than plainly encrypted: a key of such a method cannot be
 * fetched and used as an AES-128 key.
 */
public final class DrmSchemes {
    private DrmSchemes() {
    }

    /** HLS's SAMPLE-AES family (SAMPLE-AES, SAMPLE-AES-CTR, ... start with it); a format value, not app text. */
    public static List<String> getNames() {
        return Collections.singletonList("SAMPLE-AES");
    }
}
