package com.nortator.games.sdk.account.config;

/**
 * 账号模块的运行参数
 */
public class AccConfig {

    /**
     * 登录界面自动拉起渠道登录时置为 true, 登录有结果或 3 秒后清除
     */
    public static boolean channelAutoLogin = false;
}
