/*
 * Drives the vivo channel's login, pay, exit and report paths under Robolectric against a local
 * AccountServer, checking what VivoUnionSDK records, what the server receives and which callbacks
 * fire. setUp must run in its order: reset VivoUnionSDK, put VVConfig.LOGIN_ACTION back to 1,
 * start the server and point PlatformSharedUtils at its URL, and only then build the game
 * activity. Login answers collect in results and pay answers in payResults, which all test methods
 * share. Server answers come back on another thread, so waitFor pumps the main looper until a
 * condition holds.
 */
package com.nortator.games.sdk.channel;

import android.app.AlertDialog;
import android.content.DialogInterface;
import android.content.Intent;
import android.os.Looper;

import com.k7k7.sdk.vivo.VivoSdkUtil;
import com.nortator.games.sdk.account.DLLogin;
import com.nortator.games.sdk.account.bean.account.LoginResultInfo;
import com.nortator.games.sdk.account.config.AccConfig;
import com.nortator.games.sdk.account.ui.AccountActivity;
import com.nortator.games.sdk.channel.callback.OnVivoPayCallback;
import com.nortator.games.sdk.core.core.PlatformSdk;
import com.nortator.games.sdk.core.interfaces.OnExitCallback;
import com.nortator.games.sdk.core.utils.PlatformSharedUtils;
import com.nortator.server.AccountServer;
import com.vivo.unionsdk.open.VivoUnionSDK;

import org.cocos2dx.game.ShadowVivoSdkUtil;
import org.cocos2dx.lib.Cocos2dxActivity;
import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowAlertDialog;
import org.robolectric.shadows.ShadowToast;

import java.time.Duration;
import java.util.ArrayList;
import java.util.Arrays;
import java.util.Collections;
import java.util.List;
import java.util.Map;
import java.util.function.BooleanSupplier;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

@RunWith(RobolectricTestRunner.class)
public class VivoChannelTest {

    private AccountServer server;
    private Cocos2dxActivity game;
    /**
     * Every LoginResultInfo passed to the callback given by login(). An empty list means the
     * pending login was never answered.
     */
    private final List<LoginResultInfo> results = new ArrayList<>();
    /**
     * Records one string per pay answer: "成功" on success, otherwise the failure text. The list
     * order is the order of the answers.
     */
    private final List<String> payResults = new ArrayList<>();
    private final OnVivoPayCallback payCallback = new OnVivoPayCallback() {
        @Override
        public void onSuccess() {
            payResults.add("成功");
        }

        @Override
        public void onFail(String result) {
            payResults.add(result);
        }
    };

    @Before
    public void setUp() throws Exception {
        // Clears the account, real-name info, next pay result and recorded calls of an earlier
        // test. The count of onPrivacyAgreed() at the end of the first test relies on starting
        // from zero.
        VivoUnionSDK.reset();
        // LOGIN_ACTION is static and the guest test changes it, so each test starts again from 1.
        VVConfig.LOGIN_ACTION = 1;
        server = AccountServer.start();
        // The server URL must be stored before any login, or the verification request would not
        // reach this server.
        PlatformSharedUtils.setServerUrl(RuntimeEnvironment.getApplication(), server.url());
        game = Robolectric.buildActivity(Cocos2dxActivity.class).setup().get();
    }

    @After
    public void tearDown() {
        server.stop();
    }

