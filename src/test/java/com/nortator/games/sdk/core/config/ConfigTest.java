/*
 * Checks the shared ConfigImpl from DLCore.config(): the values its getters return here, the
 * device id read from Settings.Secure.ANDROID_ID, how the vertical flag sets an activity's
 * orientation and design width, and the server switch dialog that rewrites HttpRequest's base URL.
 * The instance is shared, so the orientation test puts the horizontal default back in finally.
 */
package com.nortator.games.sdk.core.config;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertSame;
import static org.junit.Assert.assertTrue;

import android.app.Activity;
import android.app.Application;
import android.app.Dialog;
import android.content.pm.ActivityInfo;
import android.provider.Settings;
import android.util.DisplayMetrics;
import android.widget.EditText;

import com.k7k7.BaoHuang.R;
import com.nortator.games.sdk.core.DLCore;
import com.nortator.games.sdk.core.base.WebViewActivityLand;
import com.nortator.games.sdk.core.network.HttpRequest;
import com.nortator.games.sdk.core.ui.ContextSwitchDialog;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowDialog;

/** Config: defaults (the app config stays encrypted), device id, orientation, server switch. */
@RunWith(RobolectricTestRunner.class)
public class ConfigTest {

    private final ConfigImpl config = DLCore.config();

    @Test
    public void gettersKeepTheirDefaultsAndDeviceIdIsRead() {
        assertEquals("", config.channel());
        assertEquals("", config.gameId());
        assertEquals("", config.weChatAppId());
        assertEquals("", config.getJson());
        assertEquals("无法使用该功能", config.getCustomerServiceTip());
        // isAccountEnable reads true even though the raw dl_sdk_account_enable value below reads
        // false.
        assertTrue(config.isAccountEnable());
        assertTrue(config.isMustRealName());
        assertEquals("", config.getConfigStringValue("dl_sdk_umeng_appkey"));
        assertFalse(config.getConfigBoolValue("dl_sdk_account_enable"));
        assertEquals(0, config.getConfigIntValue("app_version_code"));

        Application app = RuntimeEnvironment.getApplication();
        // setDeviceId has to be called again after each change, because deviceId() returns the
        // value read at that call. An empty ANDROID_ID gives "__UNKNOWN__".
        Settings.Secure.putString(app.getContentResolver(), Settings.Secure.ANDROID_ID, "");
        config.setDeviceId(app);
        assertEquals("__UNKNOWN__", config.deviceId());
        Settings.Secure.putString(app.getContentResolver(), Settings.Secure.ANDROID_ID, "9774d56d682e549c");
        // A non-empty ANDROID_ID is used as it is.
        config.setDeviceId(app);
        assertEquals("9774d56d682e549c", config.deviceId());
    }

    @Test
    public void verticalFlagDrivesOrientationAndDesignWidth() {
        try {
            for (boolean vertical : new boolean[]{true, false}) {
                config.setIsVertical(vertical);
                Activity a = Robolectric.buildActivity(WebViewActivityLand.class).setup().get();
                assertEquals(vertical ? ActivityInfo.SCREEN_ORIENTATION_SENSOR_PORTRAIT : ActivityInfo.SCREEN_ORIENTATION_SENSOR_LANDSCAPE,
                        a.getRequestedOrientation());
                DisplayMetrics dm = a.getResources().getDisplayMetrics();
                // Width in dp within 1 dp: 360 when vertical, 640 when not. For example, 720 px at
                // density 2 gives 360.
                assertEquals(vertical ? 360 : 640, dm.widthPixels / dm.density, 1f);
            }
        } finally {
            config.setIsVertical(false);
        }
    }

    @Test
    public void serverSwitchDialogSetsHttpBaseUrl() {
        Activity activity = Robolectric.buildActivity(Activity.class).setup().get();
        config.setServerHost(activity);
        Dialog dialog = ShadowDialog.getLatestDialog();
        assertTrue(dialog instanceof ContextSwitchDialog);
        assertTrue(dialog.isShowing());
        // A second call within one second opens nothing, so the latest dialog is still the first.
        config.setServerHost(activity); // within one second: ignored
        assertSame(dialog, ShadowDialog.getLatestDialog());

        ((EditText) dialog.findViewById(R.id.dl_sdk_core_context_switch_url)).setText(" http://127.0.0.1:8765 ");
        dialog.findViewById(R.id.dl_sdk_core_context_switch_confirm).performClick();
        assertFalse(dialog.isShowing());
        assertEquals("http://127.0.0.1:8765/__enc", HttpRequest.getInstance().getBaseUrl());
    }
}
