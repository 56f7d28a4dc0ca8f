package com.lanrinex.m3u8downloader.settings;

import android.content.SharedPreferences;

/** The app's settings, read from the default SharedPreferences. */
public final class SettingsHelper {
    public static final SettingsHelper INSTANCE = new SettingsHelper();

    private static final String KEY_CONCURRENT_LIMIT = "concurrent_limit";
    private static final String KEY_CUSTOM_HEADERS = "custom_headers";
    private static final String KEY_DEFAULT_QUALITY = "default_quality";
    private static final String KEY_SOUND = "sound_enabled";
    private static final String KEY_VIBRATION = "vibration_enabled";
    private static final String KEY_SAVED_DOWNLOADS = "saved_downloads";
    private static final String KEY_DOWNLOAD_FOLDER = "download_folder";

    private SettingsHelper() {
    }

    /** How many downloads run at once (also the download thread count). */
    public int getConcurrentLimit(SharedPreferences prefs) {
        return prefs.getInt(KEY_CONCURRENT_LIMIT, 3);
    }

    /** Extra request headers, one "Name: value" per line. */
    public String getCustomHeaders(SharedPreferences prefs) {
        return prefs.getString(KEY_CUSTOM_HEADERS, "");
    }

    /** Text a stream variant's name must contain to be chosen; empty takes the best variant. */
    public String getDefaultQuality(SharedPreferences prefs) {
        return prefs.getString(KEY_DEFAULT_QUALITY, "");
    }

    public boolean isSoundEnabled(SharedPreferences prefs) {
        return prefs.getBoolean(KEY_SOUND, true);
    }

    public boolean isVibrationEnabled(SharedPreferences prefs) {
        return prefs.getBoolean(KEY_VIBRATION, true);
    }

    /** The saved downloads as a JSON list; empty when none is saved. */
    public String getSavedDownloads(SharedPreferences prefs) {
        return prefs.getString(KEY_SAVED_DOWNLOADS, "");
    }

    /** The folder finished downloads go to; empty means the default folder. */
    public String getDownloadFolder(SharedPreferences prefs) {
        return prefs.getString(KEY_DOWNLOAD_FOLDER, "");
    }
}
