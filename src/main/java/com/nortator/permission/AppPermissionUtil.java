/*
 * Runtime permission requests for one permission at a time, using an Activity stored by init.
 * showPermissionTip returns true at once if the permission is already granted. Otherwise it asks
 * the system directly, or first shows a dialog with the explanation text. The Activity must
 * forward onRequestPermissionsResult here, which calls the waiting callback once.
 */
package com.nortator.permission;

import android.app.Activity;
import android.app.AlertDialog;
import android.content.pm.PackageManager;
import android.support.v4.app.ActivityCompat;
import android.support.v4.content.ContextCompat;

/**
 * 运行时权限：先弹说明，再向系统申请，结果由 Activity.onRequestPermissionsResult 转回
 */
public class AppPermissionUtil {
    /**
     * The request code shows whether the request came after the explanation dialog.
     * onRequestPermissionsResult does not check it.
     */
    public static final int REQUEST_CODE_AFTER_TIP = 1000;    //说明弹窗确认后申请
    public static final int REQUEST_CODE_NO_TIP = 1001;       //不弹说明直接申请

    /**
     * Must be set by init before showPermissionTip, because every check, dialog and request uses
     * it.
     */
    private static Activity activity;
    /**
     * Both request codes share this one slot. A new request replaces a callback that is still
     * waiting.
     */
    private static AppPermissionCallback pendingCallback;

    public static void init(Activity activity) {
        AppPermissionUtil.activity = activity;
    }

    public static void showPermissionTip(final AppPermissionObject object, final AppPermissionCallback callback) {
        //已有权限时直接返回成功
        if (ContextCompat.checkSelfPermission(activity, object.permission) == PackageManager.PERMISSION_GRANTED) {
            callback.onPermissionGranted(true);
            return;
        }

        if (!object.showTip) {
            requestPermission(object.permission, REQUEST_CODE_NO_TIP, callback);
            return;
        }

        // The dialog cannot be cancelled, so the callback is reached only through one of its two
        // buttons.
        new AlertDialog.Builder(activity)
                .setTitle("权限申请")
                .setMessage(object.tipText)
                .setCancelable(false)
                .setPositiveButton("确定", (dialog, which) -> requestPermission(object.permission, REQUEST_CODE_AFTER_TIP, callback))
                .setNegativeButton("取消", (dialog, which) -> callback.onPermissionGranted(false))
                .show();
    }

    private static void requestPermission(String permission, int requestCode, AppPermissionCallback callback) {
        // The callback is saved before the system request starts, so it is in place when the
        // result arrives.
        pendingCallback = callback;
        ActivityCompat.requestPermissions(activity, new String[]{permission}, requestCode);
    }

    public static void onRequestPermissionsResult(int requestCode, String[] permissions, int[] grantResults) {
        // Results are accepted for any request code. The slot is cleared first, so a second result
        // finds no callback.
        AppPermissionCallback callback = pendingCallback;
        pendingCallback = null;
        if (callback != null) {
            // Only the first result counts, because requests always ask for a single permission.
            // An empty array, as from a cancelled request, counts as denied.
            callback.onPermissionGranted(grantResults.length > 0 && grantResults[0] == PackageManager.PERMISSION_GRANTED);
        }
    }
}
