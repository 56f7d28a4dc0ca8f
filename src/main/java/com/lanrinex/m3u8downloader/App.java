package com.lanrinex.m3u8downloader;

import android.app.Application;

public class App extends Application {
    private final Object logger = new Object();

    /** The target that the service's event logging writes to. */
    public Object getLogger() {
        return logger;
    }
}
