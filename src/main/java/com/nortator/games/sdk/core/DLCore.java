/*
 * Singleton entry point with two setup calls in a fixed order. onAppCreate runs once from
 * Application.onCreate, storing the Application and then initializing HTTP, config, device ID and
 * screen metrics. coreInit runs when the game Activity exists and registers it with PlatformSdk.
 * The static accessors expose the shared config, the lifecycle dispatcher and the share module, so
 * callers reach all three through DLCore.
 */
package com.nortator.games.sdk.core;

import android.app.Activity;
import android.app.Application;

import com.nortator.games.sdk.core.autosize.AutoSize;
import com.nortator.games.sdk.core.config.ConfigImpl;
import com.nortator.games.sdk.core.core.LifecycleImpl;
import com.nortator.games.sdk.core.core.PlatformSdk;
import com.nortator.games.sdk.core.interfaces.OnExitCallback;
import com.nortator.games.sdk.core.interfaces.SdkLifecycle;
import com.nortator.games.sdk.core.network.HttpRequest;
import com.nortator.games.sdk.share.core.DLShare;

/**
 * SDK 核心入口: Application 初始化、游戏 Activity 初始化、配置、生命周期分发与分享
 */
public class DLCore {

    private static class SingleHolder {
        private static final DLCore INSTANCE = new DLCore();
    }

    public static DLCore sharedInstance() {
        return SingleHolder.INSTANCE;
    }

    /**
     * 在 Application.onCreate 中调用: 保存 Application,初始化网络、配置参数、设备标识与屏幕适配
     */
    public void onAppCreate(Application application) {
        // This stores the Application first, so later steps and getApplication can use it; only
        // lifecycles registered before this call receive onAppCreate.
        LifecycleImpl.getInstance().onAppCreate(application);
        HttpRequest.getInstance().init(application);
        // The config steps come after HttpRequest.init and run in this order: parameters, then
        // provider, then device ID.
        config().getParams(application);
        config().getProvider(application);
        config().setDeviceId(application);
        // This records the unmodified density and screen size. It must run before any
        // AutoSizeCompat conversion on the same Resources, which would otherwise be captured as
        // the original.
        AutoSize.init(application);
    }

    /**
     * 在游戏 Activity 创建时调用: 保存游戏 Activity 与退出回调,并检测运行环境
     */
    public void coreInit(Activity activity, OnExitCallback callback) {
        PlatformSdk.setGameActivity(activity);
        PlatformSdk.setExitCallback(callback);
        // This runs after the Activity and the exit callback are stored, so both are set before
        // the environment check.
        PlatformSdk.checkEmulator(activity);
    }

    public static ConfigImpl config() {
        return PlatformSdk.config();
    }

    public static SdkLifecycle lifecycle() {
        return LifecycleImpl.getInstance();
    }

    public static DLShare share() {
        return DLShare.sharedInstance();
    }
}
