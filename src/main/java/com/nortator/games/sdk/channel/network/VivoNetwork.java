/*
 * Sends the vivo authorization result to the account server and turns the reply into an
 * OnRequestCallback call. It builds form parameters from PlatformSdk's config plus the caller's
 * values, then shows a loading view. It posts the parameters to the base URL followed by the login
 * path through HttpRequest. The HTTP callback dismisses the loading view first, then reports
 * either the server's error or a bundle holding the account token.
 */
package com.nortator.games.sdk.channel.network;

import android.app.Activity;
import android.os.Bundle;

import com.nortator.games.sdk.account.interfaces.OnRequestCallback;
import com.nortator.games.sdk.core.code.ErrorResult;
import com.nortator.games.sdk.core.config.ConfigImpl;
import com.nortator.games.sdk.core.core.PlatformSdk;
import com.nortator.games.sdk.core.network.HttpOption;
import com.nortator.games.sdk.core.network.HttpRequest;
import com.nortator.games.sdk.core.network.HttpRequestCallback;

import org.json.JSONObject;

import java.util.HashMap;
import java.util.Map;

/**
 * vivo 登录结果到账号服务器验证
 */
public class VivoNetwork {

    private static final String LOGIN_PATH = "/vivo/login";

    /**
     * 用 vivo 授权 token 到服务器换取账号 token, 成功时放在 Bundle 的 "VERIFY_TOKEN"
     */
    public static void requestLogin(Activity activity, String authToken, String channelInfo, Bundle extras, final OnRequestCallback callback) {
        ConfigImpl config = PlatformSdk.config();
        Map<String, Object> params = new HashMap<>();
        params.put("game_id", config.gameId());
        params.put("channel", config.channel());
        params.put("biz_id", config.bizId());
        params.put("device_id", config.deviceId());
        params.put("auth_token", authToken);
        params.put("channel_info", channelInfo);
        // Bundle.getBoolean yields false for a missing key, so an absent flag is sent as 0. A null
        // extras throws here, before the loading view is shown.
        params.put("is_real_name", extras.getBoolean("IS_REAL_NAME") ? 1 : 0);
        params.put("is_adult", extras.getBoolean("IS_ADULT") ? 1 : 0);

        // The loading view is removed only in onFinish, which HttpRequestCallback calls before the
        // result.
        PlatformSdk.showLoading(activity);
        HttpRequest.getInstance().request(new HttpOption(HttpRequest.getInstance().getBaseUrl() + LOGIN_PATH), params, new HttpRequestCallback() {
            @Override
            public void onFinish() {
                PlatformSdk.dismissLoading();
            }

            @Override
            public void onFailed(int code, String message) {
                callback.onRequestFailed(code, message);
            }

            @Override
            public void onSuccess(String result) {
                try {
                    JSONObject json = new JSONObject(result);
                    // A non-zero "code" in a readable reply is passed on with "msg", and optString
                    // gives an empty string when "msg" is absent.
                    if (json.getInt("code") != 0) {
                        callback.onRequestFailed(json.getInt("code"), json.optString("msg"));
                        return;
                    }
                    Bundle bundle = new Bundle();
                    // The token must sit at data.token. A missing "data" or "token" throws, and
                    // the catch below reports it.
                    bundle.putString("VERIFY_TOKEN", json.getJSONObject("data").getString("token"));
                    callback.onRequestSuccess(json, bundle);
                } catch (Exception e) {
                    // Malformed JSON or missing fields become the generic ErrorResult.RESULT_ERROR
                    // code and message.
                    callback.onRequestFailed(ErrorResult.RESULT_ERROR.getCode(), ErrorResult.RESULT_ERROR.getMessage());
                }
            }
        });
    }
}
