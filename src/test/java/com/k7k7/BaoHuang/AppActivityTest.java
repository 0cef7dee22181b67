package com.k7k7.BaoHuang;

import static org.junit.Assert.assertArrayEquals;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.Manifest;
import android.app.Activity;
import android.app.AlertDialog;
import android.app.Application;
import android.app.ProgressDialog;
import android.content.ClipData;
import android.content.ClipboardManager;
import android.content.ComponentName;
import android.content.Context;
import android.content.DialogInterface;
import android.content.Intent;
import android.content.IntentFilter;
import android.content.pm.PackageManager;
import android.graphics.Bitmap;
import android.net.ConnectivityManager;
import android.net.NetworkInfo;
import android.net.Uri;
import android.os.BatteryManager;
import android.os.Bundle;
import android.os.Environment;
import android.provider.Settings;
import android.view.KeyEvent;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;

import com.k7k7.jniutil.PlatformFunction;
import com.k7k7.sdk.vivo.VivoSdkConfig;
import com.k7k7.sdk.vivo.VivoSdkUtil;
import com.k7k7.update.AppDownloadUtil;
import com.k7k7.update.ProgressHandler;
import com.nortator.games.sdk.core.base.WebViewActivityLand;
import com.nortator.games.sdk.core.base.WebViewActivityPort;
import com.nortator.games.sdk.core.core.LifecycleImpl;
import com.nortator.games.sdk.core.core.PlatformSdk;
import com.nortator.games.sdk.core.interfaces.SdkLifecycle;
import com.nortator.games.sdk.core.utils.emulator.EasyProtectorLib;
import com.nortator.games.sdk.launcher.DLLauncher;
import com.nortator.games.sdk.launcher.DLLauncherActivity;
import com.sun.net.httpserver.HttpServer;
import com.umeng.commonsdk.UMConfigure;

import org.cocos2dx.game.ShadowPlatformFunction;
import org.cocos2dx.game.ShadowVivoSdkUtil;
import org.cocos2dx.lib.Cocos2dxHelper;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.shadows.ShadowActivity;
import org.robolectric.shadows.ShadowAlertDialog;
import org.robolectric.shadows.ShadowBitmapFactory;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowLooper;
import org.robolectric.shadows.ShadowNetworkInfo;
import org.robolectric.shadows.ShadowPackageManager;
import org.robolectric.shadows.ShadowToast;

import java.io.File;
import java.io.FileOutputStream;
import java.io.OutputStream;
import java.lang.reflect.Field;
import java.lang.reflect.Proxy;
import java.net.InetSocketAddress;
import java.nio.file.Files;
import java.util.ArrayList;
import java.util.Arrays;
import java.util.Collections;
import java.util.List;
import java.util.concurrent.CopyOnWriteArrayList;
import java.util.concurrent.CountDownLatch;
import java.util.concurrent.TimeUnit;
import java.util.function.BooleanSupplier;

/** The app as the phone runs it: launcher, AppActivity and the game's calls into PlatformFunction / VivoSdkUtil. */
@RunWith(RobolectricTestRunner.class)
public class AppActivityTest {

    private static final String LINK = VivoSdkConfig.DEEPLINK_FROM_VIVO;
    private final Application app = RuntimeEnvironment.getApplication();
    private ActivityController<AppActivity> controller;

    /** The game classes keep their state in statics, which outlive one test in the same sandbox. */
    @Before
    public void freshGameState() throws Exception {
        ShadowPlatformFunction.reset();
        ShadowVivoSdkUtil.reset();
        setStatic(PlatformFunction.class, "lazyInited", false);
        setStatic(PlatformFunction.class, "batteryChangedReceiver", null);
        setStatic(PlatformFunction.class, "batteryLevel", 0f);
        setStatic(VivoSdkUtil.class, "sdkReady", false);
        setStatic(VivoSdkUtil.class, "inRewardTask", false);
    }

