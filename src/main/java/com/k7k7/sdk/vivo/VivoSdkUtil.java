/*
 * Static bridge between native game code and the vivo channel SDK. It keeps one activity reference
 * and a few flags that all methods share. init must come before any other call, and onLazyInit
 * must run before the SDK's exit and guest queries are used. SDK work is posted to the UI thread,
 * and results going back to native code are posted to the GL thread. A reward task is reported
 * complete only when a new intent arrives from com.vivo.game after doSdkRewardTask was started.
 */
package com.k7k7.sdk.vivo;

import android.content.Intent;
import android.net.Uri;
import android.text.TextUtils;

import com.nortator.games.sdk.channel.DLVivoSdk;
import com.nortator.games.sdk.channel.callback.OnVivoPayCallback;
import com.k7k7.jniutil.PlatformFunction;

import org.cocos2dx.lib.Cocos2dxActivity;

public class VivoSdkUtil {

    private static Cocos2dxActivity thisActivity = null;
    private static boolean          sdkReady = false;
    private static boolean          isRewardTaskDone = false;
    /**
     * True from doSdkRewardTask until the next onNewIntent, or until starting the deep link
     * throws.
     */
    private static boolean          inRewardTask = false; //跳转去微游戏做联运任务

    public static void init(Cocos2dxActivity activity)
    {
        thisActivity = activity;
    }

    public static void destroy()
    {
        thisActivity = null;
    }

    public static void onLazyInit()
    {
        // Runs only once per process; later calls do nothing, even after destroy and init.
        if(sdkReady)
            return;
        sdkReady = true;

        Intent intent = thisActivity.getIntent();
        checkIntent(intent);
    }

    public static void onNewIntent(Intent intent)
    {
        checkIntent(intent);
        // Both flags must be set, so a return from that package without a started task reports
        // nothing.
        if(isRewardTaskDone)
        {
            if(inRewardTask)
            {
                thisActivity.runOnGLThread(new Runnable() {
                    @Override
                    public void run() {
                        onRewardTaskComplete();
                    }
                });
            }
        }

        // Cleared on every new intent, so one started task yields at most one completion callback.
        inRewardTask = false;
    }

    public static void doSdkPay(final String appId, final String cpOrderNumber, final String productName, final String productDesc, final String orderAmount,
                                final String vivoSignature, final String extUid, final String notifyUrl, final String extInfo)
    {
        thisActivity.runOnUiThread(new Runnable() {
            @Override
            public void run() {
                DLVivoSdk.doSdkPay(appId, cpOrderNumber, productName, productDesc, orderAmount, vivoSignature, extUid, notifyUrl, extInfo, new OnVivoPayCallback() {
                    @Override
                    public void onSuccess() {
                        // Success goes to native code on the GL thread; failure is only printed
                        // and native code is not told.
                        onNativePayComplete();
                    }

                    @Override
                    public void onFail(String result) {
                        String msg = "VIVO支付Fail结果：result=" + result;
                        System.out.println(msg);
                    }
                });
            }
        });
    }

    public static void doSdkQuit()
    {
        thisActivity.runOnUiThread(new Runnable() {
            @Override
            public void run() {
                // Before onLazyInit the SDK exit flow is bypassed and the process is terminated
                // directly.
                if(sdkReady)
                    DLVivoSdk.exit(thisActivity);
                else
                    PlatformFunction.terminateProcess();
            }
        });
    }

    public static boolean doSdkCheckRewardTask()
    {
        // Reflects only the most recent intent passed to checkIntent.
        return isRewardTaskDone;
    }

    public static boolean isSupportGuest()
    {
        // Reports guest support as true until the SDK is ready.
        return sdkReady?DLVivoSdk.isSupportGuest():true;
    }

    //跳转去微游戏做联运任务
    public static void doSdkRewardTask()
    {
        inRewardTask = true;
        thisActivity.runOnUiThread(new Runnable() {
            @Override
            public void run() {
                try {
                    Intent intent = new Intent(Intent.ACTION_VIEW);
                    Uri uri = Uri.parse(VivoSdkConfig.DEEPLINK_FROM_GAME);
                    intent.setData(uri);
                    intent.putExtra("privilege_start_uri", VivoSdkConfig.DEEPLINK_FROM_VIVO);
                    thisActivity.startActivity(intent);
                } catch(Exception ex) {
                    // Starting the activity can throw, for example when no app handles the link;
                    // the flag is cleared so a later intent is not taken as a finished task.
                    inRewardTask = false;
                }
            }
        });
    }

    private static void checkIntent(Intent intent)
    {
        // Reset on every call, so each intent decides the flag on its own; a null intent or a
        // missing extra leaves it false.
        isRewardTaskDone = false;
        if(intent != null) {
            String fromPackage = intent.getStringExtra("fromPackage");
            if (!TextUtils.isEmpty(fromPackage)) {
                if (fromPackage.equals("com.vivo.game")) {
                    isRewardTaskDone = true;
                }
            }
        }
    }

    private static void onNativePayComplete()
    {
        thisActivity.runOnGLThread(new Runnable() {
            @Override
            public void run() {
                onPayComplete();
            }
        });
    }

    public static native void onPayComplete();
    public static native void onRewardTaskComplete();
}
