/*
 * Holds one permission request's settings: the permission name, the explanation text, and whether
 * to show that text before asking.
 */
package com.nortator.permission;

/**
 * 一次权限申请：权限名、说明文字、申请前是否先弹说明
 */
public class AppPermissionObject {
    /**
     * The fields are package-private and final, so AppPermissionUtil reads them directly and they
     * never change after build.
     */
    final String permission;
    final String tipText;
    final boolean showTip;

    private AppPermissionObject(String permission, String tipText, boolean showTip) {
        this.permission = permission;
        this.tipText = tipText;
        this.showTip = showTip;
    }

    /**
     * The constructor is private, so this factory is the only way to create an instance.
     */
    public static AppPermissionObject build(String permission, String tipText, boolean showTip) {
        return new AppPermissionObject(permission, tipText, showTip);
    }
}