    @Test
    public void vivoLoginIsVerifiedByTheServerAndClosesTheAccountScreen() throws Exception {
        VivoUnionSDK.setChannelInfo("store-7");
        VivoUnionSDK.setAccount("player", "open-1", "auth-1");
        // a failed real-name query (nothing set) counts as a real-name adult; 17 is not adult, 18 is
        Object[][] cases = {{null, "1", "1"}, {17, "1", "0"}, {18, "1", "1"}};
        for (Object[] c : cases) {
            // Real-name info is only ever set, never cleared, inside the loop, so the null case
            // has to come first to see nothing set.
            if (c[0] != null) VivoUnionSDK.setRealNameInfo(true, (Integer) c[0]);
            results.clear();
            AccountActivity account = login();
            assertNotNull(account.getSupportFragmentManager().findFragmentByTag("LANDING"));
            // The flag is raised while the channel login is pending and must be down again once
            // the answer has been handled.
            assertTrue(AccConfig.channelAutoLogin);

            waitFor(() -> !results.isEmpty());
            // The newest recorded request is the one this login just sent.
            Map<String, String> sent = server.requests().get(server.requests().size() - 1);
            assertEquals(AccountServer.VIVO_LOGIN, sent.get("path"));
            assertEquals("auth-1", sent.get("auth_token"));
            assertEquals("store-7", sent.get("channel_info"));
            assertEquals(c[1], sent.get("is_real_name"));
            assertEquals(c[2], sent.get("is_adult"));
            LoginResultInfo info = results.get(0);
            // Expected values are account type 0, login type 4, the server's token derived from
            // auth-1, code 0 and the success message.
            assertEquals(Arrays.asList(0, 4, "acc-auth-1", 0, "成功"),
                    Arrays.asList(info.getAccountType(), info.getLoginType(), info.getToken(), info.getCode(), info.getMessage()));
            assertNull(account.getSupportFragmentManager().findFragmentByTag("LANDING"));
            assertTrue(account.isFinishing());
            // loginActivities is a private static list in ChannelImpl, read by reflection. It must
            // be empty after the screen finishes so that no finished activity is kept.
            java.lang.reflect.Field screens = ChannelImpl.class.getDeclaredField("loginActivities");
            screens.setAccessible(true);
            assertTrue("finished login screens are let go", ((List<?>) screens.get(null)).isEmpty());
            // Only the account screen closes; the game activity keeps running.
            assertFalse(game.isFinishing());
            assertFalse(AccConfig.channelAutoLogin);
        }
        // the channel is initialised once, by the first login
        assertEquals(1, Collections.frequency(VivoUnionSDK.calls(), "onPrivacyAgreed()"));
    }

    @Test
    public void serverRejectionShowsTheToastAndKeepsTheScreen() {
        // An empty auth token is refused by the server, which shows up as the toast text waited
        // for below.
        VivoUnionSDK.setAccount("player", "open-2", "");
        AccountActivity account = login();
        waitFor(() -> "vivo 授权验证失败".equals(ShadowToast.getTextOfLatestToast()));
        // A rejection answers no login callback and leaves the account screen open for another
        // try, but it still clears the auto-login flag.
        assertTrue(results.isEmpty());
        assertFalse(account.isFinishing());
        assertFalse(AccConfig.channelAutoLogin);
    }

    @Test
    public void guestLoginActionAnswersThePendingLoginCallback() {
        VivoUnionSDK.setAccount("player", "open-3", "auth-3");
        // With LOGIN_ACTION 2 the login becomes a guest login, and handling it sets the action
        // back to 1.
        VVConfig.LOGIN_ACTION = 2;
        login();
        waitFor(() -> !results.isEmpty());
        assertEquals(1, VVConfig.LOGIN_ACTION);
        // The second request the server records is the guest login.
        assertEquals(AccountServer.GUEST_LOGIN, server.requests().get(1).get("path"));
        // The guest token is "guest-" followed by the device id, and the account type is 1.
        assertEquals("guest-" + PlatformSdk.config().deviceId(), results.get(0).getToken());
        assertEquals(1, results.get(0).getAccountType());
        assertEquals(0, results.get(0).getCode());
    }

