/*
 * Push entry point whose initialisation only writes a log line and does nothing else.
 */
package com.nortator.games.sdk.push;

import android.app.Activity;

import com.nortator.games.sdk.core.utils.PlatformLog;

/**
 * 推送入口（当前渠道未接入推送服务）
 */
public class DLPush {

    /**
     * A single instance, created eagerly and returned by sharedInstance.
     */
    private static final DLPush instance = new DLPush();

    public static DLPush sharedInstance() {
        return instance;
    }

    /**
     * The Activity is not used.
     */
    public void pushInit(Activity activity) {
        PlatformLog.i("推送未接入，跳过初始化");
    }
}
