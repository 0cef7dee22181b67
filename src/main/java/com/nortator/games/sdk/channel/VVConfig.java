package com.nortator.games.sdk.channel;

/**
 * vivo 渠道参数
 */
public class VVConfig {

    /**
     * 渠道验证成功后的动作: 1 回调登录结果, 2 改为游客登录
     */
    public static int LOGIN_ACTION = 1;
}
