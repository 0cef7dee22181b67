/*
 * Launch Activity that records its launch Intent in DLLauncher. It then copies that Intent, points
 * the copy at the game Activity and starts it, and closes itself.
 */
package com.nortator.games.sdk.launcher;

import android.app.Activity;
import android.content.Intent;
import android.os.Bundle;

import com.k7k7.BaoHuang.AppActivity;

/**
 * 启动入口：记录每次启动应用的 Intent（桌面图标或 scheme 链接），再拉起游戏界面
 * （singleTask，已在运行时会收到 onNewIntent）
 */
public class DLLauncherActivity extends Activity {

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);

        // The Intent is recorded before forwarding, so it is already set when the game Activity
        // starts.
        DLLauncher.setLauncherIntent(getIntent());
        // The copy keeps the action, data and extras, so scheme links reach the game Activity
        // unchanged.
        Intent intent = new Intent(getIntent());
        intent.setClass(this, AppActivity.class);
        startActivity(intent);
        // Closing removes this Activity from the back stack, so Back does not return to it.
        finish();
    }
}
