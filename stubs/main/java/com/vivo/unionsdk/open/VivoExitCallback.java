// Stand-in for the vivo union SDK (sign-in and billing service, not available here): buttons of the exit confirm dialog.
package com.vivo.unionsdk.open;

public interface VivoExitCallback {

    void onExitCancel();

    void onExitConfirm();
}
