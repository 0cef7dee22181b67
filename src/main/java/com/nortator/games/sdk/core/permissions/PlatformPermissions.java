package com.nortator.games.sdk.core.permissions;

import android.app.Activity;
import android.support.v4.app.ActivityCompat;

import com.nortator.games.sdk.core.permissions.interfaces.OnPermissionsCallback;

/**
 * 权限申请,结果经 Activity 的 onRequestPermissionsResult 返回
 */
public class PlatformPermissions {

    public static final int REQUEST_CODE = 2001;

    public static void requestPermissions(Activity activity, OnPermissionsCallback callback, String... permissions) {
        ActivityCompat.requestPermissions(activity, permissions, REQUEST_CODE);
    }
}
