/*
 * Payment outcome callback: onSuccess carries no data, and onFail carries a result string.
 */
package com.nortator.games.sdk.channel.callback;

/**
 * vivo 支付结果回调
 */
public interface OnVivoPayCallback {

    void onSuccess();

    void onFail(String result);
}
