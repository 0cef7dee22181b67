/*
 * Asks Android for runtime permissions and passes the result back to one waiting callback.
 * requestPermissions saves the callback and starts the system request. When the Activity receives
 * onRequestPermissionsResult, it must forward the result here. This class then sorts out the
 * permissions that were granted and calls the callback once.
 */
package com.nortator.games.sdk.core.permissions;

import android.app.Activity;
import android.content.pm.PackageManager;
import android.support.v4.app.ActivityCompat;

import com.nortator.games.sdk.core.permissions.interfaces.OnPermissionsCallback;

import java.util.ArrayList;
import java.util.List;

/**
 * 权限申请,结果经 Activity 的 onRequestPermissionsResult 与 SDK 生命周期转回回调
 */
public class PlatformPermissions {

    /**
     * The Activity must forward results with this code, or the result is ignored.
     */
    public static final int REQUEST_CODE = 2001;

    /**
     * Only one request can wait at a time. A second call to requestPermissions replaces the first
     * callback, and that first callback is never called.
     */
    private static OnPermissionsCallback pendingCallback;

    public static void requestPermissions(Activity activity, OnPermissionsCallback callback, String... permissions) {
        // The callback is saved before the request starts, so it is in place before any result can
        // arrive.
        pendingCallback = callback;
        ActivityCompat.requestPermissions(activity, permissions, REQUEST_CODE);
    }

    public static void onRequestPermissionsResult(int requestCode, String[] permissions, int[] grantResults) {
        if (requestCode != REQUEST_CODE || pendingCallback == null) {
            return;
        }
        // The slot is cleared before the callback runs, so a repeated result for the same code is
        // ignored and cannot reach the callback twice.
        OnPermissionsCallback callback = pendingCallback;
        pendingCallback = null;
        List<String> granted = new ArrayList<>();
        // The loop stops at the shorter array. A cancelled request usually comes back with empty
        // arrays, so granted is an empty list.
        for (int i = 0; i < permissions.length && i < grantResults.length; i++) {
            if (grantResults[i] == PackageManager.PERMISSION_GRANTED) {
                granted.add(permissions[i]);
            }
        }
        // The callback receives every permission that was requested, plus only the granted subset.
        callback.onPermissionsResult(permissions, granted);
    }
}
