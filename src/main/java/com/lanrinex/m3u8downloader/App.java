package com.lanrinex.m3u8downloader;

import android.app.Application;

public class App extends Application {
    private final EventLogger logger = new EventLogger();

    /** The target that the service's event logging writes to. */
    public Object getLogger() {
        return logger;
    }
}
