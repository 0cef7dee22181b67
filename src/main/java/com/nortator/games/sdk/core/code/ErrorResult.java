/*
 * Pairs each SDK login outcome with a fixed numeric code and a user-facing Chinese message;
 * success is 0 and each failure has a negative code counting down from -3000 to -3013.
 */
package com.nortator.games.sdk.core.code;

/**
 * Sdk登录时的返回值
 */
public enum ErrorResult {

    LOGIN_SUCCESS(0,"成功"),
    LOGIN_CANCEL(-3000,"登录取消"),
    LOGIN_FAIL(-3001,"登录失败"),
    TOKEN_ERROR(-3002,"本地 token 为空"),
    NETWORK_EXCEPTION(-3003,"请检查您的网络,稍后再试"),
    REQUEST_EXCEPTION(-3004,"请求失败,稍后再试"),
    RESULT_ERROR(-3005,"请求错误"),
    WECHAT_LOGIN_FAIL(-3006,"微信授权失败,请重试"),
    WECHAT_GET_ACCESS_TOKEN_ERROR(-3007,"微信登录失败,请重试"),
    COMMON_ACC_ISNULL(-3008,"通行证历史账号数据为空"),
    NONAGE(-3009,"应相关政策要求,实名认证信息未满18周岁的玩家无法进行游戏,达到18周岁后可进行游戏。"),
    RE_LOGIN_FAILED(-3010,"重新登录失败"),
    PLUGINS_ISNULL(-3011,"组件不存在"),
    NO_SUPPORT(-3012,"当前版本不支持该功能"),
    UPGRADE_GUEST(-3013,"您当前为游客账号,请先升级账号");

    private int code;
    private String message;

    ErrorResult(int code,String message) {
        this.code = code;
        this.message = message;
    }

    public int getCode() {
        return code;
    }

    public String getMessage() {
        return message;
    }

    @Override
    public String toString() {
        // Renders both fields, for example LOGIN_FAIL prints as ErrorResult{code=-3001,
        // message=登录失败}.
        return "ErrorResult{" +
                "code=" + code +
                ", message=" + message +
                '}';
    }
}
