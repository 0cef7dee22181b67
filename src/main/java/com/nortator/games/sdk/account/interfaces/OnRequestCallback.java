/*
 * In VivoNetwork exactly one method is called per request. On success, result is the parsed
 * JSONObject and the bundle holds "VERIFY_TOKEN".
 */
package com.nortator.games.sdk.account.interfaces;

import android.os.Bundle;

/**
 * 账号服务器请求的回调
 */
public interface OnRequestCallback {

    void onRequestSuccess(Object result, Bundle bundle);

    void onRequestFailed(int code, String message);
}
