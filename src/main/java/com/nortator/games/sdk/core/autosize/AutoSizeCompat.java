/*
 * Rewrites the density of a Resources so that its current screen width in pixels equals the design
 * width in dp.
 */
package com.nortator.games.sdk.core.autosize;

import android.content.res.Configuration;
import android.content.res.Resources;
import android.util.DisplayMetrics;

/**
 * 按设计图宽度(dp)改写 Resources 的密度,使屏幕宽度等于设计宽度
 */
public class AutoSizeCompat {

    public static void autoConvertDensityBaseOnWidth(Resources resources, float designWidthInDp) {
        DisplayMetrics dm = resources.getDisplayMetrics();
        // 当前方向上的屏幕宽度: 竖屏取短边,横屏取长边;未初始化时用 Resources 自身的宽度
        int width = dm.widthPixels;
        // The ratio keeps the user's font-size setting, so text scales the same way relative to
        // the new density.
        float fontScale = dm.scaledDensity / dm.density;
        if (AutoSize.checkInit()) {
            boolean portrait = resources.getConfiguration().orientation == Configuration.ORIENTATION_PORTRAIT;
            int shortSide = Math.min(AutoSize.getScreenWidth(), AutoSize.getScreenHeight());
            int longSide = Math.max(AutoSize.getScreenWidth(), AutoSize.getScreenHeight());
            width = portrait ? shortSide : longSide;
            // Using the startup ratio keeps repeated calls from compounding the font scale on
            // metrics this method has already rewritten.
            fontScale = AutoSize.getInitScaledDensity() / AutoSize.getInitDensity();
        }
        // For example, a width of 1080 px and a design of 360 dp give a density of 3.0, a
        // densityDpi of 480, and with a font scale of 1.15, a scaledDensity of 3.45.
        // designWidthInDp must be positive.
        float density = width / designWidthInDp;
        dm.density = density;
        dm.scaledDensity = density * fontScale;
        dm.densityDpi = (int) (density * DisplayMetrics.DENSITY_DEFAULT);
    }
}
