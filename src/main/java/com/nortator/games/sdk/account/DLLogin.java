/*
 * Singleton that loads the channel plugin by reflection when the Application is created and
 * registers it with LifecycleImpl. On the first login it initializes that channel. It stores the
 * game's callback and opens AccountActivity, which reads the channel and callback back through the
 * getters. onAppCreate must run before login.
 */
package com.nortator.games.sdk.account;

import android.app.Activity;
import android.app.Application;
import android.content.Intent;

import com.nortator.games.sdk.account.base.AbstractChannel;
import com.nortator.games.sdk.account.interfaces.login.OnLoginCallback;
import com.nortator.games.sdk.account.ui.AccountActivity;
import com.nortator.games.sdk.core.core.LifecycleImpl;
import com.nortator.games.sdk.core.utils.PlatformLog;

/**
 * 账号模块入口: 加载渠道插件, 打开登录界面
 */
public class DLLogin {

    /**
     * Loaded by name, so the class must exist at runtime, extend AbstractChannel and have a public
     * no-argument constructor.
     */
    private static final String CHANNEL_CLASS = "com.nortator.games.sdk.channel.ChannelImpl";

    private AbstractChannel channel;
    private OnLoginCallback loginCallback;
    private boolean isInitSdk;

    private DLLogin() {
    }

    public static DLLogin sharedInstance() {
        return SingleHolder.INSTANCE;
    }

    /**
     * 按类名加载渠道插件, 交给它 Application, 并注册到生命周期
     */
    public void onAppCreate(Application application) {
        try {
            channel = (AbstractChannel) Class.forName(CHANNEL_CLASS).newInstance();
        } catch (Exception e) {
            PlatformLog.e("渠道插件加载失败:" + e.toString());
            // On failure it returns before the flag reset and the registration, so channel stays
            // null.
            return;
        }
        // Resetting the flag here means a fresh plugin gets initSdk again on its first login.
        isInitSdk = false;
        // The channel receives onAppCreate directly here, because it is registered only
        // afterwards.
        channel.onAppCreate(application);
        LifecycleImpl.getInstance().addLifecycle(channel);
    }

    /**
     * 登录入口: 首次调用时初始化渠道, 然后打开登录界面
     */
    public void login(Activity activity, OnLoginCallback callback) {
        // Each call replaces the previous callback, and AccountActivity passes whichever one is
        // current to the channel.
        loginCallback = callback;
        if (!isInitSdk) {
            channel.initSdk(activity);
            isInitSdk = true;
        }
        activity.startActivity(new Intent(activity, AccountActivity.class));
    }

    public AbstractChannel getChannel() {
        return channel;
    }

    public OnLoginCallback getLoginCallback() {
        return loginCallback;
    }

    /**
     * The holder class is initialized on the first sharedInstance call, which creates the single
     * instance lazily.
     */
    private static class SingleHolder {
        private static final DLLogin INSTANCE = new DLLogin();
    }
}
