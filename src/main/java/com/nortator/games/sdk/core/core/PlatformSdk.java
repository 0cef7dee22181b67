/*
 * Static entry point for the SDK that hands out the ConfigImpl and DLLauncher singletons, keeps
 * the game activity, and shows or hides one shared loading dialog. It also forwards permission
 * requests and handles exit and emulator flags. All state lives in static fields, so every caller
 * shares one dialog and one exit callback. isEmulator reads through the activity stored by
 * setGameActivity, and it reads the flag that checkEmulator persisted, so both calls should come
 * first.
 */
package com.nortator.games.sdk.core.core;

import android.app.Activity;
import android.content.Context;

import com.nortator.games.sdk.launcher.DLLauncher;
import com.nortator.games.sdk.core.config.ConfigImpl;
import com.nortator.games.sdk.core.interfaces.OnExitCallback;
import com.nortator.games.sdk.core.permissions.PlatformPermissions;
import com.nortator.games.sdk.core.permissions.interfaces.OnPermissionsCallback;
import com.nortator.games.sdk.core.ui.LoadingDialog;
import com.nortator.games.sdk.core.utils.PlatformLog;
import com.nortator.games.sdk.core.utils.PlatformSharedUtils;
import com.nortator.games.sdk.core.utils.emulator.EasyProtectorLib;

/**
 * ？SdkConfig配置文件的信息，Launcher启动入口的管理
 * ？加载框、权限申请、退出游戏、模拟器检测等功能入口
 */

public class PlatformSdk {

    /**
     * mActivity is the activity whose UI thread hosts the loading dialog and is replaced on every
     * showLoading call. gameActivity changes only through setGameActivity.
     */
    private static Activity mActivity, gameActivity;

    /**
     * Only one dialog is tracked: a newer showLoading dismisses the old one and then replaces this
     * reference.
     */
    private static LoadingDialog loadingDialog;
    private static OnExitCallback onExitCallback;

    public static ConfigImpl config() {
        return ConfigImpl.getInstance();
    }

    public static DLLauncher launcher() {
        return DLLauncher.getInstance();
    }

    public static void setGameActivity(Activity activity) {
        gameActivity = activity;
    }

    public static Activity getGameActivity() {
        return gameActivity;
    }

    public static void showLoading(Activity activity) {
        mActivity = activity;
        activity.runOnUiThread(new Runnable() {
            @Override
            public void run() {
                // This runnable already runs on the UI thread, so runOnUiThread inside
                // dismissLoading executes at once and the previous dialog closes before the field
                // is overwritten. Without it, the old dialog would stay on screen with no
                // reference left to dismiss it.
                dismissLoading();
                loadingDialog = new LoadingDialog(mActivity);
                // Nothing is shown on an activity that is already finishing.
                if (!mActivity.isFinishing() && !loadingDialog.isShowing()) {
                    loadingDialog.show();
                }
            }
        });
    }

    public static void showLoading(Activity activity, final String title) {
        mActivity = activity;
        activity.runOnUiThread(new Runnable() {
            @Override
            public void run() {
                // Same dismiss, replace and show sequence as the untitled overload, with the title
                // applied before show.
                dismissLoading();
                loadingDialog = new LoadingDialog(mActivity);
                loadingDialog.setTitle(title);
                if (!mActivity.isFinishing() && !loadingDialog.isShowing()) {
                    loadingDialog.show();
                }
            }
        });
    }

    public static void dismissLoading() {
        // Does nothing when showLoading has never run or the last activity is finishing. In that
        // case the current dialog is left as it is.
        if (mActivity != null && !mActivity.isFinishing()) {
            mActivity.runOnUiThread(new Runnable() {
                @Override
                public void run() {
                    if (loadingDialog !=null && loadingDialog.isShowing()) {
                        loadingDialog.dismiss();
                    }
                }
            });
        }
    }

    public static void requestPermissions(Activity activity, OnPermissionsCallback callback, String... permissions) {
        PlatformPermissions.requestPermissions(activity, callback, permissions);
    }

    public static void setExitCallback(OnExitCallback callback) {
        onExitCallback = callback;
    }

    /**
     * Hands exit to the registered callback. Without one, it logs an error and kills the current
     * process, so code after this call does not run.
     */
    public static void onExit() {
        if (onExitCallback != null) {
            onExitCallback.onExit();
        } else {
            PlatformLog.ee("退出游戏接口为空,直接杀进程退出");
            android.os.Process.killProcess(android.os.Process.myPid());
        }
    }

    public static void checkEmulator(Context context) {
        boolean isRoot = EasyProtectorLib.checkIsRoot();
        PlatformSharedUtils.setEmulator(context, isRoot);
    }

    public static  boolean isEmulator() {
        return PlatformSharedUtils.isEmulator(getGameActivity());
    }

}
