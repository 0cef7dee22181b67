/*
 * Receives a share's outcome as a single integer code.
 */
package com.nortator.games.sdk.core.interfaces.share;

/**
 * 分享结果回调，errCode 为 0 表示分享成功
 */
public interface OnShareCallback {
    void onResult(int errCode);
}