    @Test
    public void startWithDeepLink() throws Exception {
        List<String> lifecycle = new ArrayList<>();
        SdkLifecycle recorder = (SdkLifecycle) Proxy.newProxyInstance(getClass().getClassLoader(), new Class<?>[]{SdkLifecycle.class},
                (proxy, method, args) -> method.getDeclaringClass() == Object.class ? (Object) (proxy == args[0]) : (Object) (lifecycle.add(method.getName()) ? null : null));
        LifecycleImpl.getInstance().addLifecycle(recorder);
        try {
            AppActivity activity = launch(LINK, null);
            assertEquals(Uri.parse(LINK), DLLauncher.getLauncherIntent().getData());
            assertEquals(Collections.singletonList("onSaveSchemesData(/openjump,data=exclusivegift)"), ShadowPlatformFunction.calls());
            assertTrue(topOfWindow(activity) instanceof ImageView);

            for (int key : new int[]{KeyEvent.KEYCODE_BACK, KeyEvent.KEYCODE_MENU}) {
                activity.dispatchKeyEvent(new KeyEvent(KeyEvent.ACTION_DOWN, key));
                activity.dispatchKeyEvent(new KeyEvent(KeyEvent.ACTION_UP, key));
            }
            assertFalse(activity.isFinishing());

            controller.pause().stop().restart().resume().saveInstanceState(new Bundle()).newIntent(new Intent());
            activity.onRequestPermissionsResult(7, new String[0], new int[0]);
            int terminated = Cocos2dxHelper.getTerminateCount();
            PlatformSdk.onExit();
            assertEquals(terminated + 1, Cocos2dxHelper.getTerminateCount());
            assertTrue(activity.isFinishing());
            controller.destroy();
            assertEquals(Arrays.asList("onCreate", "onStart", "onResume", "onPause", "onStop", "onRestart", "onStart", "onResume",
                    "onSaveInstanceState", "onNewIntent", "onRequestPermissionsResult", "onDestroy"), lifecycle);
        } finally {
            ((List<?>) field(LifecycleImpl.class, "lifecycles").get(LifecycleImpl.getInstance())).remove(recorder);
        }
    }

    @Test
    public void relaunchAndRewardTask() {
        launch(LINK, null);
        launch("nortator.baohuanghd://BaoHuang.vivo.com/openjump?data=newgift", null);
        assertEquals("onSaveSchemesData(/openjump,data=newgift)", lastGameCall());

        PlatformFunction.launchWithPolicyAgreed();
        VivoSdkUtil.doSdkRewardTask();
        idle();
        assertEquals("vivogame", shadowOf(app).getNextStartedActivity().getData().getScheme());
        assertFalse(VivoSdkUtil.doSdkCheckRewardTask());

        launch(LINK, "com.vivo.game");
        assertEquals(Collections.singletonList("onRewardTaskComplete()"), ShadowVivoSdkUtil.calls());
        assertTrue(VivoSdkUtil.doSdkCheckRewardTask());
        launch(LINK, "com.vivo.game");   // again, without a new task: no second reward
        assertEquals(1, ShadowVivoSdkUtil.calls().size());
    }

