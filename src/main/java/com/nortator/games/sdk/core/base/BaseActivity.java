/*
 * Base fullscreen FragmentActivity whose density is adapted through AutoSize to a design width of
 * 360 dp in portrait or 640 dp in landscape, chosen by PlatformSdk.config().isVertical().
 * getSizeInDp() and isBaseOnWidth() report the same widths on the CustomAdapt side. onCreate sets
 * window flags around super.onCreate and locks the orientation, onAttachedToWindow records whether
 * the screen has a notch, and finish() adds PlatformUtils.startAnim after closing.
 */
package com.nortator.games.sdk.core.base;

import android.content.pm.ActivityInfo;
import android.content.res.Resources;
import android.os.Build;
import android.os.Bundle;
import android.support.annotation.Nullable;
import android.support.v4.app.FragmentActivity;
import android.view.Window;
import android.view.WindowManager;

import com.nortator.games.sdk.core.autosize.AutoSize;
import com.nortator.games.sdk.core.autosize.AutoSizeCompat;
import com.nortator.games.sdk.core.autosize.internal.CustomAdapt;
import com.nortator.games.sdk.core.core.PlatformSdk;
import com.nortator.games.sdk.core.utils.NotchUtil;
import com.nortator.games.sdk.core.utils.PlatformSharedUtils;
import com.nortator.games.sdk.core.utils.PlatformUtils;
import com.nortator.webview.utils.ResourcesUtil;

/**
 * <h1>Function</h1>
 * <pre>
 * Activity基类
 * </pre>
 *
 */
public class BaseActivity extends FragmentActivity implements CustomAdapt {
    @Override
    public Resources getResources() {
        // Density is adapted only when PlatformUtils.isHarmonyOS() is false and AutoSize is initialised;
        // otherwise the framework Resources are returned unchanged.
        if (!PlatformUtils.isHarmonyOS()) {
            if (AutoSize.checkInit()) {
                if (PlatformSdk.config().isVertical()) {
                    // Width-based conversion makes the screen width span this many dp, so a
                    // 1080-px-wide portrait screen gets a density of 1080 / 360 = 3.
                    AutoSizeCompat.autoConvertDensityBaseOnWidth(super.getResources(), 360);
                } else {
                    AutoSizeCompat.autoConvertDensityBaseOnWidth(super.getResources(), 640);
                }
            }
        }
        return super.getResources();
    }


    @Override
    protected void onCreate(@Nullable Bundle savedInstanceState) {
        // Window features must be requested before any content is set, which is why this precedes
        // super.onCreate.
        requestWindowFeature(Window.FEATURE_NO_TITLE); // 设置无标题
        if (getWindow() != null) {
            getWindow().setFlags(WindowManager.LayoutParams.FLAG_FULLSCREEN, WindowManager.LayoutParams.FLAG_FULLSCREEN); //设置全屏
        }
        super.onCreate(savedInstanceState);
        // Runs right after super.onCreate so subclasses can look up layouts and ids by name in
        // their own onCreate, as WebViewActivityLand does.
        ResourcesUtil.init(this);
        if (getWindow() != null) {
            getWindow().addFlags(WindowManager.LayoutParams.FLAG_TRANSLUCENT_STATUS);
            NotchUtil.hideBottomUIMenu(getWindow());
            getWindow().addFlags(WindowManager.LayoutParams.FLAG_TRANSLUCENT_NAVIGATION);
        }
        // On API 26 no orientation is requested here; every other level asks for sensor portrait
        // or sensor landscape from the same config flag.
        if (Build.VERSION.SDK_INT != Build.VERSION_CODES.O) {
            if (PlatformSdk.config().isVertical()) {
                setRequestedOrientation(ActivityInfo.SCREEN_ORIENTATION_SENSOR_PORTRAIT);
            } else {
                setRequestedOrientation(ActivityInfo.SCREEN_ORIENTATION_SENSOR_LANDSCAPE);
            }
        }
    }

    @Override
    public void onAttachedToWindow() {
        super.onAttachedToWindow();
        NotchUtil.setAndroidP(getWindow());
        // getRootWindowInsets() exists only from API 23, and the insets are read here because the
        // decor view has just been attached.
        if (getWindow()!=null&& getWindow().getDecorView() != null&&Build.VERSION.SDK_INT >= Build.VERSION_CODES.M) {
            PlatformSharedUtils.setNotchScreen(this, NotchUtil.isNotchScreen(this, getWindow().getDecorView().getRootWindowInsets()));
        }
    }

    @Override
    public void finish() {
        super.finish();
        PlatformUtils.startAnim(this);
    }

    @Override
    public boolean isBaseOnWidth() {
        return true;
    }

    @Override
    public float getSizeInDp() {
        if (PlatformSdk.config().isVertical()) {
            return  360;
        } else {
            return 640;
        }
    }
}
