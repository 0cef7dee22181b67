/*
 * Lazily created singleton that holds the Activity given to init until destroy clears it. It
 * answers network-state questions by passing that Activity to HttpUtils, so init must come before
 * either query.
 */
package com.k7k7.jniutil;

import android.app.Activity;
import android.net.NetworkInfo;

import com.nortator.games.sdk.core.network.HttpUtils;

/**
 * @brief 设备与网络状态
 */
public class SysUtil {
    private static SysUtil instance;
    private Activity activity;

    public static SysUtil getInstance() {
        if (instance == null) {
            instance = new SysUtil();
        }
        return instance;
    }

    public void init(Activity activity) {
        this.activity = activity;
    }

    public void destroy() {
        activity = null;
    }

    public boolean isNetworkConnected() {
        // Between destroy and the next init the activity is null, and HttpUtils' null check makes
        // this return false.
        return HttpUtils.isNetworkConnected(activity);
    }

    //返回 ConnectivityManager.TYPE_xxx，无网络时为 -1
    public int getConnectedType() {
        // Unlike isNetworkConnected, this passes the activity on without a null check.
        NetworkInfo info = HttpUtils.getActiveNetworkInfo(activity);
        return info != null ? info.getType() : -1;
    }
}
