package com.kyzh.sdk2.init;

import android.app.Application;

/** Stand-in for the 94wan (kyzh) SDK, which no registry serves: records the application set up at start. */
public class KyzhSdk {
    public static Application application;

    public static void init(Application app) {
        application = app;
    }
}
