/*
 * Reads and writes SDK settings and state in one private SharedPreferences file. All writes go
 * through apply, which saves to disk in the background.
 */
package com.nortator.games.sdk.core.utils;

import android.content.Context;
import android.content.SharedPreferences;

/**
 * SDK 本地保存的设置与状态(SharedPreferences)
 */
public class PlatformSharedUtils {

    private static final String NAME = "dl_sdk_core";
    private static final String SERVER_URL = "server_url";
    private static final String GUEST_IS_CAN_CREATE = "guest_is_can_create";
    private static final String NOTCH_SCREEN = "notch_screen";
    private static final String EMULATOR = "emulator";

    /**
     * Every method opens the same private file, so the keys below share one namespace.
     */
    private static SharedPreferences sp(Context context) {
        return context.getSharedPreferences(NAME, Context.MODE_PRIVATE);
    }

    /**
     * 切换后的服务器地址,为空时使用默认地址
     */
    public static String getServerUrl(Context context) {
        // Returns an empty string when no address has been saved.
        return sp(context).getString(SERVER_URL, "");
    }

    public static void setServerUrl(Context context, String url) {
        // An empty value is stored as it is, and getServerUrl then returns it.
        sp(context).edit().putString(SERVER_URL, url).apply();
    }

    public static void setGuestIsCanCreate(Context context, String value) {
        // The value is stored as a string, not a boolean.
        sp(context).edit().putString(GUEST_IS_CAN_CREATE, value).apply();
    }

    /**
     * 保存是否为刘海屏
     */
    public static void setNotchScreen(Context context, boolean isNotch) {
        sp(context).edit().putBoolean(NOTCH_SCREEN, isNotch).apply();
    }

    /**
     * 保存模拟器(root)检测结果
     */
    public static void setEmulator(Context context, boolean isRoot) {
        // The parameter is named isRoot, but it is stored under the emulator key, which isEmulator
        // reads.
        sp(context).edit().putBoolean(EMULATOR, isRoot).apply();
    }

    public static boolean isEmulator(Context context) {
        // Returns false when nothing has been saved yet.
        return sp(context).getBoolean(EMULATOR, false);
    }
}
