/*
 * Hosts the Cocos2d-x game and wires it to the DL SDK, the platform helpers and the app update and
 * download code. Each Android lifecycle callback first calls super, then forwards to
 * PlatformFunction and/or DLCore.lifecycle(), so every helper sees the same events. The activity
 * also acts as the ProgressHandler for AppDownloadUtil. It drives one horizontal ProgressDialog
 * whose visibility is guarded by m_bHideProgress. That flag is shared between download callbacks,
 * posted UI-thread runnables and the dialog's button.
 */
package com.k7k7.BaoHuang;

import android.app.ProgressDialog;
import android.content.DialogInterface;
import android.content.Intent;
import android.content.res.Configuration;
import android.net.Uri;
import android.os.Bundle;
import android.os.Handler;
import android.support.v4.app.ActivityCompat;
import android.view.KeyEvent;
import android.view.WindowManager;

import com.nortator.games.sdk.core.DLCore;
import com.nortator.games.sdk.core.interfaces.OnExitCallback;
import com.nortator.games.sdk.launcher.DLLauncher;
import com.nortator.games.sdk.push.DLPush;
import com.nortator.permission.AppPermissionUtil;
import com.k7k7.jniutil.PlatformFunction;
import com.k7k7.jniutil.SysUtil;
import com.k7k7.update.AppDownloadUtil;
import com.k7k7.update.AppUpdateUtil;
import com.k7k7.update.ProgressHandler;

import org.cocos2dx.lib.Cocos2dxActivity;

public class AppActivity extends Cocos2dxActivity implements ActivityCompat.OnRequestPermissionsResultCallback, ProgressHandler {

    /**
     * Created once in onCreate, so the progress callbacks and onDestroy assume onCreate has
     * already run.
     */
    private ProgressDialog m_pProgress = null;
    /**
     * When true, updates are dropped; set by progressBegin, the background button and
     * progressFinish.
     */
    private boolean        m_bHideProgress = false;
    /**
     * Baseline used by onConfigurationChanged to measure how far the screen size has moved;
     * replaced only after a large change.
     */
    private Configuration mInitConfiguration = null;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        DLLauncher.showShadeImageView(this);
        super.onCreate(savedInstanceState);

        mInitConfiguration = getResources().getConfiguration();
        getWindow().addFlags(WindowManager.LayoutParams.FLAG_KEEP_SCREEN_ON);

        // DLCore gets its lifecycle onCreate before coreInit; its exit callback kills the whole
        // process instead of just finishing the activity.
        DLCore.lifecycle().onCreate(this, savedInstanceState);
        DLCore.sharedInstance().coreInit(this, new OnExitCallback() {
            @Override
            public void onExit() {
                PlatformFunction.terminateProcess();
            }
        });

        DLPush.sharedInstance().pushInit(this);

        SysUtil.getInstance().init(AppActivity.this);
        PlatformFunction.init(this);
        AppPermissionUtil.init(this);
        AppUpdateUtil.init(AppActivity.this);
        AppDownloadUtil.init(this, this);

        // 保存启动 scheme 的 path 和 query
        Intent intent = DLLauncher.getLauncherIntent();
        // A launch from a scheme link carries a URI; its path and query are handed to
        // PlatformFunction, and a plain launch stores nothing.
        if(intent != null)
        {
            Uri uri = intent.getData();
            if(uri != null)
                PlatformFunction.onSaveSchemesResult(uri.getPath(), uri.getQuery());
        }

