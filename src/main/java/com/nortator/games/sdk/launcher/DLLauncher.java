/*
 * Launcher state shared through static fields: the last launch Intent, a full-screen image that
 * covers the game, the saved privacy checkbox state, and links to the agreement pages. The
 * agreement URLs come from string resources looked up by name. ResourcesUtil is initialised with
 * the Activity before each lookup.
 */
package com.nortator.games.sdk.launcher;

import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.view.ViewGroup;
import android.widget.FrameLayout;
import android.widget.ImageView;

import com.nortator.games.sdk.core.utils.PlatformUtils;
import com.nortator.webview.utils.ResourcesUtil;

/**
 * 启动器：启动遮罩图、启动 Intent、隐私勾选状态和协议页面
 */
public class DLLauncher {

    private static final DLLauncher instance = new DLLauncher();
    /**
     * Null until DLLauncherActivity has run once in this process.
     */
    private static Intent launcherIntent;        //最近一次启动应用的 Intent
    /**
     * Held statically so removeShadeImageView can remove it later without a reference to the
     * Activity.
     */
    private static ImageView shadeImageView;     //盖在游戏画面上的启动图

    public static DLLauncher getInstance() {
        return instance;
    }

    /**
     * 记录启动应用的 Intent（由 DLLauncherActivity 调用）
     */
    static void setLauncherIntent(Intent intent) {
        launcherIntent = intent;
    }

    public static Intent getLauncherIntent() {
        return launcherIntent;
    }

    /**
     * 在游戏画面上盖一张启动图，直到 removeShadeImageView
     */
    public static void showShadeImageView(Activity activity) {
        // Any previous image is removed first, so at most one covers the screen.
        removeShadeImageView();
        // ResourcesUtil must be initialised before the drawable is looked up by name.
        ResourcesUtil.init(activity);
        shadeImageView = new ImageView(activity);
        shadeImageView.setScaleType(ImageView.ScaleType.FIT_XY);
        // FIT_XY stretches the image to the whole decor view and ignores its aspect ratio.
        shadeImageView.setImageResource(ResourcesUtil.getDrawable("dl_sdk_launcher_shade"));
        ((ViewGroup) activity.getWindow().getDecorView()).addView(shadeImageView,
                new FrameLayout.LayoutParams(FrameLayout.LayoutParams.MATCH_PARENT, FrameLayout.LayoutParams.MATCH_PARENT));
    }

    public static void removeShadeImageView() {
        // This does nothing if the image was never shown or has already been detached. Either way,
        // the reference is cleared.
        if (shadeImageView != null && shadeImageView.getParent() != null) {
            ((ViewGroup) shadeImageView.getParent()).removeView(shadeImageView);
        }
        shadeImageView = null;
    }

    /**
     * 保存隐私协议勾选状态（1 勾选，0 未勾选）
     */
    public static void setPrivacyCheckBox(Activity activity, int checked) {
        // Stored in a separate preferences file from the core SDK settings.
        activity.getSharedPreferences("dl_sdk_launcher", Context.MODE_PRIVATE).edit().putInt("privacy_check_box", checked).apply();
    }

    /** 用户协议 */
    public static void showPrivacyAgreement(Activity activity) {
        showWebPage(activity, "dl_sdk_launcher_agreement_url");
    }

    /** 隐私政策 */
    public static void showPrivacyGuide(Activity activity) {
        showWebPage(activity, "dl_sdk_launcher_privacy_url");
    }

    /** 儿童隐私政策 */
    public static void showPrivacyGuideChildren(Activity activity) {
        showWebPage(activity, "dl_sdk_launcher_privacy_children_url");
    }

    private static void showWebPage(Activity activity, String urlName) {
        ResourcesUtil.init(activity);
        // The resource name resolves to a string id, and the resolved text is used as the URL.
        PlatformUtils.showWebPage(activity, activity.getString(ResourcesUtil.getString(urlName)));
    }
}
