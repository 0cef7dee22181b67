/*
 * Initializes the SDK modules once per process: DLShare receives the base context as soon as it is
 * attached, then core, login and share start in order in onCreate. Finally UMConfigure.preInit
 * gets the app key and channel that the DLCore config provides.
 */
package com.k7k7.BaoHuang;

import android.app.Application;
import android.content.Context;

import com.nortator.games.sdk.account.DLLogin;
import com.nortator.games.sdk.core.DLCore;
import com.nortator.games.sdk.share.core.DLShare;
import com.umeng.commonsdk.UMConfigure;

public class MainApplication extends Application {

    @Override
    protected void attachBaseContext(Context base) {
        super.attachBaseContext(base);
        DLShare.sharedInstance().attachBaseContext(base);
    }

    @Override
    public void onCreate() {
        super.onCreate();

        DLCore.sharedInstance().onAppCreate(this);
        DLLogin.sharedInstance().onAppCreate(this);
        DLShare.sharedInstance().onAppCreate(this);
        UMConfigure.preInit(this, DLCore.config().getConfigStringValue("dl_sdk_umeng_appkey"), DLCore.config().getConfigStringValue("channel"));
    }
}
