/*
 * Single-method callback that the game passes to DLLogin.login.
 */
package com.nortator.games.sdk.account.interfaces.login;

import com.nortator.games.sdk.account.bean.account.LoginResultInfo;

/**
 * 登录结果回调给游戏
 */
public interface OnLoginCallback {

    void onResult(LoginResultInfo info);
}
