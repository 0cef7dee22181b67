/*
 * Immutable result handed to OnLoginCallback. All five values are fixed by the constructor, and
 * there are only getters, so a receiver cannot alter what the channel reported.
 */
package com.nortator.games.sdk.account.bean.account;

/**
 * 登录结果: 账号类型(0 正式账号, 1 游客)、登录方式(4 渠道登录)、token、结果码和说明
 */
public class LoginResultInfo {

    private int accountType;
    private int loginType;
    private String token;
    private int code;
    private String message;

    /**
     * The arguments are in the order account type, login type, token, result code, message, and
     * nothing is checked.
     */
    public LoginResultInfo(int accountType, int loginType, String token, int code, String message) {
        this.accountType = accountType;
        this.loginType = loginType;
        this.token = token;
        this.code = code;
        this.message = message;
    }

    public int getAccountType() {
        return accountType;
    }

    public int getLoginType() {
        return loginType;
    }

    public String getToken() {
        return token;
    }

    public int getCode() {
        return code;
    }

    public String getMessage() {
        return message;
    }
}
