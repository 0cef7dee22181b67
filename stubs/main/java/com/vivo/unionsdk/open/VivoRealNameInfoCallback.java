// Stand-in for the vivo union SDK (sign-in and billing service, not available here): answer of the real-name / age query.
package com.vivo.unionsdk.open;

public interface VivoRealNameInfoCallback {

    void onGetRealNameInfoSucc(boolean isRealName, int age);

    void onGetRealNameInfoFailed();
}
