/*
 * Robolectric tests that drive the game's share calls on PlatformFunction and check both what
 * reaches WeChat and what the game hears back. Each test starts AppActivity and makes a WeChat
 * package with a signature visible to the package manager. It then calls a share method, picks up
 * the intent the app started toward WeChat's package, and rebuilds the SendMessageToWX.Req from
 * that intent's extras. WeChat's answer is simulated by packing a Resp into a bundle and starting
 * WXEntryActivity with it through the open SDK's MMessageActV2 channel. The game's resulting
 * onShareFinish is then read from ShadowPlatformFunction's recorded calls. Because the request is
 * built off the main thread, helpers poll with await and idle the main looper between probes.
 */
package com.nortator.games.sdk.share;

import static org.junit.Assert.assertArrayEquals;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.Manifest;
import android.app.Application;
import android.content.DialogInterface;
import android.content.Intent;
import android.content.pm.PackageInfo;
import android.content.pm.PackageManager;
import android.content.pm.Signature;
import android.graphics.Bitmap;
import android.graphics.Color;
import android.os.Bundle;
import android.os.Looper;

import com.k7k7.BaoHuang.AppActivity;
import com.k7k7.BaoHuang.R;
import com.k7k7.BaoHuang.vivo.wxapi.WXEntryActivity;
import com.k7k7.jniutil.PlatformFunction;
import com.nortator.games.sdk.launcher.DLLauncherActivity;
import com.sun.net.httpserver.HttpServer;
import com.tencent.mm.opensdk.channel.MMessageActV2;
import com.tencent.mm.opensdk.modelbase.BaseResp;
import com.tencent.mm.opensdk.modelmsg.GetMessageFromWX;
import com.tencent.mm.opensdk.modelmsg.SendMessageToWX;
import com.tencent.mm.opensdk.modelmsg.ShowMessageFromWX;
import com.tencent.mm.opensdk.modelmsg.WXAppExtendObject;
import com.tencent.mm.opensdk.modelmsg.WXImageObject;
import com.tencent.mm.opensdk.modelmsg.WXMediaMessage;
import com.tencent.mm.opensdk.modelmsg.WXMiniProgramObject;
import com.tencent.mm.opensdk.modelmsg.WXTextObject;
import com.tencent.mm.opensdk.modelmsg.WXWebpageObject;

import org.cocos2dx.game.ShadowPlatformFunction;
import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.shadows.ShadowAlertDialog;

import java.io.File;
import java.io.FileOutputStream;
import java.net.InetSocketAddress;
import java.nio.file.Files;
import java.util.List;
import java.util.function.Supplier;
import java.util.stream.Collectors;

/** Sharing to WeChat from the game (PlatformFunction through DLShare) and WeChat's calls into WXEntryActivity. */
@RunWith(RobolectricTestRunner.class)
public class WeChatShareTest {

    /**
     * The package the installed WeChat gets, and the package sentToWeChat requires the share
     * intent's component to target.
     */
    private static final String WECHAT = "com.tencent.mm";
    /** WeChat's signing certificate: the open SDK hands requests only to a WeChat signed with it. */
    private static final String WECHAT_CERT = "308202eb30820254a00302010202044d36f7a4300d06092a864886f70d01010505003081b9310b300906035504061302383631123010060355040813094775616e67646f6e673111300f060355040713085368656e7a68656e31353033060355040a132c54656e63656e7420546563686e6f6c6f6779285368656e7a68656e2920436f6d70616e79204c696d69746564313a3038060355040b133154656e63656e74204775616e677a686f7520526573656172636820616e6420446576656c6f706d656e742043656e7465723110300e0603550403130754656e63656e74301e170d3131303131393134333933325a170d3431303131313134333933325a3081b9310b300906035504061302383631123010060355040813094775616e67646f6e673111300f060355040713085368656e7a68656e31353033060355040a132c54656e63656e7420546563686e6f6c6f6779285368656e7a68656e2920436f6d70616e79204c696d69746564313a3038060355040b133154656e63656e74204775616e677a686f7520526573656172636820616e6420446576656c6f706d656e742043656e7465723110300e0603550403130754656e63656e7430819f300d06092a864886f70d010101050003818d0030818902818100c05f34b231b083fb1323670bfbe7bdab40c0c0a6efc87ef2072a1ff0d60cc67c8edb0d0847f210bea6cbfaa241be70c86daf56be08b723c859e52428a064555d80db448cdcacc1aea2501eba06f8bad12a4fa49d85cacd7abeb68945a5cb5e061629b52e3254c373550ee4e40cb7c8ae6f7a8151ccd8df582d446f39ae0c5e930203010001300d06092a864886f70d0101050500038181009c8d9d7f2f908c42081b4c764c377109a8b2c70582422125ce545842d5f520aea69550b6bd8bfd94e987b75a3077eb04ad341f481aac266e89d3864456e69fba13df018acdc168b9a19dfd7ad9d9cc6f6ace57c746515f71234df3a053e33ba93ece5cd0fc15f3e389a3f365588a9fcb439e069d3629cd7732a13fff7b891499";

