/*
 * Reads the debuggable flag once at construction; only debuggable builds get SDK logging.
 */
package com.nortator.games.sdk.core.config;

import android.content.Context;
import android.content.pm.ApplicationInfo;

/**
 * 平台提供者的配置: 可调试的安装包输出 SDK 日志
 */
public class ProviderConfig {

    private final boolean showLog;

    public ProviderConfig(Context context) {
        // The value is fixed here, so a later change to the flags is not seen.
        showLog = (context.getApplicationInfo().flags & ApplicationInfo.FLAG_DEBUGGABLE) != 0;
    }

    public boolean isShowLog() {
        return showLog;
    }
}
