/*
 * General helpers for the SDK: converting JSON and streams, reading the device id, checking the OS
 * brand, closing the keyboard, recording screen size, showing toasts and opening the SDK web page
 * screen.
 */
package com.nortator.games.sdk.core.utils;

import android.app.Activity;
import android.app.Dialog;
import android.content.Context;
import android.content.Intent;
import android.provider.Settings;
import android.util.DisplayMetrics;
import android.view.View;
import android.view.inputmethod.InputMethodManager;
import android.widget.Toast;

import com.nortator.games.sdk.core.autosize.AutoSize;
import com.nortator.games.sdk.core.base.WebViewActivityLand;
import com.nortator.games.sdk.core.base.WebViewActivityPort;
import com.nortator.games.sdk.core.core.PlatformSdk;

import org.json.JSONObject;

import java.io.ByteArrayOutputStream;
import java.io.InputStream;
import java.nio.charset.StandardCharsets;
import java.util.HashMap;
import java.util.Iterator;

/**
 * SDK 通用工具
 */
public class PlatformUtils {

    /**
     * JSONObject 第一层转为 Map,值保持 JSON 中的类型
     */
    public static HashMap<String, Object> jsonToMap(JSONObject json) {
        // Only the top level is converted. Nested objects and arrays stay as JSONObject or
        // JSONArray values, and JSON null stays JSONObject.NULL.
        HashMap<String, Object> map = new HashMap<>();
        Iterator<String> keys = json.keys();
        while (keys.hasNext()) {
            String key = keys.next();
            // opt returns the stored value without converting its type.
            map.put(key, json.opt(key));
        }
        return map;
    }

    /**
     * 设备标识: 系统的 ANDROID_ID,取不到时为空串
     */
    public static String getLocalDeviceId(Context context) {
        String id = Settings.Secure.getString(context.getContentResolver(), Settings.Secure.ANDROID_ID);
        return id == null ? "" : id;
    }

    public static String inputStreamToString(InputStream is) throws Exception {
        ByteArrayOutputStream out = new ByteArrayOutputStream();
        byte[] buffer = new byte[4096];
        int len;
        // Reads in 4 KB chunks until read returns -1, then decodes the full byte array once.
        while ((len = is.read(buffer)) != -1) {
            out.write(buffer, 0, len);
        }
        // The stream is closed here, so the caller must not use it afterwards.
        is.close();
        // Decoding all the bytes together keeps UTF-8 characters that are split across chunk
        // boundaries intact.
        return new String(out.toByteArray(), StandardCharsets.UTF_8);
    }

    /**
     * 是否为鸿蒙系统(鸿蒙系统不做屏幕密度适配)
     */
    public static boolean isHarmonyOS() {
        try {
            // The class is looked up by reflection. Where it does not exist, the exception leads
            // to false.
            Class<?> buildEx = Class.forName("com.huawei.system.BuildEx");
            // getOsBrand is static, so the receiver passed to invoke is ignored.
            Object brand = buildEx.getMethod("getOsBrand").invoke(buildEx);
            // valueOf turns a null brand into "null", which does not match, so the result is
            // false.
            return "harmony".equalsIgnoreCase(String.valueOf(brand));
        } catch (Throwable e) {
            // Any failure, including missing methods or security errors, counts as not harmony.
            return false;
        }
    }

    /**
     * 页面关闭时的淡出动画
     */
    public static void startAnim(Activity activity) {
        // The pair of system fade animations applies to the transition that was just started or
        // finished.
        activity.overridePendingTransition(android.R.anim.fade_in, android.R.anim.fade_out);
    }

    /**
     * 隐藏 Dialog 中的软键盘
     */
    public static void closeInputMethod(Dialog dialog) {
        View view = dialog.getCurrentFocus();
        // When nothing has focus, the decor view's window token is used instead.
        if (view == null && dialog.getWindow() != null) {
            view = dialog.getWindow().getDecorView();
        }
        InputMethodManager imm = (InputMethodManager) dialog.getContext().getSystemService(Context.INPUT_METHOD_SERVICE);
        if (view != null && imm != null) {
            imm.hideSoftInputFromWindow(view.getWindowToken(), 0);
        }
    }

    /**
     * 记录 Activity 当前的屏幕尺寸,供屏幕适配使用
     */
    public static void setScreenSize(Activity activity) {
        DisplayMetrics dm = new DisplayMetrics();
        // getRealMetrics gives the full display size, including system bars.
        activity.getWindowManager().getDefaultDisplay().getRealMetrics(dm);
        AutoSize.setScreenSize(dm.widthPixels, dm.heightPixels);
    }

    public static void showToast(Context context, String msg) {
        Toast.makeText(context, msg, Toast.LENGTH_SHORT).show();
    }

    /**
     * 在 SDK 网页界面中打开网页(竖屏配置用竖屏界面)
     */
    public static void showWebPage(Context context, String url) {
        // The vertical flag in the config picks the portrait or landscape web page Activity.
        Intent intent = new Intent(context, PlatformSdk.config().isVertical() ? WebViewActivityPort.class : WebViewActivityLand.class);
        // The URL is passed under the extra key CORE_WEBVIEW_UEL, which is the key the web page
        // Activity reads.
        intent.putExtra("CORE_WEBVIEW_UEL", url);
        context.startActivity(intent);
    }
}