    /**
     * Robolectric's application, whose shadow is shared by all the helpers: it records started
     * activities and holds granted permissions and installed packages.
     */
    private final Application app = RuntimeEnvironment.getApplication();
    /**
     * Null until startGame runs, which is why tearDown checks it before winding the activity down.
     */
    private ActivityController<AppActivity> game;

    @Before
    public void setUp() {
        // Runs before each test, so the recorded calls that finish(n) and the isEmpty checks read
        // start from this test alone.
        ShadowPlatformFunction.reset();
    }

    @After
    public void tearDown() {
        if (game != null) {
            // Walks the activity down in lifecycle order, the reverse of the setup that startGame
            // ran.
            game.pause().stop().destroy();
        }
    }

    @Test
    public void sharePage() {
        startGame();
        // Empty text, with no image, link or title.
        PlatformFunction.sharePage(0, "", null, null, null);
        idle();
        // Unlike the next share, which also has no WeChat, empty text gives no onShareFinish at
        // all and starts nothing.
        assertTrue("empty text: nothing sent", ShadowPlatformFunction.calls().isEmpty());
        assertNull(shadowOf(app).getNextStartedActivity());

        // With text but before installWeChat, the failure arrives as this test's first
        // onShareFinish.
        PlatformFunction.sharePage(0, "来玩", null, null, null);
        assertEquals("no WeChat: the share fails at once", "onShareFinish(false)", finish(1));

        installWeChat();
        // The empty link passed on the next line falls back to this answer, as the webpageUrl
        // check confirms.
        ShadowPlatformFunction.answer("getDefaultRedirectLink", "https://game.example/r");
        PlatformFunction.sharePage(0, "来玩", png(), "", "");
        SendMessageToWX.Req req = sentToWeChat();
        // Scene 0 goes to a chat (WXSceneSession) and scene 1 to the timeline, as the second share
        // below shows.
        assertEquals(SendMessageToWX.Req.WXSceneSession, req.scene);
        // In a chat share, the title is the app's name and the text becomes the description; a
        // timeline share puts the text in the title instead.
        assertEquals(app.getString(R.string.app_name), req.message.title);
        assertEquals("来玩", req.message.description);
        assertEquals("https://game.example/r", ((WXWebpageObject) req.message.mediaObject).webpageUrl);
        assertNotNull(req.message.thumbData);
        // WeChat's OK answer turns into onShareFinish(true), the second finish of this test.
        answer(BaseResp.ErrCode.ERR_OK);
        assertEquals("onShareFinish(true)", finish(2));

        // No image and an explicit link; the title argument is passed but not used as the message
        // title on the timeline.
        PlatformFunction.sharePage(1, "来玩", null, "https://game.example/p", "保皇大赛");
        req = sentToWeChat();
        assertEquals(SendMessageToWX.Req.WXSceneTimeline, req.scene);
        assertEquals("timeline: the text is the title", "来玩", req.message.title);
        assertEquals("https://game.example/p", ((WXWebpageObject) req.message.mediaObject).webpageUrl);
        // A user cancel is reported to the game as a failed share, the same as any other non-OK
        // code.
        answer(BaseResp.ErrCode.ERR_USER_CANCEL);
        assertEquals("onShareFinish(false)", finish(3));
    }

