// Stand-in for the vivo union SDK (sign-in and billing service, not available here): answer of the install-source channel info read.
package com.vivo.unionsdk.open;

public interface ChannelInfoCallback {

    void onReadResult(String result);
}
