package com.lanrinex.m3u8downloader;

import java.util.ArrayList;
import java.util.List;

/**
 * The request headers every download starts with, as a flat list of names and values.
 */
public final class HeaderDefaults {
    public static final Companion DEFAULTS = new Companion();

    private HeaderDefaults() {
    }

    public static final class Companion {
        private Companion() {
        }

        /** No default pairs: the code does not show any. */
        public List<String> getHeaders() {
            return new ArrayList<>();
        }

        /** The platform's own HTTP user agent. */
        public String getDefaultHeaderValue() {
            return System.getProperty("http.agent", "");
        }
    }
}
