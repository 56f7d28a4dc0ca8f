/*
 * StatisticsCallback whose apply ignores each Statistics object it gets. The shared INSTANCE can
 * be registered wherever such a callback must be supplied.
 */
package com.lanrinex.m3u8downloader;

import com.arthenica.mobileffmpeg.Statistics;
import com.arthenica.mobileffmpeg.StatisticsCallback;

final class NoOpStatisticsCallback implements StatisticsCallback {
    public static final NoOpStatisticsCallback INSTANCE = new NoOpStatisticsCallback();

    NoOpStatisticsCallback() {
    }

    @Override
    public final void apply(Statistics it) {
    }
}
