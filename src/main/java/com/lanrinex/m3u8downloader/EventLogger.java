// Stand-in for the analytics service (not rebuilt): every event is only written to the Android log.
package com.lanrinex.m3u8downloader;

import android.util.Log;

/** Event reporting. The target is the object App.getLogger() returns; nothing is sent anywhere. */
public final class EventLogger {
    private static final String TAG = "EventLogger";

    public static void logEvent(Object target, String category, String action, String label) {
        Log.i(TAG, category + " " + action + ": " + label);
    }
}
