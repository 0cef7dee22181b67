/*
 * Helpers for the login screen's fragments.
 */
package com.nortator.games.sdk.account.utils;

import android.support.v4.app.Fragment;
import android.support.v4.app.FragmentActivity;
import android.support.v4.app.FragmentManager;

/**
 * 账号模块工具类
 */
public class AccUtils {

    /**
     * 按 tag 关闭登录界面上的 Fragment
     */
    public static void closeFragment(FragmentActivity activity, String tag) {
        FragmentManager manager = activity.getSupportFragmentManager();
        Fragment fragment = manager.findFragmentByTag(tag);
        // A tag with no fragment is ignored.
        if (fragment != null) {
            // The removal is applied synchronously, and it does not throw when the activity's
            // state has already been saved.
            manager.beginTransaction().remove(fragment).commitNowAllowingStateLoss();
        }
    }
}
