/*
 * Hands a finished installer file to the system package installer through a FileProvider content
 * URI. It needs the Activity set by init, and AppDownloadUtil calls it on the UI thread once a
 * download finishes.
 */
package com.k7k7.update;

import android.app.Activity;
import android.content.Intent;
import android.net.Uri;
import android.support.v4.content.FileProvider;

import java.io.File;

/**
 * 应用更新：把下载好的安装包交给系统安装器
 */
public class AppUpdateUtil {
    private static Activity activity;

    public static void init(Activity activity) {
        AppUpdateUtil.activity = activity;
    }

    public static void destroy() {
        activity = null;
    }

    static void installApk(File apk) {
        // If init was never called, or destroy has run, the install is silently skipped.
        if (activity == null)
            return;

        // The authority is the package name followed by ".fileprovider", and a provider with that
        // exact authority must cover the file's directory, or this call throws.
        Uri uri = FileProvider.getUriForFile(activity, activity.getPackageName() + ".fileprovider", apk);
        Intent intent = new Intent(Intent.ACTION_VIEW);
        intent.setDataAndType(uri, "application/vnd.android.package-archive");
        // The read grant lets the installer open the content URI, which it could not read
        // otherwise.
        intent.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK | Intent.FLAG_GRANT_READ_URI_PERMISSION);
        activity.startActivity(intent);
    }
}