    @Test
    public void shareTextAndPlatforms() {
        // Only platform 0 is offered, and this holds before the game activity even exists.
        assertArrayEquals(new int[]{0}, PlatformFunction.getSupportSocialPlatforms());
        startGame();
        installWeChat();
        PlatformFunction.shareText(0, "你好");
        SendMessageToWX.Req req = sentToWeChat();
        assertEquals(SendMessageToWX.Req.WXSceneSession, req.scene);
        // A text share carries a WXTextObject with the text as given, and no link or thumbnail is
        // checked.
        assertEquals("你好", ((WXTextObject) req.message.mediaObject).text);
        answer(BaseResp.ErrCode.ERR_OK);
        assertEquals("onShareFinish(true)", finish(1));
    }

    @Test
    public void shareImage() throws Exception {
        // The activity is kept because the permission result has to be delivered to it directly.
        AppActivity activity = startGame();
        installWeChat();
        String path = png();
        // the storage permission comes first: the tip is confirmed, the system refuses
        PlatformFunction.shareImage(0, path, 0);
        // Confirming the tip is what leads to the permission request; idling then runs whatever
        // that click posted.
        ShadowAlertDialog.getLatestAlertDialog().getButton(DialogInterface.BUTTON_POSITIVE).performClick();
        idle();
        // The refusal is fed back under request code 1000, the code this test expects the app's
        // request to use; if the codes differ, finish(1) would time out.
        activity.onRequestPermissionsResult(1000, new String[]{Manifest.permission.WRITE_EXTERNAL_STORAGE},
                new int[]{PackageManager.PERMISSION_DENIED});
        assertEquals("onShareFinish(false)", finish(1));
        // Drops anything started during the refused attempt, so that sentToWeChat reads only the
        // next share's intent.
        shadowOf(app).clearNextStartedActivities();

        // With the permission already granted, no tip or request appears and the share goes
        // straight on to WeChat.
        shadowOf(app).grantPermissions(Manifest.permission.WRITE_EXTERNAL_STORAGE);
        // The last argument is 0 for a local file path here and 1 for a web address further down.
        PlatformFunction.shareImage(1, path, 0);
        SendMessageToWX.Req req = sentToWeChat();
        assertEquals(SendMessageToWX.Req.WXSceneTimeline, req.scene);
        // Non-empty imageData shows that the image bytes, not just the path, were packed into the
        // request.
        assertTrue(((WXImageObject) req.message.mediaObject).imageData.length > 0);
        answer(BaseResp.ErrCode.ERR_OK);
        assertEquals("onShareFinish(true)", finish(2));

        // The same PNG bytes are served over HTTP so the download path can be checked against a
        // known image.
        byte[] image = Files.readAllBytes(new File(path).toPath());
        // Port 0 lets the system pick a free port, which is read back when the URL is built.
        HttpServer server = HttpServer.create(new InetSocketAddress("127.0.0.1", 0), 0);
        // The context matches only this path; any other path, such as /missing.png, gets the
        // server's own 404.
        server.createContext("/share.png", exchange -> {
            exchange.sendResponseHeaders(200, image.length);
            exchange.getResponseBody().write(image);
            exchange.close();
        });
        server.start();
        String url = "http://127.0.0.1:" + server.getAddress().getPort();
        try {
            PlatformFunction.shareImage(0, url + "/share.png", 1);
            req = sentToWeChat();
            assertTrue(((WXImageObject) req.message.mediaObject).imageData.length > 0);
            // A send failure counts as a failed share, just like a cancel.
            answer(BaseResp.ErrCode.ERR_SENT_FAILED);
            assertEquals("onShareFinish(false)", finish(3));

            // When the download fails, onShareFinish(false) arrives without any intent being
            // started toward WeChat.
            PlatformFunction.shareImage(0, url + "/missing.png", 1);
            assertEquals("an image that cannot be had fails", "onShareFinish(false)", finish(4));
            assertNull(shadowOf(app).getNextStartedActivity());
        } finally {
            // Stopping in finally with no delay frees the port even when an assertion above fails.
            server.stop(0);
        }
    }