    @Test
    public void policyAgreedOnceThenShadeAndPolicyPages() {
        ShadowPlatformFunction.answer("getUmengAppKey", "umeng-key");
        ShadowPlatformFunction.answer("getUmengChannelId", "vivo");
        AppActivity activity = launch(LINK, null);
        PlatformFunction.launchWithPolicyAgreed();
        PlatformFunction.launchWithPolicyAgreed();
        idle();
        List<String> calls = ShadowPlatformFunction.calls();
        assertEquals(1, Collections.frequency(calls, "getUmengAppKey()"));
        assertTrue(calls.containsAll(Arrays.asList("getUmengChannelId()", "getUdeskDomain()", "getUdeskAppKey()", "getUdeskAppId()")));
        assertTrue(UMConfigure.isInit);
        assertEquals("umeng-key", UMConfigure.sAppkey);
        assertEquals("vivo", UMConfigure.sChannel);
        assertEquals(EasyProtectorLib.checkIsRoot(), PlatformFunction.isEmulator());
        activity.sendBroadcast(new Intent(Intent.ACTION_BATTERY_CHANGED).putExtra(BatteryManager.EXTRA_LEVEL, 40).putExtra(BatteryManager.EXTRA_SCALE, 100));
        idle();
        assertEquals(0.4f, PlatformFunction.getBatteryLevel(), 0.001f);

        for (boolean agreed : new boolean[]{true, false}) {
            PlatformFunction.setPolicyAgreed(agreed);
            idle();
            assertEquals(agreed ? 1 : 0, app.getSharedPreferences("dl_sdk_launcher", Context.MODE_PRIVATE).getInt("privacy_check_box", -1));
        }
        PlatformFunction.removeLaunchShadeImage();
        idle();
        assertFalse(topOfWindow(activity) instanceof ImageView);

        PlatformFunction.showContract();
        assertWebPage(WebViewActivityLand.class, R.string.dl_sdk_launcher_agreement_url);
        PlatformSdk.config().setIsVertical(true);
        try {
            PlatformFunction.showPrivacyPolicy();
            assertWebPage(WebViewActivityPort.class, R.string.dl_sdk_launcher_privacy_url);
        } finally {
            PlatformSdk.config().setIsVertical(false);
        }
        PlatformFunction.showChildPrivacyPolicy();
        assertWebPage(WebViewActivityLand.class, R.string.dl_sdk_launcher_privacy_children_url);
    }

    @Test
    public void opensUrlsAppsMarketsAndSettings() {
        AppActivity activity = launch(LINK, null);
        ShadowPackageManager packages = shadowOf(app.getPackageManager());
        PlatformFunction.openURL("https://www.example.com/news");
        idle();
        assertEquals(Uri.parse("https://www.example.com/news"), nextStarted().getData());
        PlatformFunction.openApp("com.example.none", "https://www.example.com/get");
        idle();
        assertEquals(Uri.parse("https://www.example.com/get"), nextStarted().getData());
        assertFalse(PlatformFunction.canOpenApp("com.example.none"));
        PlatformFunction.openSystemSettings();
        assertEquals(Settings.ACTION_SETTINGS, nextStarted().getAction());

        String market = "com.example.market";
        Uri details = Uri.parse("market://details?id=com.example.game");
        assertFalse(PlatformFunction.canOpenAppMarket(""));
        assertFalse(PlatformFunction.canOpenAppMarket(market));
        ComponentName marketScreen = addActivity(packages, market, Intent.ACTION_VIEW, "market");
        assertTrue(PlatformFunction.canOpenAppMarket(market));
        shadowOf(app).checkActivities(true);
        PlatformFunction.openAppInAppMarket("com.example.game", market);
        idle();
        Intent opened = nextStarted();
        assertEquals(details, opened.getData());
        assertEquals(market, opened.getPackage());
        PlatformFunction.openAppInAppMarket("com.example.game", "com.example.gone");
        idle();
        opened = nextStarted();
        assertEquals(details, opened.getData());
        assertNull(opened.getPackage());
        packages.removeActivity(marketScreen);
        PlatformFunction.openAppInAppMarket("com.example.game", null);
        idle();
        assertEquals("无法打开应用市场", ShadowToast.getTextOfLatestToast());
        PlatformFunction.openURL("nolink://nothing"); // no app takes it: nothing starts, no crash
        idle();
        assertNull(nextStarted());

        ComponentName other = addActivity(packages, "com.example.other", Intent.ACTION_MAIN, null);
        assertTrue(PlatformFunction.canOpenApp("com.example.other"));
        int terminated = Cocos2dxHelper.getTerminateCount();
        PlatformFunction.openApp("com.example.other", "https://www.example.com/get");
        idle();
        assertEquals(other, nextStarted().getComponent());
        assertEquals(terminated + 1, Cocos2dxHelper.getTerminateCount());
        assertTrue(activity.isFinishing());
    }

