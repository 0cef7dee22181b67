/*
 * Connects the channel's VivoUnionSDK login to the AbstractChannel contract. initSdk hands the
 * activity to DLVivoSdk, allows guest creation, records privacy consent and starts an async read
 * of install-source info; startLogin registers account callbacks, starts the SDK login and, after
 * a real-name query, requestLogin sends the auth token to the server through VivoNetwork. Static
 * fields hold the state shared between these steps: the pending login callback, the account
 * activities to close, and the cached channel info, which stays empty unless initSdk ran and its
 * callback fired before a login request. AccConfig.channelAutoLogin is cleared on server success
 * or failure, on cancel or logout, and by a 3 second timer.
 */
package com.nortator.games.sdk.channel;

import android.app.Activity;
import android.os.Bundle;
import android.support.v4.app.FragmentActivity;

import com.nortator.games.sdk.account.base.AbstractChannel;
import com.nortator.games.sdk.account.bean.account.LoginResultInfo;
import com.nortator.games.sdk.account.config.AccConfig;
import com.nortator.games.sdk.account.interfaces.OnRequestCallback;
import com.nortator.games.sdk.account.interfaces.login.OnLoginCallback;
import com.nortator.games.sdk.account.ui.AccountActivity;
import com.nortator.games.sdk.account.utils.AccUtils;
import com.nortator.games.sdk.channel.network.VivoNetwork;
import com.nortator.games.sdk.core.DLCore;
import com.nortator.games.sdk.core.code.ErrorResult;
import com.nortator.games.sdk.core.core.PlatformSdk;
import com.nortator.games.sdk.core.utils.PlatformSharedUtils;
import com.nortator.games.sdk.core.utils.PlatformUtils;
import com.nortator.games.sdk.guestlogin.network.GuestNetwork;
import com.vivo.unionsdk.open.ChannelInfoCallback;
import com.vivo.unionsdk.open.VivoAccountCallback;
import com.vivo.unionsdk.open.VivoRealNameInfoCallback;
import com.vivo.unionsdk.open.VivoUnionSDK;

import java.util.ArrayList;

public class ChannelImpl extends AbstractChannel {

    /**
     * Account activities recorded by startLogin; finishActivity finishes and empties them only
     * after a successful server login, so they stay listed across failed attempts.
     */
    private static ArrayList<Activity> loginActivities = new ArrayList<>();
    /**
     * Install-source info sent with every login request; a null result is stored as an empty
     * string.
     */
    private static String channelInfo = "";
    /**
     * Callback from the most recent startLogin call; each call replaces the previous one, so only
     * the last caller hears of success.
     */
    private static OnLoginCallback loginCallback;


    @Override
    protected void onAppCreate() {
        VVLog.i("VV渠道-初始化appId = " + DLCore.config().getConfigStringValue("dl_sdk_vivo_appid"));
    }

    @Override
    public void initSdk(Activity activity) {
        // Stores the activity that DLVivoSdk later uses for payment and login reporting.
        DLVivoSdk.init(activity);

        //游客支持创建
        PlatformSharedUtils.setGuestIsCanCreate(activity, "1");

        VivoUnionSDK.onPrivacyAgreed(activity);

        //获取安装来源信息
        VivoUnionSDK.getChannelInfo(new ChannelInfoCallback() {
            @Override
            public void onReadResult(String result) {
                VVLog.d("获取安装来源信息 result = " + result);
                channelInfo = result == null ? "" : result;
            }
        });
    }

