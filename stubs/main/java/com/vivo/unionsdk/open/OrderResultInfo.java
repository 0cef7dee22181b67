// Stand-in for the vivo union SDK (sign-in and billing service, not available here): the result of a paid order.
package com.vivo.unionsdk.open;

public class OrderResultInfo {

    private final String transNo;

    OrderResultInfo(String transNo) {
        this.transNo = transNo;
    }

    public String getTransNo() {
        return transNo;
    }
}
