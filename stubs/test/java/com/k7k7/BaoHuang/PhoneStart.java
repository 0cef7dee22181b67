// The start: runs the app on Robolectric as a phone would. The account server stand-in is started and the server URL
// setting points at it; the system resolves the app's deep link to the launcher activity, which records it and asks
// for AppActivity; AppActivity is then brought up with that intent, and what the game's side received is printed.
// Run: mvn -q test -Dtest=PhoneStart -Dsurefire.failIfNoSpecifiedTests=false
package com.k7k7.BaoHuang;

import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.app.Application;
import android.content.Intent;
import android.content.pm.ResolveInfo;
import android.net.Uri;

import com.k7k7.sdk.vivo.VivoSdkConfig;
import com.nortator.games.sdk.core.utils.PlatformSharedUtils;
import com.nortator.server.AccountServer;

import org.cocos2dx.game.ShadowPlatformFunction;
import org.cocos2dx.game.ShadowVivoSdkUtil;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.shadows.ShadowLooper;

/**
 * Drives the launch by hand: shadows are reset first, as their static lists outlive a test;
 * Robolectric only records the launcher's startActivity, so AppActivity is built from that intent;
 * idling the main looper runs runOnGLThread posts before calls are printed; the server stops even
 * if a step throws.
 */
@RunWith(RobolectricTestRunner.class)
public class PhoneStart {

    @Test
    public void start() throws Exception {
        Application app = RuntimeEnvironment.getApplication();
        ShadowPlatformFunction.reset();
        ShadowVivoSdkUtil.reset();
        AccountServer server = AccountServer.start();
        try {
            PlatformSharedUtils.setServerUrl(app, server.url());
            System.out.println("[phone] account server at " + server.url());

            Intent deepLink = new Intent(Intent.ACTION_VIEW, Uri.parse(VivoSdkConfig.DEEPLINK_FROM_VIVO));
            deepLink.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
            ResolveInfo target = app.getPackageManager().resolveActivity(deepLink, 0);
            System.out.println("[phone] open " + deepLink.getData() + " -> " + target.activityInfo.name);
            deepLink.setClassName(target.activityInfo.packageName, target.activityInfo.name);
            ActivityController<? extends Activity> launcher = Robolectric.buildActivity(
                    Class.forName(target.activityInfo.name).asSubclass(Activity.class), deepLink).setup();

            Intent next = shadowOf(app).getNextStartedActivity();
            System.out.println("[phone] launcher finished: " + launcher.get().isFinishing() + ", starts " + next.getComponent().getClassName());
            ActivityController<AppActivity> game = Robolectric.buildActivity(AppActivity.class, next).setup();
            ShadowLooper.idleMainLooper();
            System.out.println("[phone] " + game.get().getLocalClassName() + " resumed");
            System.out.println("[phone] game side received (PlatformFunction): " + ShadowPlatformFunction.calls());
            System.out.println("[phone] game side received (VivoSdkUtil): " + ShadowVivoSdkUtil.calls());
        } finally {
            server.stop();
        }
    }
}
