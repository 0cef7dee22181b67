/*
 * Covers PlatformSdk's loading dialog, exit handling, emulator flag and permission requests, each
 * on a freshly built Activity. A new showLoading replaces a visible loading dialog, and
 * dismissLoading closes it once the main looper runs. coreInit stores the game activity, the exit
 * callback and the emulator result, which DLCore.config() mirrors. requestPermissions asks through
 * the activity with PlatformPermissions.REQUEST_CODE, and the answer comes back through
 * DLCore.lifecycle().onRequestPermissionsResult, filtered by that code.
 */
package com.nortator.games.sdk.core.core;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;

import android.Manifest;
import android.app.Activity;
import android.app.Dialog;
import android.content.pm.PackageManager;
import android.os.Process;
import android.widget.TextView;

import com.k7k7.BaoHuang.R;
import com.nortator.games.sdk.core.DLCore;
import com.nortator.games.sdk.core.permissions.PlatformPermissions;
import com.nortator.games.sdk.core.ui.LoadingDialog;
import com.nortator.games.sdk.core.utils.emulator.EasyProtectorLib;

import java.util.ArrayList;
import java.util.Arrays;
import java.util.Collections;
import java.util.List;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.Shadows;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowLooper;
import org.robolectric.shadows.ShadowProcess;

/** PlatformSdk: loading dialog, permissions, exit with and without a callback, emulator check. */
@RunWith(RobolectricTestRunner.class)
public class PlatformSdkTest {

    @Test
    public void loadingDialogIsShownWithTitleAndDismissed() {
        Activity activity = Robolectric.buildActivity(Activity.class).setup().get();
        PlatformSdk.showLoading(activity);
        Dialog first = ShadowDialog.getLatestDialog();
        assertTrue(first instanceof LoadingDialog);
        assertTrue(first.isShowing());

        PlatformSdk.showLoading(activity, "正在登录");
        // Replacing the dialog happens on the main looper, so it only shows after idling.
        ShadowLooper.idleMainLooper();
        Dialog second = ShadowDialog.getLatestDialog();
        assertFalse("a new loading dialog replaces the shown one", first.isShowing());
        assertTrue(second.isShowing());
        assertEquals("正在登录", ((TextView) second.findViewById(R.id.dl_sdk_core_loading_title)).getText().toString());

        PlatformSdk.dismissLoading();
        ShadowLooper.idleMainLooper();
        assertFalse(second.isShowing());
    }

    @Test
    public void coreInitKeepsExitCallbackAndEmulatorCheck() {
        Activity activity = Robolectric.buildActivity(Activity.class).setup().get();
        int[] exits = {0};
        DLCore.sharedInstance().coreInit(activity, () -> exits[0]++);
        assertEquals(activity, PlatformSdk.getGameActivity());
        // The emulator flag equals EasyProtectorLib.checkIsRoot() at coreInit time, and config
        // holds the same value.
        assertEquals(EasyProtectorLib.checkIsRoot(), PlatformSdk.isEmulator());
        assertEquals(PlatformSdk.isEmulator(), DLCore.config().isEmulator());

        // With a callback set, onExit calls it. With null it kills the process instead, and the
        // earlier callback is not called again.
        PlatformSdk.onExit();
        assertEquals(1, exits[0]);
        PlatformSdk.setExitCallback(null);
        PlatformSdk.onExit();
        assertTrue(ShadowProcess.wasKilled(Process.myPid()));
        assertEquals(1, exits[0]);
    }

    @Test
    public void permissionsAreRequestedFromTheActivity() {
        Activity activity = Robolectric.buildActivity(Activity.class).setup().get();
        String[] asked = {Manifest.permission.WRITE_EXTERNAL_STORAGE, Manifest.permission.READ_PHONE_STATE};
        List<String> answer = new ArrayList<>();
        // The callback receives only the granted permissions.
        PlatformSdk.requestPermissions(activity, (permissions, granted) -> answer.addAll(granted), asked);
        assertEquals(PlatformPermissions.REQUEST_CODE, Shadows.shadowOf(activity).getLastRequestedPermission().requestCode);
        assertEquals(Arrays.asList(asked),
                Arrays.asList(Shadows.shadowOf(activity).getLastRequestedPermission().requestedPermissions));

        int[] results = {PackageManager.PERMISSION_GRANTED, PackageManager.PERMISSION_DENIED};
        // Request code 1000 is not PlatformPermissions.REQUEST_CODE, so this answer is dropped.
        DLCore.lifecycle().onRequestPermissionsResult(1000, asked, results);
        assertTrue("an answer with another request code is not this request's", answer.isEmpty());
        DLCore.lifecycle().onRequestPermissionsResult(PlatformPermissions.REQUEST_CODE, asked, results);
        // Results GRANTED then DENIED leave only the first permission.
        assertEquals(Collections.singletonList(Manifest.permission.WRITE_EXTERNAL_STORAGE), answer);
    }
}
