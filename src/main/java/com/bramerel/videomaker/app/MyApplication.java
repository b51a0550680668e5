package com.bramerel.videomaker.app;

import android.app.Application;
import android.content.Context;

/**
 * Application subclass that installs MultiDex as soon as the base context is attached. startTime
 * is a shared static that starts at 0 and is not set within this class.
 */
public class MyApplication extends Application {
    public static long startTime=0;
    @Override
    protected void attachBaseContext(Context base) {
        super.attachBaseContext(base);
        // Runs right after super so that classes from secondary dex files can load before
        // onCreate.
        androidx.multidex.MultiDex.install(base);
    }

    @Override
    public void onCreate() {
        super.onCreate();
    }
}
