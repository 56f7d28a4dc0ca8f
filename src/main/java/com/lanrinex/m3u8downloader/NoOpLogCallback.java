/*
 * LogCallback whose apply discards each LogMessage. The shared INSTANCE fits wherever a
 * LogCallback is required but no output is wanted.
 */
package com.lanrinex.m3u8downloader;

import com.arthenica.mobileffmpeg.LogCallback;
import com.arthenica.mobileffmpeg.LogMessage;

final class NoOpLogCallback implements LogCallback {
    public static final NoOpLogCallback INSTANCE = new NoOpLogCallback();

    NoOpLogCallback() {
    }

    @Override
    public final void apply(LogMessage it) {
    }
}
