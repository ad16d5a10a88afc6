/*
 * Initialises KyzhSdk with the application when the process's Application is created.
 */
package com.ellaro.lib.channel.api;

import android.app.Application;

import com.kyzh.sdk2.init.KyzhSdk;

public class SDK94wanApplication extends Application {
    @Override
    public void onCreate() {
        super.onCreate();
        KyzhSdk.init(this);
    }
}
