/*
 * Static wrapper around VivoUnionSDK for payment, role reporting, login reporting and the exit
 * dialog. init stores the activity that doSdkPay and reportLoginResult later use, so a payment
 * before init fails at once through the callback. Payment runs on that activity's UI thread, and
 * result code 0 maps to success, -1 to cancel and any other code to failure. The guest-support
 * flag is only stored and read here.
 */
package com.nortator.games.sdk.channel;

import android.app.Activity;

import com.nortator.games.sdk.channel.callback.OnVivoPayCallback;
import com.nortator.games.sdk.core.core.PlatformSdk;
import com.vivo.unionsdk.open.OrderResultInfo;
import com.vivo.unionsdk.open.VivoExitCallback;
import com.vivo.unionsdk.open.VivoPayCallback;
import com.vivo.unionsdk.open.VivoPayInfo;
import com.vivo.unionsdk.open.VivoRoleInfo;
import com.vivo.unionsdk.open.VivoUnionSDK;

import java.util.ArrayList;
import java.util.List;

public class DLVivoSdk {

    /**
     * Set by init from ChannelImpl.initSdk; stays null until then, and each init call replaces it.
     */
    private static Activity mActivity;
    /**
     * Defaults to false until setIsSupportGuest is called.
     */
    private static boolean isSupportGuest;

    public static void init(Activity activity) {
        mActivity = activity;
    }

    /**
     * Builds a VivoPayInfo from the arguments as given and starts payV2 on the UI thread; the
     * callback may be null, in which case results are only logged.
     */
    public static void doSdkPay(final String appId, final String cpOrderId, final String productName, final String productDesc,
                                final String orderAmount, final String signature, final String extUid, final String notifyUrl, final String extInfo,
                                final OnVivoPayCallback callback) {
        if (mActivity != null) {
            mActivity.runOnUiThread(new Runnable() {
                @Override
                public void run() {
                    VVLog.i("VV渠道开始支付, cpOrderId = " + cpOrderId);
                    VivoPayInfo vivoPayInfo = new VivoPayInfo.Builder()
                            .setAppId(appId)
                            .setCpOrderNo(cpOrderId)
                            .setProductName(productName)
                            .setProductDesc(productDesc)
                            .setOrderAmount(orderAmount)
                            .setVivoSignature(signature)
                            .setExtUid(extUid)
                            .setNotifyUrl(notifyUrl)
                            .setExtInfo(extInfo)
                            .build();
                    VivoUnionSDK.payV2(mActivity, vivoPayInfo, new VivoPayCallback() {
                        @Override
                        public void onVivoPayResult(int code, OrderResultInfo orderResultInfo) {
                            if (code == 0) {
                                VVLog.i("支付成功,orderId = " + cpOrderId);
                                List<String> orderNoList = new ArrayList<>();
                                // The transaction number is reported as complete before the
                                // success callback fires.
                                orderNoList.add(orderResultInfo.getTransNo());
                                VivoUnionSDK.reportOrderComplete(orderNoList);     //上报订单完成
                                if (callback != null) callback.onSuccess();
                            } else if (code == -1) {
                                VVLog.i("支付取消,orderId = " + cpOrderId);
                                if (callback != null) callback.onFail("支付取消");
                            } else {
                                VVLog.i("支付失败,orderId = " + cpOrderId);
                                if (callback != null) callback.onFail("支付失败");
                            }
                        }
                    });
                }
            });
        } else {
            // No stored activity means init was never called, so nothing is sent to the SDK.
            VVLog.e("未登录成功,支付未初始化,无法支付, cpOrderId = " + cpOrderId);
            if (callback != null)
                callback.onFail("未登录成功,无法支付");
        }
    }

    //上报角色信息
    public static void reportRoleInfo(String roleId, String roleName, String grade, String roleSociaty, String roleVipLevel) {
        VivoUnionSDK.reportRoleInfo(new VivoRoleInfo(roleId, roleName, grade, roleSociaty, roleVipLevel));
    }

    //上报sdk 登录的状态接口
    public static void reportLoginResult(String openId, String authToken) {
        VivoUnionSDK.reportLoginResult(mActivity, openId, authToken);
    }

    //显示退出确认的弹窗
    public static void exit(Activity activity) {

        // Shows the SDK's exit confirmation; only a confirm calls PlatformSdk.onExit, and a cancel
        // does nothing.
        VivoUnionSDK.exit(activity, new VivoExitCallback() {
            @Override
            public void onExitCancel() {

            }

            @Override
            public void onExitConfirm() {
                PlatformSdk.onExit();
            }
        });

    }

    public static void setIsSupportGuest(boolean isSupport){
        DLVivoSdk.isSupportGuest = isSupport;
    }

    public static boolean isSupportGuest() {
        return isSupportGuest;
    }

}
