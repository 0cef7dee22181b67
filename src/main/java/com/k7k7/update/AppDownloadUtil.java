/*
 * Downloads an installer file on a new thread and hands it to AppUpdateUtil once the file is
 * complete. It reports progress through the ProgressHandler given to init. The volatile
 * showProgress flag is shared between the UI-side toggles and the worker loop, so reporting can be
 * switched off mid-download without stopping the transfer. Whether the download succeeds or fails,
 * the result is posted back to the UI thread, where progressFinish is always called before the
 * install or the failure toast.
 */
package com.k7k7.update;

import android.app.Activity;
import android.net.Uri;
import android.os.Environment;
import android.widget.Toast;

import java.io.File;
import java.io.FileOutputStream;
import java.io.IOException;
import java.io.InputStream;
import java.io.OutputStream;
import java.net.HttpURLConnection;
import java.net.URL;

/**
 * 安装包下载：在工作线程下载，通过 ProgressHandler 报告进度，下载完成后交给 AppUpdateUtil 安装
 */
public class AppDownloadUtil {
    private static Activity activity;
    private static ProgressHandler progressHandler;
    private static volatile boolean showProgress = true;   //进度是否显示在界面上

    public static void init(Activity activity, ProgressHandler handler) {
        AppDownloadUtil.activity = activity;
        progressHandler = handler;
    }

    public static void destroy() {
        activity = null;
        progressHandler = null;
    }

    //用户选择后台下载：不再报告进度，下载继续
    public static void inBack() {
        showProgress = false;
    }

    public static void hideProgress() {
        showProgress = false;
    }

    public static void showProgress() {
        showProgress = true;
    }

    /**
     * 游戏调用：下载 url 指向的安装包
     * @param title        进度框的标题
     * @param hideProgress 是否不显示进度（直接后台下载）
     */
    public static void download(final String url, final String title, final boolean hideProgress) {
        // The statics are copied into locals that the worker captures, so a destroy during the
        // download does not null them under the running thread. init must still have run first, or
        // handler is null at the next line.
        final Activity context = activity;
        final ProgressHandler handler = progressHandler;
        // Each download resets the flag, so an earlier inBack or hideProgress does not carry over.
        showProgress = !hideProgress;
        // Runs on the caller's thread before the worker starts, so the handler always sees begin
        // before any update.
        handler.progressBegin(title, hideProgress);

        new Thread(() -> {
            File file = null;
            try {
                HttpURLConnection connection = (HttpURLConnection) new URL(url).openConnection();
                connection.setConnectTimeout(15000);
                connection.setReadTimeout(15000);
                // Any non-200 status is thrown, caught below, and ends as the failure toast.
                if (connection.getResponseCode() != HttpURLConnection.HTTP_OK) {
                    throw new IOException("HTTP " + connection.getResponseCode());
                }
                // This is -1 when the server sends no length, and then progress stays 0 throughout
                // the loop.
                int total = connection.getContentLength();
                // The file is named after the URL's last path segment and placed in the app's
                // external downloads directory, so a later download of the same name overwrites
                // it.
                File target = new File(context.getExternalFilesDir(Environment.DIRECTORY_DOWNLOADS), Uri.parse(url).getLastPathSegment());
                try (InputStream in = connection.getInputStream(); OutputStream out = new FileOutputStream(target)) {
                    byte[] buffer = new byte[8192];
                    long done = 0;
                    int reported = 0;
                    int count;
                    while ((count = in.read(buffer)) != -1) {
                        out.write(buffer, 0, count);
                        done += count;
                        // done is a long, so done * 100 cannot overflow an int. For example, with
                        // total 2,000,000 and done 1,010,000 the progress is 101,000,000 /
                        // 2,000,000 = 50.
                        int progress = total > 0 ? (int) (done * 100 / total) : 0;
                        // Only a rise in the whole percent is reported, so the handler gets at
                        // most about 100 updates whatever the buffer count.
                        if (progress > reported) {
                            reported = progress;
                            if (showProgress) handler.updateProgress(title, progress);
                        }
                    }
                    // This covers an unknown length, or a loop that never reached exactly 100, so
                    // a visible bar still ends full.
                    if (reported < 100 && showProgress) handler.updateProgress(title, 100);
                }
                // file is set only after both streams have closed without error, so a null file
                // means failure.
                file = target;
            } catch (Exception e) {
                // Any exception, including timeouts and write errors, leaves file null.
                e.printStackTrace();
            }

            final File apk = file;
            context.runOnUiThread(() -> {
                handler.progressFinish();
                if (apk != null) {
                    AppUpdateUtil.installApk(apk);
                } else {
                    Toast.makeText(context, "下载失败", Toast.LENGTH_SHORT).show();
                }
            });
        }).start();
    }
}