    @Test
    public void connectionTypeAndClipboardAfterPolicy() {
        AppActivity activity = launch(LINK, null);
        ConnectivityManager connectivity = (ConnectivityManager) activity.getSystemService(Context.CONNECTIVITY_SERVICE);
        shadowOf(connectivity).setActiveNetworkInfo(null);
        assertEquals(0, PlatformFunction.getConnectedType());
        int[][] types = {{ConnectivityManager.TYPE_MOBILE, 1}, {ConnectivityManager.TYPE_WIFI, 2}, {ConnectivityManager.TYPE_ETHERNET, -1}};
        for (int[] type : types) {
            shadowOf(connectivity).setActiveNetworkInfo(ShadowNetworkInfo.newInstance(
                    NetworkInfo.DetailedState.CONNECTED, type[0], 0, true, NetworkInfo.State.CONNECTED));
            assertEquals(type[1], PlatformFunction.getConnectedType());
        }

        ClipboardManager clipboard = (ClipboardManager) activity.getSystemService(Context.CLIPBOARD_SERVICE);
        clipboard.setPrimaryClip(ClipData.newPlainText(null, "from another app"));
        PlatformFunction.copyText("before");
        idle();
        assertEquals("from another app", clipboard.getPrimaryClip().getItemAt(0).getText().toString());
        assertEquals("", PlatformFunction.getCopyText());
        PlatformFunction.launchWithPolicyAgreed();
        PlatformFunction.copyText("邀请码 A1\uD83D\uDE00\u0007");
        idle();
        assertEquals("邀请码 A1", PlatformFunction.getCopyText());
    }

    @Test
    public void saveImageThroughPermissionTip() throws Exception {
        ShadowBitmapFactory.setAllowInvalidImageData(false);   // the phone's decoder refuses what is no image
        AppActivity activity = launch(LINK, null);
        File png = new File(app.getCacheDir(), "shot.png");
        try (OutputStream out = new FileOutputStream(png)) {
            Bitmap.createBitmap(4, 4, Bitmap.Config.ARGB_8888).compress(Bitmap.CompressFormat.PNG, 100, out);
        }
        PlatformFunction.onSaveImage(png.getPath());
        clickTip(DialogInterface.BUTTON_NEGATIVE);
        assertEquals("onSaveImageFinish(false)", lastGameCall());
        PlatformFunction.onSaveImage(png.getPath());
        clickTip(DialogInterface.BUTTON_POSITIVE);
        answerPermission(activity, PackageManager.PERMISSION_DENIED);
        assertEquals("onSaveImageFinish(false)", lastGameCall());

        PlatformFunction.onSaveImage(png.getPath());
        clickTip(DialogInterface.BUTTON_POSITIVE);
        shadowOf(app).grantPermissions(Manifest.permission.WRITE_EXTERNAL_STORAGE);
        answerPermission(activity, PackageManager.PERMISSION_GRANTED);
        assertEquals("onSaveImageFinish(true)", lastGameCall());
        File[] saved = new File(Environment.getExternalStorageDirectory(), "savedimage").listFiles();
        assertEquals(1, saved.length);
        assertArrayEquals(new byte[]{(byte) 0xFF, (byte) 0xD8, (byte) 0xFF}, Arrays.copyOf(Files.readAllBytes(saved[0].toPath()), 3));
        assertTrue(shadowOf(app).getBroadcastIntents().stream().anyMatch(i ->
                Intent.ACTION_MEDIA_SCANNER_SCAN_FILE.equals(i.getAction()) && Uri.fromFile(saved[0]).equals(i.getData())));

        AlertDialog lastTip = ShadowAlertDialog.getLatestAlertDialog();
        PlatformFunction.onSaveImage(new File(app.getCacheDir(), "missing.png").getPath());
        idle();
        assertEquals(lastTip, ShadowAlertDialog.getLatestAlertDialog());   // permission held: no tip
        assertEquals("onSaveImageFinish(false)", lastGameCall());
    }

