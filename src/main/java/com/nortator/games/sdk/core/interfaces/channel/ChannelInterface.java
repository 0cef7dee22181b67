package com.nortator.games.sdk.core.interfaces.channel;

import com.nortator.games.sdk.core.interfaces.SdkLifecycle;

/**
 * 渠道插件接口,渠道随游戏生命周期接收回调
 */
public interface ChannelInterface extends SdkLifecycle {
}
