/*
 * SDK logging with a fixed tag. The e, i and d methods check the config on every call and log only
 * when logging is enabled. ee always logs.
 */
package com.nortator.games.sdk.core.utils;

import android.util.Log;

import com.nortator.games.sdk.core.core.PlatformSdk;

/**
 * SDK 日志: e/i/d 只在配置开启日志时输出,ee 总是输出
 */
public class PlatformLog {

    private static final String TAG = "DL_SDK";

    public static void e(String msg) {
        if (PlatformSdk.config().isShowLog()) {
            Log.e(TAG, msg);
        }
    }

    public static void i(String msg) {
        if (PlatformSdk.config().isShowLog()) {
            Log.i(TAG, msg);
        }
    }

    /**
     * Unlike the other methods, d uses the tag the caller passes in.
     */
    public static void d(String tag, String msg) {
        if (PlatformSdk.config().isShowLog()) {
            Log.d(tag, msg);
        }
    }

    public static void ee(String msg) {
        Log.e(TAG, msg);
    }
}
