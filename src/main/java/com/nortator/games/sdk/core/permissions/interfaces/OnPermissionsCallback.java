package com.nortator.games.sdk.core.permissions.interfaces;

/**
 * 权限申请回调
 */
public interface OnPermissionsCallback {
}
