/*
 * Contract for SDK configuration: device id, server host setup, emulator flag and typed lookups of
 * config values by name.
 */
package com.nortator.games.sdk.core.interfaces;

import android.app.Activity;

/***
 * 配置文件管理
 */

public interface ConfigInterface {

    String deviceId();

    void setServerHost(Activity activity);
    boolean isEmulator();

    boolean getConfigBoolValue(String name);
    int getConfigIntValue(String name);
    String getConfigStringValue(String name);

}