    @Test
    public void cancelLogoutAndTimeoutClearTheAutoLoginFlag() {
        login(); // no account set: the user cancels
        assertTrue(AccConfig.channelAutoLogin);
        // Idling delivers the cancel, which clears the flag.
        shadowOf(Looper.getMainLooper()).idle();
        assertFalse(AccConfig.channelAutoLogin);

        AccConfig.channelAutoLogin = true;
        // logout clears the flag at once, with no looper run needed.
        VivoUnionSDK.logout(0);
        assertFalse(AccConfig.channelAutoLogin);

        AccConfig.channelAutoLogin = true;
        // A delayed task on the main looper clears the flag somewhere between 2900 and 3100 ms of
        // looper time. It answers no login callback.
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(2900));
        assertTrue(AccConfig.channelAutoLogin);
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(200));
        assertFalse(AccConfig.channelAutoLogin);
        assertTrue(results.isEmpty());
    }

    @Test
    public void payIsRefusedBeforeInitUnpaidByDefaultAndCompletesWhenPaid() {
        // Both inits run before any login, so the first pay is refused with the not-logged-in text
        // and nothing is sent.
        VivoSdkUtil.init(game);
        DLVivoSdk.init(null);
        DLVivoSdk.doSdkPay("app", "order-0", "钻石", "60钻石", "6.00", "sign", "uid", "url", "ext", payCallback);
        assertEquals(Collections.singletonList("未登录成功,无法支付"), payResults);

        // After a login, each pay takes the result code set before it. With none set the answer is
        // "支付失败", and with -1 it is "支付取消". The answers come once the looper idles.
        DLLogin.sharedInstance().login(game, results::add);
        payResults.clear();
        DLVivoSdk.doSdkPay("app", "order-1", "钻石", "60钻石", "6.00", "sign", "uid", "url", "ext", payCallback);
        VivoUnionSDK.setNextPayResult(-1);
        DLVivoSdk.doSdkPay("app", "order-2", "钻石", "60钻石", "6.00", "sign", "uid", "url", "ext", payCallback);
        shadowOf(Looper.getMainLooper()).idle();
        assertEquals(Arrays.asList("支付失败", "支付取消"), payResults);
        // Neither a failed nor a cancelled pay reports the order as complete.
        assertFalse(VivoUnionSDK.calls().toString().contains("reportOrderComplete"));

        VivoUnionSDK.setNextPayResult(0);
        // Result 0 through VivoSdkUtil calls payV2 with app, order and amount, reports completion
        // for "VV" plus the order id, and notifies ShadowVivoSdkUtil exactly once.
        VivoSdkUtil.doSdkPay("app", "order-3", "钻石", "60钻石", "6.00", "sign", "uid", "url", "ext");
        shadowOf(Looper.getMainLooper()).idle();
        assertTrue(VivoUnionSDK.calls().contains("payV2(app,order-3,6.00)"));
        assertTrue(VivoUnionSDK.calls().contains("reportOrderComplete(VVorder-3)"));
        assertEquals(Collections.singletonList("onPayComplete()"), ShadowVivoSdkUtil.calls());
    }

    @Test
    public void exitConfirmReachesTheExitCallbackAndCancelKeepsRunning() {
        final int[] exits = {0};
        PlatformSdk.setExitCallback(new OnExitCallback() {
            @Override
            public void onExit() {
                exits[0]++;
            }
        });
        // exit shows a confirm dialog. The negative button leaves the exit callback uncalled and
        // the game running; the positive button calls it once.
        DLLogin.sharedInstance().getChannel().exit(game);
        clickLatestDialog(DialogInterface.BUTTON_NEGATIVE);
        assertEquals(0, exits[0]);
        assertFalse(game.isFinishing());

        DLLogin.sharedInstance().getChannel().exit(game);
        clickLatestDialog(DialogInterface.BUTTON_POSITIVE);
        assertEquals(1, exits[0]);
    }

    @Test
    public void reportsReachTheVivoSdkAndGuestSupportIsReadBack() {
        // The exact-list check below shows that init(game) itself records no call, and that each
        // report is forwarded with its arguments in order.
        DLVivoSdk.init(game);
        DLVivoSdk.reportRoleInfo("r1", "张三", "12", "帮会", "3");
        DLVivoSdk.reportLoginResult("open-1", "auth-1");
        assertEquals(Arrays.asList("reportRoleInfo(r1,张三,12,帮会,3)", "reportLoginResult(open-1,auth-1)"), VivoUnionSDK.calls());

        VivoSdkUtil.init(game);
        // Guest support is read back through VivoSdkUtil after init and onLazyInit, and it follows
        // each setIsSupportGuest value.
        VivoSdkUtil.onLazyInit();
        DLVivoSdk.setIsSupportGuest(false);
        assertFalse(VivoSdkUtil.isSupportGuest());
        DLVivoSdk.setIsSupportGuest(true);
        assertTrue(VivoSdkUtil.isSupportGuest());
    }

    /**
     * Starts a login from the game and checks that the next started activity is AccountActivity.
     * It builds that screen from the same intent, only up to create, and returns it.
     */
    private AccountActivity login() {
        DLLogin.sharedInstance().login(game, results::add);
        Intent intent = shadowOf(game).getNextStartedActivity();
        assertEquals(AccountActivity.class.getName(), intent.getComponent().getClassName());
        return Robolectric.buildActivity(AccountActivity.class, intent).create().get();
    }

    /**
     * Idling after the click lets work the button handler posted run before the dialog is checked
     * as closed.
     */
    private void clickLatestDialog(int which) {
        AlertDialog dialog = ShadowAlertDialog.getLatestAlertDialog();
        assertTrue(dialog.isShowing());
        dialog.getButton(which).performClick();
        shadowOf(Looper.getMainLooper()).idle();
        assertFalse(dialog.isShowing());
    }

    /** Runs the main looper until the answer from the server's thread has been handled. */
    private static void waitFor(BooleanSupplier done) {
        // Gives up after 250 rounds of 20 ms (about five seconds), after which the final assert
        // fails.
        for (int i = 0; i < 250 && !done.getAsBoolean(); i++) {
            shadowOf(Looper.getMainLooper()).idle();
            try {
                Thread.sleep(20);
            } catch (InterruptedException e) {
                throw new RuntimeException(e);
            }
        }
        assertTrue(done.getAsBoolean());
    }
}
