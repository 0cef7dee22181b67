/*
 * Callback that reports whether one requested permission ended up granted.
 */
package com.nortator.permission;

/**
 * 权限申请结果
 */
public interface AppPermissionCallback {
    void onPermissionGranted(boolean granted);
}
