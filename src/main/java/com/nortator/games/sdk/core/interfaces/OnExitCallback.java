/*
 * Passed to DLCore.coreInit, which stores it with PlatformSdk.setExitCallback.
 */
package com.nortator.games.sdk.core.interfaces;

/**
 * 用户确认退出游戏时的回调
 */
public interface OnExitCallback {
    void onExit();
}
