/*
 * Callback that receives the permissions that were requested and the ones the user granted.
 */
package com.nortator.games.sdk.core.permissions.interfaces;

import java.util.List;

/**
 * 权限申请回调
 */
public interface OnPermissionsCallback {
    void onPermissionsResult(String[] permissions, List<String> granted);
}
