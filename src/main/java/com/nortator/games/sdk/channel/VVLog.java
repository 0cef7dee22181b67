/*
 * Thin wrappers around android.util.Log that tag every message "DL_SDK_VIVO" at info, debug or
 * error level.
 */
package com.nortator.games.sdk.channel;

import android.util.Log;

/**
 * vivo 渠道日志
 */
public class VVLog {

    private static final String TAG = "DL_SDK_VIVO";

    public static void i(String msg) {
        Log.i(TAG, msg);
    }

    public static void d(String msg) {
        Log.d(TAG, msg);
    }

    public static void e(String msg) {
        Log.e(TAG, msg);
    }
}