    @Override
    public void startLogin(final Activity activity, OnLoginCallback callback) {
        VVLog.i("调用startLogin()接口" + ",activity = " + activity.getClass() + " ,channelAutoLogin= " + AccConfig.channelAutoLogin);
        if (activity instanceof AccountActivity) {
            // Only AccountActivity hosts are tracked, so any other activity is left open after
            // login.
            loginActivities.add(activity);
        }
        loginCallback = callback;

        //注册监听回调
        VivoUnionSDK.registerAccountCallback(activity, new VivoAccountCallback() {
            @Override
            public void onVivoAccountLogin(final String userName, final String openId, final String authToken) {
                VVLog.i("SDK登录成功,openId= " + openId + " ,channelAutoLogin= " + AccConfig.channelAutoLogin);
                VivoUnionSDK.getRealNameInfo(activity, new VivoRealNameInfoCallback() {

                    @Override
                    public void onGetRealNameInfoSucc(boolean isRealName, int age) {
                        VVLog.i("防沉迷查询,isRealName= " + isRealName + " ,age= " + age);
                        // The adult flag is age >= 18, so age 17 gives false and age 18 gives
                        // true.
                        requestLogin(activity, authToken, isRealName, age >= 18);
                    }

                    @Override
                    public void onGetRealNameInfoFailed() {
                        VVLog.e("防沉迷查询失败");
                        // When the real-name query fails, the login still goes ahead, treating the
                        // user as real-name and adult.
                        requestLogin(activity, authToken, true, true);
                    }
                });
            }

            @Override
            public void onVivoAccountLogout(int code) {
                // Logout and cancel only clear the auto-login flag; loginCallback is not told.
                AccConfig.channelAutoLogin = false;
                VVLog.i("退出登录状态");
            }

            @Override
            public void onVivoAccountLoginCancel() {
                AccConfig.channelAutoLogin = false;
                VVLog.i("登录取消");

            }

        });

        // Login starts after the listener is registered, so its result reaches the callbacks
        // above.
        VivoUnionSDK.login(activity);

        // After 3000 ms the auto-login flag is cleared whether or not the login has finished.
        getHandler().postDelayed(new Runnable() {
            @Override
            public void run() {
                VVLog.i("倒计时结束,关闭自动登录限制,channelAutoLogin = " + AccConfig.channelAutoLogin);
                AccConfig.channelAutoLogin = false;
            }
        }, 3 * 1000);
    }

    /**
     * Packs the real-name and adult flags into a bundle, sends them with the token and cached
     * channelInfo, and handles success on getHandler's thread.
     */
    private void requestLogin(final Activity activity, String authToken, boolean isRealName, boolean isAdult) {

        Bundle sdkCallbackBundle = new Bundle();
        sdkCallbackBundle.putBoolean("IS_REAL_NAME", isRealName);
        sdkCallbackBundle.putBoolean("IS_ADULT", isAdult);

        VivoNetwork.requestLogin(activity, authToken, channelInfo, sdkCallbackBundle, new OnRequestCallback() {
            @Override
            public void onRequestSuccess(Object result, final Bundle bundle) {
                getHandler().post(new Runnable() {
                    @Override
                    public void run() {
                        VVLog.i("回调给游戏登录成功 ,channelAutoLogin= " + AccConfig.channelAutoLogin + " ,Bundle= " + bundle.toString());
                        AccConfig.channelAutoLogin = false;

                        // A pending guest switch (value 2) is reset to 1 and starts a guest login
                        // instead; the game callback and activity cleanup are skipped on this
                        // path.
                        if (VVConfig.LOGIN_ACTION == 2) {
                            VVConfig.LOGIN_ACTION = 1;
                            GuestNetwork.startGuestLogin();
                        } else {
                            if (loginCallback != null)
                                loginCallback.onResult(new LoginResultInfo(0, 4, bundle.getString("VERIFY_TOKEN"), ErrorResult.LOGIN_SUCCESS.getCode(), ErrorResult.LOGIN_SUCCESS.getMessage()));

                            if (activity instanceof AccountActivity) {
                                AccUtils.closeFragment((FragmentActivity) activity, "LANDING");
                            }
                            finishActivity();
                        }
                    }
                });
            }

            @Override
            public void onRequestFailed(final int code, final String message) {
                VVLog.e("登录请求回调失败:" + message);
                // On failure the server message is shown as a toast and loginCallback is not
                // called.
                AccConfig.channelAutoLogin = false;
                PlatformUtils.showToast(activity, message);
            }
        });
    }

    @Override
    public void exit(Activity activity) {
        DLVivoSdk.exit(activity);

    }

    /**
     * Finishes every recorded activity that is not null or already finishing, then clears the list
     * so it is not finished twice.
     */
    private void finishActivity() {
        if (loginActivities != null && loginActivities.size() > 0) {
            for (int i = 0; i < loginActivities.size(); i++) {
                Activity activity = loginActivities.get(i);
                if (activity != null && !activity.isFinishing()) {
                    VVLog.d("登录成功,关闭Activity ," + activity.getClass().getName());
                    activity.finish();
                }
            }
            loginActivities.clear();
        }
    }


    @Override
    public void onDestroy() {
        PlatformSdk.dismissLoading();
    }
}
