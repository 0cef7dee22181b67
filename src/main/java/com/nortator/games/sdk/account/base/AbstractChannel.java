/*
 * Base class for channel plugins that DLLogin instantiates by reflection. Subclasses must supply
 * SDK initialization, login and exit, and AbstractChannel stubs out every lifecycle callback as a
 * no-op. LifecycleImpl forwards callbacks to the registered channel, so a subclass overrides only
 * the ones it needs.
 */
package com.nortator.games.sdk.account.base;

import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.content.res.Configuration;
import android.os.Bundle;

import com.nortator.games.sdk.account.interfaces.login.OnLoginCallback;
import com.nortator.games.sdk.core.base.AbstractBase;

/**
 * 渠道插件的基类: 初始化、登录、退出; 生命周期默认不处理
 */
public abstract class AbstractChannel extends AbstractBase {

    /**
     * DLLogin calls this once per loaded plugin, on the first login, before the login screen
     * opens.
     */
    public abstract void initSdk(Activity activity);

    /**
     * AccountActivity calls this from its onCreate, passing itself and the callback that DLLogin
     * stored.
     */
    public abstract void startLogin(Activity activity, OnLoginCallback callback);

    public abstract void exit(Activity activity);

    /**
     * Every override below does nothing, so lifecycle events reach the channel without effect
     * unless a subclass overrides them.
     */
    @Override
    protected void onCreate(Bundle savedInstanceState) {
    }

    @Override
    public void attachBaseContext(Context base) {
    }

    @Override
    public void onStart() {
    }

    @Override
    public void onResume() {
    }

    @Override
    public void onPause() {
    }

    @Override
    public void onStop() {
    }

    @Override
    public void onRestart() {
    }

    @Override
    public void onDestroy() {
    }

    @Override
    public void onNewIntent(Intent intent) {
    }

    @Override
    public void onActivityResult(int requestCode, int resultCode, Intent data) {
    }

    @Override
    public void onSaveInstanceState(Bundle outState) {
    }

    @Override
    public void onConfigurationChanged(Configuration newConfig) {
    }

    @Override
    public void onRestoreInstanceState(Bundle savedInstanceState) {
    }

    @Override
    public void onRequestPermissionsResult(int requestCode, String[] permissions, int[] grantResults) {
    }
}
