/*
 * Writes error-level Android log messages under the fixed tag Log91.
 */
package com.ellaro.lib.utils;

import android.util.Log;

public class Log91 {
    private static final String TAG = "Log91";

    public static void e(String msg) {
        Log.e(TAG, msg);
    }
}
