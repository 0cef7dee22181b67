/*
 * Guest login over HTTP. It sends the game id, channel and device id from the config to the guest
 * login path on the base URL. The response is turned into a LoginResultInfo, which goes to
 * whatever login callback DLLogin holds when the response arrives.
 */
package com.nortator.games.sdk.guestlogin.network;

import com.nortator.games.sdk.account.DLLogin;
import com.nortator.games.sdk.account.bean.account.LoginResultInfo;
import com.nortator.games.sdk.account.interfaces.login.OnLoginCallback;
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
 * 游客登录, 结果回调给登录入口保存的回调
 */
public class GuestNetwork {

    private static final String GUEST_LOGIN_PATH = "/guest/login";

    public static void startGuestLogin() {
        ConfigImpl config = PlatformSdk.config();
        Map<String, Object> params = new HashMap<>();
        params.put("game_id", config.gameId());
        params.put("channel", config.channel());
        params.put("device_id", config.deviceId());

        // The address is the base URL from HttpRequest followed by the fixed path.
        HttpRequest.getInstance().request(new HttpOption(HttpRequest.getInstance().getBaseUrl() + GUEST_LOGIN_PATH), params, new HttpRequestCallback() {
            @Override
            public void onFinish() {
            }

            @Override
            public void onFailed(int code, String message) {
                // Network failures pass on the HTTP layer's code and message, with an empty token.
                onResult(new LoginResultInfo(1, 4, "", code, message));
            }

            @Override
            public void onSuccess(String result) {
                try {
                    JSONObject json = new JSONObject(result);
                    // A non-zero code in the body counts as a failure. That code and msg are
                    // passed on, and msg defaults to empty.
                    if (json.getInt("code") != 0) {
                        onResult(new LoginResultInfo(1, 4, "", json.getInt("code"), json.optString("msg")));
                        return;
                    }
                    // If data or token is missing, a JSONException goes to the catch below.
                    String token = json.getJSONObject("data").getString("token");
                    // Success reuses the same first two arguments as every failure and adds the
                    // token.
                    onResult(new LoginResultInfo(1, 4, token, ErrorResult.LOGIN_SUCCESS.getCode(), ErrorResult.LOGIN_SUCCESS.getMessage()));
                } catch (Exception e) {
                    // Malformed JSON or a missing field gives RESULT_ERROR.
                    onResult(new LoginResultInfo(1, 4, "", ErrorResult.RESULT_ERROR.getCode(), ErrorResult.RESULT_ERROR.getMessage()));
                }
            }
        });
    }

    private static void onResult(LoginResultInfo info) {
        // The callback is read at result time. If none is set, the result is dropped.
        OnLoginCallback callback = DLLogin.sharedInstance().getLoginCallback();
        if (callback != null) {
            callback.onResult(info);
        }
    }
}
