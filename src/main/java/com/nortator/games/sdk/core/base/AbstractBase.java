/*
 * Keeps the Application and Activity passed in by the SDK lifecycle in static fields, then hands
 * control to the subclass hooks onAppCreate() and onCreate(Bundle). Because the fields are static,
 * every subclass instance shares the last values stored. getApplication() falls back to
 * LifecycleImpl until onAppCreate(Application) has run, and getHandler() builds one main-looper
 * Handler on first use.
 */
package com.nortator.games.sdk.core.base;

import android.app.Activity;
import android.app.Application;
import android.os.Bundle;
import android.os.Handler;
import android.os.Looper;

import com.nortator.games.sdk.core.core.LifecycleImpl;
import com.nortator.games.sdk.core.interfaces.channel.ChannelInterface;

/**
 * <h1>Function</h1>
 * <pre>
 * 抽象类，实现了onAppCreate和onCreate的返回的application和activity
 * </pre>
 *
 */
public abstract class AbstractBase implements ChannelInterface {

    private static Application application = null;
    private static Activity mActivity;

    protected static Handler mHandler;

    /**
     * 保存Application后回调{@link #onAppCreate()}
     *
     * @param application Application
     */
    @Override
    public void onAppCreate(Application application) {
        // Stored before the hook runs, so a subclass can already call getApplication() inside
        // onAppCreate().
        AbstractBase.application = application;
        onAppCreate();
    }

    protected abstract void onAppCreate();

    /**
     * 保存Activity后回调{@link #onCreate(Bundle)}
     *
     * @param activity Activity
     * @param savedInstanceState 存的数据
     */
    @Override
    public void onCreate(Activity activity, Bundle savedInstanceState) {
        mActivity = activity;
        onCreate(savedInstanceState);
    }

    protected abstract void onCreate(Bundle savedInstanceState);

    protected Application getApplication() {
        if (application == null) {
            return LifecycleImpl.getApplication();
        }
        return application;
    }

    protected Activity getActivity() {
        return mActivity;
    }

    protected static Handler getHandler() {
        // Created once on the first call and then reused; it is bound to the main looper, so
        // posted work runs on the UI thread.
        if (mHandler == null) {
            mHandler = new Handler(Looper.getMainLooper());
        }
        return mHandler;
    }
}
