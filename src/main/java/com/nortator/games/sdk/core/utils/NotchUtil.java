/*
 * Window helpers for immersive full screen and display cutouts. Code that uses cutout APIs checks
 * for Android P or higher first, so it only runs where those APIs exist.
 */
package com.nortator.games.sdk.core.utils;

import android.app.Activity;
import android.content.Context;
import android.os.Build;
import android.view.DisplayCutout;
import android.view.View;
import android.view.Window;
import android.view.WindowInsets;
import android.view.WindowManager;
import android.widget.FrameLayout;

/**
 * 刘海屏与沉浸式工具
 */
public class NotchUtil {

    /**
     * 隐藏虚拟按键,沉浸式全屏
     */
    public static void hideBottomUIMenu(Window window) {
        // STICKY lets a swipe show the system bars for a moment and then hides them again. The
        // LAYOUT flags let content be laid out behind the hidden bars.
        window.getDecorView().setSystemUiVisibility(View.SYSTEM_UI_FLAG_HIDE_NAVIGATION
                | View.SYSTEM_UI_FLAG_IMMERSIVE_STICKY | View.SYSTEM_UI_FLAG_FULLSCREEN
                | View.SYSTEM_UI_FLAG_LAYOUT_HIDE_NAVIGATION | View.SYSTEM_UI_FLAG_LAYOUT_FULLSCREEN);
    }

    /**
     * Android P 及以上允许内容延伸到刘海区域
     */
    public static void setAndroidP(Window window) {
        if (window != null && Build.VERSION.SDK_INT >= Build.VERSION_CODES.P) {
            WindowManager.LayoutParams lp = window.getAttributes();
            // SHORT_EDGES lets the window draw into the cutout along the short edges of the
            // screen.
            lp.layoutInDisplayCutoutMode = WindowManager.LayoutParams.LAYOUT_IN_DISPLAY_CUTOUT_MODE_SHORT_EDGES;
            window.setAttributes(lp);
        }
    }

    public static boolean isNotchScreen(Context context, WindowInsets insets) {
        // The SDK version is checked before getDisplayCutout, because that method only exists from
        // API 28 on. Below P the result is always false.
        return insets != null && Build.VERSION.SDK_INT >= Build.VERSION_CODES.P && insets.getDisplayCutout() != null;
    }

    /**
     * 刘海屏上给页面根布局留出刘海的安全边距
     */
    public static void setNotchScreenParentLayout(Activity activity, FrameLayout parent) {
        // Below P, or with no parent, no listener is set and the padding stays unchanged.
        if (parent == null || Build.VERSION.SDK_INT < Build.VERSION_CODES.P) {
            return;
        }
        parent.setOnApplyWindowInsetsListener(new View.OnApplyWindowInsetsListener() {
            @Override
            public WindowInsets onApplyWindowInsets(View v, WindowInsets insets) {
                DisplayCutout cutout = insets.getDisplayCutout();
                if (cutout != null) {
                    // The padding is set to the safe insets. For example, a 96px cutout at the top
                    // gives the view a top padding of 96. When there is no cutout, the padding
                    // stays as it was.
                    v.setPadding(cutout.getSafeInsetLeft(), cutout.getSafeInsetTop(), cutout.getSafeInsetRight(), cutout.getSafeInsetBottom());
                }
                // The insets are returned unconsumed, so child views still receive them.
                return insets;
            }
        });
    }
}
