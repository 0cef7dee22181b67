/*
 * Holds the display metrics captured once at startup, so AutoSizeCompat can compute against the
 * original values even after it has rewritten a Resources' DisplayMetrics. Until init runs,
 * checkInit is false and AutoSizeCompat falls back to the live metrics.
 */
package com.nortator.games.sdk.core.autosize;

import android.content.Context;
import android.util.DisplayMetrics;

/**
 * 屏幕适配的初始状态: 系统原始密度与屏幕尺寸
 */
public class AutoSize {

    /**
     * -1 is the uninitialized marker that checkInit tests; any real density is positive.
     */
    private static float initDensity = -1;
    private static float initScaledDensity;
    private static int screenWidth;
    private static int screenHeight;

    /**
     * 记录系统原始密度与屏幕尺寸(在 Application 创建时调用)
     */
    public static void init(Context context) {
        DisplayMetrics dm = context.getResources().getDisplayMetrics();
        initDensity = dm.density;
        initScaledDensity = dm.scaledDensity;
        // The size is stored as reported in the orientation at init time, and AutoSizeCompat takes
        // the min and max, so that orientation does not matter.
        setScreenSize(dm.widthPixels, dm.heightPixels);
    }

    public static boolean checkInit() {
        return initDensity > 0;
    }

    /**
     * Public, so a caller can replace the recorded size after init, for example with the full real
     * screen size.
     */
    public static void setScreenSize(int width, int height) {
        screenWidth = width;
        screenHeight = height;
    }

    static float getInitDensity() {
        return initDensity;
    }

    static float getInitScaledDensity() {
        return initScaledDensity;
    }

    static int getScreenWidth() {
        return screenWidth;
    }

    static int getScreenHeight() {
        return screenHeight;
    }
}
