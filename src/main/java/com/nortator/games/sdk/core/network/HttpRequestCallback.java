/*
 * VivoNetwork implements it: onFinish dismisses the loading view, and the other two map the
 * outcome onto an OnRequestCallback.
 */
package com.nortator.games.sdk.core.network;

/**
 * 请求结果回调,均在主线程回调: 先 onFinish,再 onSuccess 或 onFailed
 */
public interface HttpRequestCallback {

    void onFinish();

    void onFailed(int code, String message);

    void onSuccess(String result);
}