    @Test
    public void shareMini() {
        startGame();
        installWeChat();
        // Arguments in order: the mini program id, its page, the description, the thumbnail path,
        // the web fallback address, and the title.
        PlatformFunction.shareMini("gh_123", "pages/room?id=7", "一起来", png(), "https://game.example/m", "保皇");
        SendMessageToWX.Req req = sentToWeChat();
        WXMiniProgramObject mini = (WXMiniProgramObject) req.message.mediaObject;
        assertEquals(SendMessageToWX.Req.WXSceneSession, req.scene);
        assertEquals("保皇", req.message.title);
        assertEquals("一起来", req.message.description);
        // WeChat's SDK hands WeChat the mini program's id and page in WeChat's own form
        assertEquals("gh_123@app", mini.userName);
        assertEquals("pages/room.html?id=7", mini.path);
        assertEquals("https://game.example/m", mini.webpageUrl);
        // The type 0 and the share ticket flag come from the share code itself, since none of the
        // arguments carries them.
        assertEquals(0, mini.miniprogramType);
        assertTrue(mini.withShareTicket);
        assertNotNull(req.message.thumbData);
        answer(BaseResp.ErrCode.ERR_OK);
        assertEquals("onShareFinish(true)", finish(1));
    }

    @Test
    public void wxEntryShownMessageAndRequest() {
        // a message shown from WeChat before the game activity exists reaches the game once it starts
        WXEntryActivity entry = showFromWeChat("{\"room\":1}");
        // The entry screen closes itself and starts DLLauncherActivity, because the game is not
        // running yet.
        assertTrue(entry.isFinishing());
        Intent launch = shadowOf(app).getNextStartedActivity();
        assertEquals(DLLauncherActivity.class.getName(), launch.getComponent().getClassName());
        // Nothing reaches the game until the game activity starts and the looper idles.
        assertTrue(ShadowPlatformFunction.calls().isEmpty());
        startGame();
        idle();
        assertTrue(ShadowPlatformFunction.calls().contains("onLaunchAppParams({\"room\":1})"));

        // With the game now running, the next message's extInfo reaches it directly.
        showFromWeChat("{\"room\":2}");
        idle();
        assertTrue(ShadowPlatformFunction.calls().contains("onLaunchAppParams({\"room\":2})"));

        Bundle request = new Bundle();
        // A GetMessageFromWX request, written into a bundle the same way the Resp and Show
        // messages are.
        new GetMessageFromWX.Req().toBundle(request);
        assertTrue("a request finishes the screen", fromWeChat(request).isFinishing());
        // A bare intent carries none of the open SDK's fields, and the entry screen still
        // finishes.
        assertTrue("not from WeChat", Robolectric.buildActivity(WXEntryActivity.class, new Intent()).setup().get().isFinishing());
    }

    private AppActivity startGame() {
        // setup() runs create, start and resume; the controller is kept for tearDown.
        game = Robolectric.buildActivity(AppActivity.class).setup();
        return game.get();
    }

    /**
     * Without this package, every share fails at once, as the first part of sharePage shows.
     */
    private void installWeChat() {
        PackageInfo info = new PackageInfo();
        info.packageName = WECHAT;
        info.signatures = new Signature[]{new Signature(WECHAT_CERT)};
        shadowOf(app.getPackageManager()).installPackage(info);
    }

    /**
     * Writes a 300x200 solid red PNG into the cache directory, reusing the same file name and
     * overwriting it on each call; for PNG the quality value of 100 is ignored.
     */
    private String png() {
        File file = new File(app.getCacheDir(), "share.png");
        Bitmap bitmap = Bitmap.createBitmap(300, 200, Bitmap.Config.ARGB_8888);
        bitmap.eraseColor(Color.RED);
        try (FileOutputStream out = new FileOutputStream(file)) {
            bitmap.compress(Bitmap.CompressFormat.PNG, 100, out);
        } catch (Exception e) {
            // A write failure fails the test right here, so callers need no throws clause.
            throw new AssertionError(e);
        }
        return file.getAbsolutePath();
    }

