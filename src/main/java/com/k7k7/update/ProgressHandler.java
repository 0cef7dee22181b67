/*
 * Receives AppDownloadUtil's begin call, then rising percents from the worker thread, then finish
 * on the UI thread.
 */
package com.k7k7.update;

/**
 * 下载进度的显示方
 */
public interface ProgressHandler {
    void progressBegin(String title, boolean hideProgress);

    void updateProgress(String title, int progress);

    void progressFinish();
}