        // Not cancelable, so the user can only leave it through the positive button, which moves
        // the download to the background.
        m_pProgress = new ProgressDialog(this);
        m_pProgress.setCancelable(false);
        m_pProgress.setProgressStyle(ProgressDialog.STYLE_HORIZONTAL);
        m_pProgress.setMax(100);
        m_pProgress.setButton(ProgressDialog.BUTTON_POSITIVE, "后台下载", new DialogInterface.OnClickListener()
        {
            @Override
            public void onClick(DialogInterface dialog, int which)
            {
                // Set before dismissing so any queued updateProgress runnable sees the flag and
                // does not show the dialog again.
                m_bHideProgress = true;
                AppDownloadUtil.inBack();
                m_pProgress.dismiss();
            }
        });
    }

    @Override
    protected void onDestroy() {
        super.onDestroy();

        m_pProgress.dismiss();
        SysUtil.getInstance().destroy();
        PlatformFunction.destroy();
        AppUpdateUtil.destroy();
        AppDownloadUtil.destroy();
        DLCore.lifecycle().onDestroy();
    }

    @Override
    protected void onResume() {
        super.onResume();

        PlatformFunction.onResume();
        DLCore.lifecycle().onResume();
    }

    @Override
    protected void onPause() {
        super.onPause();

        PlatformFunction.onPause();
        DLCore.lifecycle().onPause();
    }

    @Override
    protected void onActivityResult(int requestCode, int resultCode, Intent data) {
        super.onActivityResult(requestCode, resultCode, data);

        DLCore.lifecycle().onActivityResult(requestCode, resultCode, data);
        PlatformFunction.onActivityResult(requestCode, resultCode, data);
    }

    @Override
    protected void onNewIntent(Intent intent) {
        Intent launcherIntent = DLLauncher.getLauncherIntent();

        // Uses the intent from DLLauncher for super and PlatformFunction, while DLCore still
        // receives the intent Android delivered.
        super.onNewIntent(launcherIntent);
        PlatformFunction.onNewIntent(launcherIntent);
        Uri uri = DLLauncher.getLauncherIntent().getData();
        if(uri != null)
            PlatformFunction.onSaveSchemesResult(uri.getPath(), uri.getQuery());

        DLCore.lifecycle().onNewIntent(intent);
    }

    @Override
    public void onConfigurationChanged(final Configuration newConfig)
    {
        super.onConfigurationChanged(newConfig);

        DLCore.lifecycle().onConfigurationChanged(newConfig);
        // The check runs 100 ms later on the main looper rather than inside the callback, and
        // reads the GL view size at that moment.
        new Handler().postDelayed(new Runnable() {
            public void run() {
                // Orientation changes are ignored here and leave the baseline untouched; only
                // same-orientation resizes are measured.
                if (newConfig.orientation == mInitConfiguration.orientation) {
                    float dw = (float) Math.abs(newConfig.screenWidthDp - mInitConfiguration.screenWidthDp) / mInitConfiguration.screenWidthDp;
                    float dh = (float) Math.abs(newConfig.screenHeightDp - mInitConfiguration.screenHeightDp) / mInitConfiguration.screenHeightDp;
                    // More than a 25% change in either axis counts as a real resize, e.g. a width
                    // going from 400dp to 520dp gives 120/400 = 0.3 and notifies; 400dp to 440dp
                    // gives 0.1 and does nothing.
                    if (dw > 0.25f || dh > 0.25f) {
                        mInitConfiguration = getResources().getConfiguration();
                        PlatformFunction.onConfigurationChangedNortator(getGLSurfaceView().getWidth(), getGLSurfaceView().getHeight());
                    }
                }
            }
        }, 100);
    }

    @Override
    public void onRequestPermissionsResult(int requestCode, String[] permissions, int[] grantResults) {
        super.onRequestPermissionsResult(requestCode, permissions, grantResults);
        // Only AppPermissionUtil's two request codes reach it, while DLCore sees every result.
        if(requestCode == AppPermissionUtil.REQUEST_CODE_NO_TIP || requestCode == AppPermissionUtil.REQUEST_CODE_AFTER_TIP) {
            AppPermissionUtil.onRequestPermissionsResult(requestCode, permissions, grantResults);
        }

        DLCore.lifecycle().onRequestPermissionsResult(requestCode, permissions, grantResults);
    }

    @Override
    protected void onRestart() {
        super.onRestart();
        DLCore.lifecycle().onRestart();
    }

    @Override
    protected void onStart() {
        super.onStart();
        DLCore.lifecycle().onStart();
    }

    @Override
    protected void onStop() {
        super.onStop();
        DLCore.lifecycle().onStop();
    }

    @Override
    protected void onSaveInstanceState(Bundle outState) {
        super.onSaveInstanceState(outState);
        DLCore.lifecycle().onSaveInstanceState(outState);
    }

    @Override
    protected void onRestoreInstanceState(Bundle savedInstanceState) {
        super.onRestoreInstanceState(savedInstanceState);
        DLCore.lifecycle().onRestoreInstanceState(savedInstanceState);
    }

    @Override
    public void updateProgress(final String sTitle, final int nProgress) {
        // Checked twice: here to avoid posting at all, and again on the UI thread because the flag
        // may change while the runnable waits.
        if(m_bHideProgress)
            return;

        runOnUiThread(new Runnable() {
            @Override
            public void run() {
                if(m_bHideProgress)
                    return;

                m_pProgress.setMessage(sTitle);
                // show() runs on every update, so a dismissed dialog reappears unless the flag is
                // set; a value of exactly 100 closes it.
                m_pProgress.show();
                m_pProgress.setProgress(nProgress);
                if(nProgress == 100)
                    m_pProgress.dismiss();
            }
        });
    }

    @Override
    public void progressBegin(final String sTitle, boolean hideProgress) {
        // Set on the caller's thread before posting, so later updateProgress calls already see the
        // new mode.
        m_bHideProgress = hideProgress;
        runOnUiThread(new Runnable() {
            @Override
            public void run() {
                m_pProgress.setMessage(sTitle);
                if(m_bHideProgress) {
                    m_pProgress.hide();
                    AppDownloadUtil.hideProgress();
                }
                else
                {
                    // Starting at 0 keeps a reused dialog from showing the previous download's
                    // progress.
                    m_pProgress.setProgress(0);
                    m_pProgress.show();
                    AppDownloadUtil.showProgress();
                }
            }
        });
    }

    @Override
    public void progressFinish() {
        // Sets the flag first so pending update runnables stay silent after the dialog is gone.
        m_bHideProgress = true;
        m_pProgress.dismiss();
    }

    @Override
    public boolean onKeyDown(final int keyCode, KeyEvent event) {
        // Returns false without calling super, so the activity's default key handling, including
        // back, is skipped and the event is reported as unhandled.
        return false;
    }

    @Override
    public boolean onKeyUp(final int keyCode, KeyEvent event) {
        return false;
    }
}
