/*
 * Prepares an Intent for launching and then delegates the actual launch to a caller-supplied
 * callback.
 */
package com.nortator.games.sdk.commonutils.fit;

import android.app.Activity;
import android.content.Context;
import android.content.Intent;

/**
 * 页面跳转：由回调执行实际的 startActivity
 */
public class StartActivityManager {

    private static final StartActivityManager INSTANCE = new StartActivityManager();

    public static StartActivityManager getInstance() {
        return INSTANCE;
    }

    public void startActivity(Context context, Intent intent, OnTabPageCallback callback) {
        if (intent == null) {
            // A null intent is ignored, and the callback is not called.
            return;
        }
        if (!(context instanceof Activity)) {
            // Starting an activity from a non-Activity context needs FLAG_ACTIVITY_NEW_TASK, so
            // the flag is added before the callback sees the intent.
            intent.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
        }
        callback.onTabPage(intent);
    }

    public interface OnTabPageCallback {
        void onTabPage(Intent intent);
    }
}
