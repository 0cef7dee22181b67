// Stand-in for the vivo union SDK (sign-in and billing service, not available here): payment result (0 paid, -1 cancelled, other codes failed).
package com.vivo.unionsdk.open;

public interface VivoPayCallback {

    void onVivoPayResult(int code, OrderResultInfo info);
}
