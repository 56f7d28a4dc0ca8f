package com.lanrinex.m3u8downloader;

import java.util.LinkedHashMap;
import java.util.Map;

/**
 * Reads the custom headers setting.
 */
public final class HeaderUtils {
    public static final Companion Companion = new Companion();

    private HeaderUtils() {
    }

    public static final class Companion {
        private Companion() {
        }

        /** One "Name: value" per line, in order; lines without a colon are skipped. */
        public Map<String, String> parseHeaders(String text) {
            Map<String, String> headers = new LinkedHashMap<>();
            for (String line : (text == null ? "" : text).split("\\r?\\n")) {
                int colon = line.indexOf(':');
                if (colon > 0) {
                    headers.put(line.substring(0, colon).trim(), line.substring(colon + 1).trim());
                }
            }
            return headers;
        }
    }
}
