// Stand-in for the vivo union SDK (sign-in and billing service, not available here): the static API that ChannelImpl
// and DLVivoSdk call. It answers on the main thread from what a run or test sets: the account (none set: the login is
// cancelled), the real-name info (none set: the query fails), the install channel info; a payment answers unpaid
// unless the next one is set paid (0) or cancelled (-1); exit shows a confirm/cancel dialog. Every call is recorded
// as "name(arg1,arg2)" for reading back.
package com.vivo.unionsdk.open;

import android.app.Activity;
import android.app.AlertDialog;
import android.content.DialogInterface;
import android.os.Handler;
import android.os.Looper;
import android.text.TextUtils;

import java.util.ArrayList;
import java.util.List;

public class VivoUnionSDK {

    /** Answer code of a payment that was not paid. */
    public static final int PAY_UNPAID = -2;

    private static final List<String> calls = new ArrayList<>();
    private static String userName;
    private static String openId;
    private static String authToken;
    private static Boolean realName;
    private static int age;
    private static String channelInfo;
    private static int nextPayResult = PAY_UNPAID;
    private static VivoAccountCallback accountCallback;

    // ------------------------ set by a run or a test -----------------------------

    /** The account the next logins sign in with; a null openId makes the user cancel. */
    public static void setAccount(String userName, String openId, String authToken) {
        VivoUnionSDK.userName = userName;
        VivoUnionSDK.openId = openId;
        VivoUnionSDK.authToken = authToken;
    }

    public static void setRealNameInfo(boolean isRealName, int age) {
        VivoUnionSDK.realName = isRealName;
        VivoUnionSDK.age = age;
    }

    public static void setChannelInfo(String channelInfo) {
        VivoUnionSDK.channelInfo = channelInfo;
    }

    /** Answer of the next payment only: 0 paid, -1 cancelled. */
    public static void setNextPayResult(int code) {
        nextPayResult = code;
    }

    /** The user logs out of the vivo account. */
    public static void logout(int code) {
        calls.add("logout(" + code + ")");
        if (accountCallback != null) {
            accountCallback.onVivoAccountLogout(code);
        }
    }

    public static List<String> calls() {
        return calls;
    }

    public static void reset() {
        calls.clear();
        setAccount(null, null, null);
        realName = null;
        channelInfo = null;
        nextPayResult = PAY_UNPAID;
        accountCallback = null;
    }

    // ------------------------ the SDK API -----------------------------

    public static void onPrivacyAgreed(Activity activity) {
        calls.add("onPrivacyAgreed()");
    }

    public static void getChannelInfo(final ChannelInfoCallback callback) {
        calls.add("getChannelInfo()");
        final String result = channelInfo;
        post(new Runnable() {
            @Override
            public void run() {
                callback.onReadResult(result);
            }
        });
    }

    public static void registerAccountCallback(Activity activity, VivoAccountCallback callback) {
        calls.add("registerAccountCallback()");
        accountCallback = callback;
    }

    public static void login(Activity activity) {
        calls.add("login()");
        final VivoAccountCallback callback = accountCallback;
        final String name = userName, id = openId, token = authToken;
        post(new Runnable() {
            @Override
            public void run() {
                if (id == null) {
                    callback.onVivoAccountLoginCancel();
                } else {
                    callback.onVivoAccountLogin(name, id, token);
                }
            }
        });
    }

    public static void getRealNameInfo(Activity activity, final VivoRealNameInfoCallback callback) {
        calls.add("getRealNameInfo()");
        final Boolean isRealName = realName;
        final int realAge = age;
        post(new Runnable() {
            @Override
            public void run() {
                if (isRealName == null) {
                    callback.onGetRealNameInfoFailed();
                } else {
                    callback.onGetRealNameInfoSucc(isRealName, realAge);
                }
            }
        });
    }

    public static void payV2(Activity activity, final VivoPayInfo info, final VivoPayCallback callback) {
        calls.add("payV2(" + info.appId + "," + info.cpOrderNo + "," + info.orderAmount + ")");
        final int code = nextPayResult;
        nextPayResult = PAY_UNPAID;
        post(new Runnable() {
            @Override
            public void run() {
                callback.onVivoPayResult(code, code == 0 ? new OrderResultInfo("VV" + info.cpOrderNo) : null);
            }
        });
    }

    public static void reportOrderComplete(List<String> transNos) {
        calls.add("reportOrderComplete(" + TextUtils.join(",", transNos) + ")");
    }

    public static void reportRoleInfo(VivoRoleInfo info) {
        calls.add("reportRoleInfo(" + info.roleId + "," + info.roleName + "," + info.grade + ","
                + info.roleSociaty + "," + info.roleVipLevel + ")");
    }

    public static void reportLoginResult(Activity activity, String openId, String authToken) {
        calls.add("reportLoginResult(" + openId + "," + authToken + ")");
    }

    public static void exit(Activity activity, final VivoExitCallback callback) {
        calls.add("exit()");
        new AlertDialog.Builder(activity)
                .setTitle("退出游戏")
                .setMessage("确定要退出游戏吗?")
                .setCancelable(false)
                .setPositiveButton("退出", new DialogInterface.OnClickListener() {
                    @Override
                    public void onClick(DialogInterface dialog, int which) {
                        callback.onExitConfirm();
                    }
                })
                .setNegativeButton("取消", new DialogInterface.OnClickListener() {
                    @Override
                    public void onClick(DialogInterface dialog, int which) {
                        callback.onExitCancel();
                    }
                })
                .show();
    }

    private static void post(Runnable runnable) {
        new Handler(Looper.getMainLooper()).post(runnable);
    }
}