    /** The request the app handed WeChat, once the share's worker has built it. */
    private SendMessageToWX.Req sentToWeChat() {
        // Takes the first started activity found; that is why shareImage clears earlier intents
        // before its next share.
        Intent intent = await(() -> shadowOf(app).getNextStartedActivity());
        assertEquals(WECHAT, intent.getComponent().getPackageName());
        // The Req constructor that takes a Bundle reads back the fields the app wrote into the
        // intent.
        return new SendMessageToWX.Req(intent.getExtras());
    }

    /** WeChat answers the share into WXEntryActivity, which ends with the screen finished. */
    private void answer(int errCode) {
        SendMessageToWX.Resp resp = new SendMessageToWX.Resp();
        resp.errCode = errCode;
        Bundle bundle = new Bundle();
        resp.toBundle(bundle);
        // A response screen that stayed open would mean WXEntryActivity did not take the bundle as
        // an answer.
        assertTrue(fromWeChat(bundle).isFinishing());
    }

    /**
     * Wraps extInfo in a WXAppExtendObject inside a ShowMessageFromWX.Req, which is the way a
     * message shown from WeChat reaches the app.
     */
    private WXEntryActivity showFromWeChat(String extInfo) {
        WXAppExtendObject extend = new WXAppExtendObject();
        extend.extInfo = extInfo;
        ShowMessageFromWX.Req req = new ShowMessageFromWX.Req();
        req.message = new WXMediaMessage(extend);
        Bundle bundle = new Bundle();
        req.toBundle(bundle);
        return fromWeChat(bundle);
    }

    /** Starts WXEntryActivity with the intent WeChat sends (built by the open SDK's own channel). */
    private WXEntryActivity fromWeChat(Bundle bundle) {
        bundle.putString("wx_token_key", "com.tencent.mm.openapi.token");
        MMessageActV2.Args args = new MMessageActV2.Args();
        args.targetPkgName = app.getPackageName();
        args.targetClassName = WXEntryActivity.class.getName();
        args.content = "weixin://sendresp?appid=";
        args.bundle = bundle;
        // send reports whether it started the target activity, and that intent is then picked up
        // from the application's started activities.
        assertTrue(MMessageActV2.send(app, args));
        Intent intent = await(() -> shadowOf(app).getNextStartedActivity());
        return Robolectric.buildActivity(WXEntryActivity.class, intent).setup().get();
    }

    /** Waits for the game's n-th onShareFinish. */
    private String finish(int n) {
        // Returns null until at least n onShareFinish calls exist, which keeps await polling. For
        // example, with the calls [onShareFinish(false), other, onShareFinish(true)], finish(2)
        // filters the list to two entries and returns the second, onShareFinish(true).
        return await(() -> {
            List<String> finishes = ShadowPlatformFunction.calls().stream()
                    .filter(c -> c.startsWith("onShareFinish")).collect(Collectors.toList());
            return finishes.size() >= n ? finishes.get(n - 1) : null;
        });
    }

    private static void idle() {
        // Runs the tasks already posted to the main looper, including callbacks posted by the
        // app's worker.
        shadowOf(Looper.getMainLooper()).idle();
    }

    /**
     * Makes up to 500 probes with a 10 ms sleep between them, which is roughly 5 seconds plus the
     * idling time. The first non-null value wins; null means the value is not there yet.
     */
    private static <T> T await(Supplier<T> probe) {
        for (int i = 0; i < 500; i++) {
            idle();
            T value = probe.get();
            if (value != null) {
                return value;
            }
            try {
                Thread.sleep(10);
            } catch (InterruptedException e) {
                throw new AssertionError(e);
            }
        }
        throw new AssertionError("timed out");
    }
}