    @Test
    public void quitBeforeAndAfterLazyInit() {
        AppActivity activity = launch(LINK, null);
        int terminated = Cocos2dxHelper.getTerminateCount();
        VivoSdkUtil.doSdkQuit();
        idle();
        assertEquals(terminated + 1, Cocos2dxHelper.getTerminateCount());
        assertTrue(activity.isFinishing());

        PlatformFunction.launchWithPolicyAgreed();
        VivoSdkUtil.doSdkQuit();
        idle();
        AlertDialog exit = ShadowAlertDialog.getLatestAlertDialog();
        assertTrue(exit.isShowing());
        assertEquals(terminated + 1, Cocos2dxHelper.getTerminateCount());
        exit.getButton(DialogInterface.BUTTON_POSITIVE).performClick();
        idle();
        assertEquals(terminated + 2, Cocos2dxHelper.getTerminateCount());
    }

    @Test
    public void downloadWithProgressAndInBackground() throws Exception {
        AppActivity activity = launch(LINK, null);
        byte[] apk = new byte[200_000];
        CountDownLatch secondHalf = new CountDownLatch(1);
        HttpServer server = HttpServer.create(new InetSocketAddress("127.0.0.1", 0), 0);
        server.createContext("/", exchange -> {
            exchange.sendResponseHeaders(200, apk.length);
            try (OutputStream out = exchange.getResponseBody()) {
                out.write(apk, 0, apk.length / 2);
                out.flush();
                if (exchange.getRequestURI().getPath().contains("slow")) secondHalf.await(10, TimeUnit.SECONDS);
                out.write(apk, apk.length / 2, apk.length / 2);
            } catch (InterruptedException e) {
                Thread.currentThread().interrupt();
            }
        });
        server.start();
        String base = "http://127.0.0.1:" + server.getAddress().getPort();
        List<String> reports = new CopyOnWriteArrayList<>();
        AppDownloadUtil.init(activity, new ProgressHandler() {   // AppActivity, with each report noted
            public void progressBegin(String title, boolean hide) { reports.add("begin"); activity.progressBegin(title, hide); }
            public void updateProgress(String title, int progress) { reports.add("" + progress); activity.updateProgress(title, progress); }
            public void progressFinish() { reports.add("finish"); activity.progressFinish(); }
        });
        try {
            AppDownloadUtil.download(base + "/game.apk", "下载中", false);
            waitFor(() -> reports.contains("finish"));
            ProgressDialog dialog = (ProgressDialog) ShadowDialog.getLatestDialog();
            assertEquals("begin", reports.get(0));
            assertEquals("100", reports.get(reports.size() - 2));
            for (int i = 2; i < reports.size() - 1; i++) {
                assertTrue(Integer.parseInt(reports.get(i)) > Integer.parseInt(reports.get(i - 1)));
            }
            assertEquals(100, dialog.getProgress());
            assertFalse(dialog.isShowing());
            assertEquals("application/vnd.android.package-archive", nextStarted().getType());
            assertEquals(apk.length, new File(activity.getExternalFilesDir(Environment.DIRECTORY_DOWNLOADS), "game.apk").length());

            reports.clear();
            AppDownloadUtil.download(base + "/slow.apk", "下载中", false);
            waitFor(() -> reports.contains("50") && dialog.isShowing());
            dialog.getButton(DialogInterface.BUTTON_POSITIVE).performClick();   // 后台下载
            idle();
            assertFalse(dialog.isShowing());
            secondHalf.countDown();
            waitFor(() -> reports.contains("finish"));
            assertEquals("50", reports.get(reports.size() - 2));
            assertFalse(dialog.isShowing());
            assertTrue(nextStarted().getData().getPath().endsWith("slow.apk"));
        } finally {
            secondHalf.countDown();
            server.stop(0);
        }
    }

