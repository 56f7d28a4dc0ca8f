package com.lanrinex.m3u8downloader;

import android.content.Context;
import android.media.MediaScannerConnection;
import android.util.Log;
import android.widget.Toast;

/** The app's log, toast and media-scan helpers. */
public final class Notifier {
    private static final String TAG = "m3u8downloader";

    private Notifier() {
    }

    public static void log(String message) {
        Log.d(TAG, message);
    }

    public static void error(String message) {
        Log.e(TAG, message);
    }

    public static void showToast(Context context, int resId) {
        Toast.makeText(context, resId, Toast.LENGTH_SHORT).show();
    }

    public static void showMessage(Context context, String text) {
        Toast.makeText(context, text, Toast.LENGTH_SHORT).show();
    }

    /** Lets the media store pick up a finished file so that galleries and players list it. */
    public static void scanMedia(Context context, String path) {
        MediaScannerConnection.scanFile(context, new String[] { path }, null, null);
    }
}
