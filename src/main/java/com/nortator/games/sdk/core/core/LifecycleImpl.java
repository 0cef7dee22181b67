/*
 * Singleton dispatcher that the host forwards its Application and Activity callbacks to. Each call
 * is relayed, in registration order, to every SdkLifecycle added through addLifecycle, such as the
 * channel DLLogin registers. It also keeps the Application from onAppCreate in a static field for
 * getApplication. Registration must happen before the callbacks it should receive, because events
 * are never replayed.
 */
package com.nortator.games.sdk.core.core;

import android.app.Activity;
import android.app.Application;
import android.content.Context;
import android.content.Intent;
import android.content.res.Configuration;
import android.os.Bundle;

import com.nortator.games.sdk.core.interfaces.SdkLifecycle;
import com.nortator.games.sdk.core.permissions.PlatformPermissions;

import java.util.ArrayList;
import java.util.List;

/**
 * 生命周期分发: 保存 Application,并把每个生命周期回调转发给所有注册的 SdkLifecycle
 */
public class LifecycleImpl implements SdkLifecycle {

    /**
     * Static and null until onAppCreate runs.
     */
    private static Application application;
    /**
     * The list is iterated with for-each, so calling addLifecycle from inside a dispatched
     * callback would throw ConcurrentModificationException.
     */
    private final List<SdkLifecycle> lifecycles = new ArrayList<>();

    private static class SingleHolder {
        private static final LifecycleImpl INSTANCE = new LifecycleImpl();
    }

    public static LifecycleImpl getInstance() {
        return SingleHolder.INSTANCE;
    }

    public static Application getApplication() {
        return application;
    }

    /**
     * There is no duplicate check; adding the same object twice makes it receive every event
     * twice.
     */
    public void addLifecycle(SdkLifecycle lifecycle) {
        lifecycles.add(lifecycle);
    }

    @Override
    public void attachBaseContext(Context base) {
        for (SdkLifecycle lifecycle : lifecycles) lifecycle.attachBaseContext(base);
    }

    @Override
    public void onAppCreate(Application application) {
        // Stored before forwarding, so registered lifecycles can already call getApplication
        // during their onAppCreate.
        LifecycleImpl.application = application;
        for (SdkLifecycle lifecycle : lifecycles) lifecycle.onAppCreate(application);
    }

    @Override
    public void onCreate(Activity activity, Bundle savedInstanceState) {
        for (SdkLifecycle lifecycle : lifecycles) lifecycle.onCreate(activity, savedInstanceState);
    }

    @Override
    public void onStart() {
        for (SdkLifecycle lifecycle : lifecycles) lifecycle.onStart();
    }

    @Override
    public void onResume() {
        for (SdkLifecycle lifecycle : lifecycles) lifecycle.onResume();
    }

    @Override
    public void onPause() {
        for (SdkLifecycle lifecycle : lifecycles) lifecycle.onPause();
    }

    @Override
    public void onStop() {
        for (SdkLifecycle lifecycle : lifecycles) lifecycle.onStop();
    }

    @Override
    public void onRestart() {
        for (SdkLifecycle lifecycle : lifecycles) lifecycle.onRestart();
    }

    @Override
    public void onDestroy() {
        for (SdkLifecycle lifecycle : lifecycles) lifecycle.onDestroy();
    }

    @Override
    public void onNewIntent(Intent intent) {
        for (SdkLifecycle lifecycle : lifecycles) lifecycle.onNewIntent(intent);
    }

    @Override
    public void onActivityResult(int requestCode, int resultCode, Intent data) {
        for (SdkLifecycle lifecycle : lifecycles) lifecycle.onActivityResult(requestCode, resultCode, data);
    }

    @Override
    public void onSaveInstanceState(Bundle outState) {
        for (SdkLifecycle lifecycle : lifecycles) lifecycle.onSaveInstanceState(outState);
    }

    @Override
    public void onConfigurationChanged(Configuration newConfig) {
        for (SdkLifecycle lifecycle : lifecycles) lifecycle.onConfigurationChanged(newConfig);
    }

    @Override
    public void onRestoreInstanceState(Bundle savedInstanceState) {
        for (SdkLifecycle lifecycle : lifecycles) lifecycle.onRestoreInstanceState(savedInstanceState);
    }

    @Override
    public void onRequestPermissionsResult(int requestCode, String[] permissions, int[] grantResults) {
        // PlatformPermissions sees the result before any registered lifecycle does.
        PlatformPermissions.onRequestPermissionsResult(requestCode, permissions, grantResults);
        for (SdkLifecycle lifecycle : lifecycles) lifecycle.onRequestPermissionsResult(requestCode, permissions, grantResults);
    }
}
