package com.lanrinex.m3u8downloader.parser;

import android.net.Uri;

import java.net.MalformedURLException;
import java.net.URL;

/**
 * Resolves a playlist's (possibly relative) URI against the URL of the playlist that names it.
 */
public final class UrlResolver {
    public static final UrlResolver INSTANCE = new UrlResolver();

    private UrlResolver() {
    }

    /** Resolves url against base as RFC 3986 says (an absolute url stays as it is); suffix, when not null, is appended. */
    public String resolveUrl(Uri base, String url, String suffix) {
        String resolved;
        try {
            resolved = new URL(new URL(base.toString()), url).toString();
        } catch (MalformedURLException e) {
            resolved = url;
        }
        return suffix == null ? resolved : resolved + suffix;
    }

    /** Default-argument bridge: bit 4 of mask leaves suffix null. */
    public static String resolveUrl(UrlResolver resolver, Uri base, String url, String suffix, int mask, Object marker) {
        return resolver.resolveUrl(base, url, (mask & 4) != 0 ? null : suffix);
    }
}