    // ------------------------------------------------------------------------------------------

    /** The launcher with a deep link, then AppActivity as the system brings it up (singleTask: a running one gets onNewIntent). */
    private AppActivity launch(String link, String fromPackage) {
        Intent intent = new Intent(Intent.ACTION_VIEW, Uri.parse(link));
        if (fromPackage != null) intent.putExtra("fromPackage", fromPackage);
        assertTrue(Robolectric.buildActivity(DLLauncherActivity.class, intent).setup().get().isFinishing());
        Intent next = nextStarted();
        assertEquals(AppActivity.class.getName(), next.getComponent().getClassName());
        if (controller == null) {
            controller = Robolectric.buildActivity(AppActivity.class, next).setup();
        } else {
            controller.newIntent(next);
        }
        idle();
        return controller.get();
    }

    private Intent nextStarted() {
        return shadowOf(app).getNextStartedActivity();
    }

    private static void idle() {
        ShadowLooper.idleMainLooper();
    }

    private static void waitFor(BooleanSupplier done) throws InterruptedException {
        long end = System.currentTimeMillis() + 10_000;
        while (!done.getAsBoolean()) {
            assertTrue("timed out", System.currentTimeMillis() < end);
            Thread.sleep(10);
            idle();
        }
    }

    private static String lastGameCall() {
        List<String> calls = ShadowPlatformFunction.calls();
        return calls.get(calls.size() - 1);
    }

    private static View topOfWindow(AppActivity activity) {
        ViewGroup decor = (ViewGroup) activity.getWindow().getDecorView();
        return decor.getChildAt(decor.getChildCount() - 1);
    }

    private static void clickTip(int button) {
        idle();
        AlertDialog tip = ShadowAlertDialog.getLatestAlertDialog();
        assertTrue(tip.isShowing());
        tip.getButton(button).performClick();
        idle();
    }

    /** The system's answer to the permission request, delivered as to any activity. */
    private static void answerPermission(AppActivity activity, int result) {
        ShadowActivity.PermissionsRequest request = shadowOf(activity).getLastRequestedPermission();
        assertEquals(1000, request.requestCode);
        shadowOf(activity).receiveResult(shadowOf(activity).getNextStartedActivityForResult().intent, Activity.RESULT_OK, new Intent()
                .putExtra("android.content.pm.extra.REQUEST_PERMISSIONS_NAMES", request.requestedPermissions)
                .putExtra("android.content.pm.extra.REQUEST_PERMISSIONS_RESULTS", new int[]{result}));
        idle();
    }

    private void assertWebPage(Class<?> screen, int url) {
        idle();
        Intent page = nextStarted();
        assertEquals(screen.getName(), page.getComponent().getClassName());
        assertEquals(app.getString(url), page.getStringExtra("CORE_WEBVIEW_UEL"));
    }

    private static ComponentName addActivity(ShadowPackageManager packages, String pkg, String action, String scheme) {
        ComponentName component = new ComponentName(pkg, pkg + ".Main");
        packages.addActivityIfNotPresent(component);
        IntentFilter filter = new IntentFilter(action);
        filter.addCategory(scheme == null ? Intent.CATEGORY_LAUNCHER : Intent.CATEGORY_DEFAULT);
        if (scheme != null) filter.addDataScheme(scheme);
        packages.addIntentFilterForActivity(component, filter);
        return component;
    }

    private static Field field(Class<?> owner, String name) throws Exception {
        Field field = owner.getDeclaredField(name);
        field.setAccessible(true);
        return field;
    }

    private static void setStatic(Class<?> owner, String name, Object value) throws Exception {
        field(owner, name).set(null, value);
    }
}
