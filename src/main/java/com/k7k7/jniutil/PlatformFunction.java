/*
 * Bridges the Cocos2d-x game's native code to Android services: lifecycle hooks, SDK startup that
 * waits for privacy consent, battery and network queries, the clipboard, opening apps and stores,
 * sharing, saving images, and an in-app web view. All state is static, and it depends on init
 * setting thisActivity before any other call and on destroy clearing it. Calls from native code
 * move onto the UI thread for Android work, and results go back to the game through native methods
 * posted with runOnGLThread. Every share passes through doShare and the shared shareCallback into
 * onShareResult, which also answers web view share requests tracked by webViewShareType and
 * webViewShareCallId.
 */
package com.k7k7.jniutil;

import android.Manifest;
import android.content.ActivityNotFoundException;
import android.content.BroadcastReceiver;
import android.content.ClipData;
import android.content.ClipboardManager;
import android.content.Context;
import android.content.Intent;
import android.content.IntentFilter;
import android.content.pm.PackageInfo;
import android.content.pm.PackageManager;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.net.ConnectivityManager;
import android.net.Uri;
import android.os.BatteryManager;
import android.os.Environment;
import android.provider.Settings;
import android.text.TextUtils;
import android.widget.Toast;

import com.nortator.games.sdk.core.utils.emulator.EasyProtectorLib;
import com.nortator.games.sdk.core.DLCore;
import com.nortator.games.sdk.core.bean.share.ShareInfo;
import com.nortator.games.sdk.core.interfaces.share.OnShareCallback;
import com.nortator.games.sdk.customerservice.DLCustomerService;
import com.nortator.games.sdk.launcher.DLLauncher;
import com.nortator.permission.AppPermissionCallback;
import com.nortator.permission.AppPermissionObject;
import com.nortator.permission.AppPermissionUtil;
import com.nortator.webview.DLWebView;
import com.nortator.webview.listener.DLWebViewListener;
import com.k7k7.BaoHuang.R;
import com.k7k7.sdk.vivo.VivoSdkUtil;
import com.umeng.analytics.MobclickAgent;
import com.umeng.commonsdk.UMConfigure;

import java.io.File;
import java.io.FileNotFoundException;
import java.io.FileOutputStream;
import java.io.IOException;
import java.net.URLEncoder;
import java.util.ArrayList;
import java.util.HashMap;
import java.util.Iterator;

import org.cocos2dx.lib.Cocos2dxActivity;
import org.cocos2dx.lib.Cocos2dxHelper;

/**
 * @brief 平台功能处理类
 */
public class PlatformFunction {
    /**
     * Host activity that every method uses; it is null before init and after destroy, and most
     * methods dereference it without a check, so they must only be called between those two.
     */
    private static Cocos2dxActivity thisActivity;

    /**
     * Values of socialPlatform passed in from the game; doShare maps them to the share SDK's
     * platform index.
     */
    private static final  int SOCIAL_PLATFORM_WECHATSESSION = 0;//微信好友
    private static final  int SOCIAL_PLATFORM_WECHATTIMELINE = 1;//微信朋友圈

    /**
     * Says whether the image argument of shareImage or onWebViewShareImage is a local file path or
     * a remote URL.
     */
    private static final  int IMAGE_TYPE_LOCAL = 0;//分享图片为本地格式
    private static final  int IMAGE_TYPE_URL = 1;//分享图片为URL格式

    /**
     * Set exactly once, on the UI thread, by launchWithPolicyAgreed; analytics shutdown, intent
     * forwarding and clipboard access all check it, so they do nothing before consent.
     */
    private static boolean lazyInited = false;//是否已经初始化了业务逻辑的代码
    /**
     * Charge as a fraction from 0 to 1, written by the battery receiver; it stays 0 until the
     * first broadcast arrives after initBattery.
     */
    private static float batteryLevel = 0;
    private static BroadcastReceiver batteryChangedReceiver;
    /**
     * isLaunchFromWX and launchAppParamsJsonStr hold launch parameters until they can be
     * delivered, so parameters that arrive before init are sent when init calls
     * parseLaunchAppParams.
     */
    private static boolean isLaunchFromWX = false;
    private static String launchAppParamsJsonStr = "";

    /**
     * Marks which web view request, if any, the next share result must answer.
     */
    private static final int WEBVIEW_SHARE_UNDEFINED = -1;//不是WebView的分享
    private static final int WEBVIEW_SHARE_LINK = 0;//WebView的分享类型为分享链接
    private static final int WEBVIEW_SHARE_IMAGE = 1;//WebView的分享类型为分享图片

    /**
     * Set by the web view share entry points and reset by onShareResult once it has reported, so
     * only the first result after a web view share is routed to DLWebView.
     */
    private static int webViewShareType = WEBVIEW_SHARE_UNDEFINED;//用于判断WebView传入的分享类型
    private static String webViewShareCallId = "";//WebView传入分享的callId信息

    /**
     * Result of EasyProtectorLib.checkIsRoot captured during the deferred startup; false until
     * then.
     */
    private static boolean emulator = false;

    /**
     * Must run before any other method: it stores the activity, initializes VivoSdkUtil, then
     * delivers any launch parameters that were received earlier.
     */
    public static void init(Cocos2dxActivity activity)
    {
        thisActivity = activity;

        VivoSdkUtil.init(activity);

        parseLaunchAppParams();
    }

    /**
     * Undoes the setup. The receiver is unregistered only if initBattery ran, and analytics is
     * told about process end only if it was started.
     */
    public static void destroy()
    {
        if (batteryChangedReceiver != null) {
            thisActivity.unregisterReceiver(batteryChangedReceiver);
            batteryChangedReceiver = null;
        }
        if (lazyInited)
        {
            MobclickAgent.onKillProcess(thisActivity);
        }

        VivoSdkUtil.destroy();

        // After this, methods that use thisActivity without a null check need init to run again.
        thisActivity = null;
    }

    /**
     * Forwards activity resume to the web page as a JavaScript event through onDLWebViewResume.
     */
    public static void onResume() {
        onDLWebViewResume();
    }

    public static void onPause() {
        onDLWebViewPause();
    }

    /**
     * 当APP切换到前台时增加此代码
     */
    public static void onDLWebViewResume() {
        // The null check makes this a no-op before init or after destroy.
        if (thisActivity!=null){
            thisActivity.runOnUiThread(new Runnable() {
                @Override
                public void run() {
                    DLWebView.callJS("onAppForeground");
                }
            });
        }
    }
    /**
     * 当APP切换到后台时增加此代码
     */
    public static void onDLWebViewPause() {
        if (thisActivity!=null){
            thisActivity.runOnUiThread(new Runnable() {
                @Override
                public void run() {
                    DLWebView.callJS("onAppBackground");
                }
            });
        }
    }

    /**
     * Intents that arrive before consent are dropped, not queued.
     */
    public static void onNewIntent(Intent intent)
    {
        if (lazyInited)
        {
            VivoSdkUtil.onNewIntent(intent);
        }
    }

    /**
     * ACTION_BATTERY_CHANGED is a sticky broadcast, so the receiver gets the current state right
     * after registration and a new value on every change.
     */
    public static void initBattery()
    {
        batteryChangedReceiver = new BroadcastReceiver() {
            @Override
            public void onReceive(Context context, Intent intent) {
            int level = intent.getIntExtra(BatteryManager.EXTRA_LEVEL, -1);
            int scale = intent.getIntExtra(BatteryManager.EXTRA_SCALE, -1);
            // Example: level 45 with scale 100 gives 0.45. Missing extras default to -1, and a
            // scale of 0 would divide by zero, so such updates keep the previous value.
            if (level >= 0 && scale > 0)
            {
                batteryLevel = (float) level / (float) scale;
            }
            }
        };
        thisActivity.registerReceiver(batteryChangedReceiver, new IntentFilter(Intent.ACTION_BATTERY_CHANGED));
    }

    /**
     * Runs the deferred startup once. The flag is tested and set inside the UI runnable, so
     * repeated calls from the game queue up and all but the first return at once.
     */
    public static void launchWithPolicyAgreed()
    {
        thisActivity.runOnUiThread(() -> {

            if (lazyInited)
                return;

            lazyInited = true;
            initBattery();

            // Stored for isEmulator; stays false until this runnable has run.
            emulator = EasyProtectorLib.checkIsRoot();

            VivoSdkUtil.onLazyInit();

            // Consent is submitted before UMConfigure.init so analytics starts in the granted
            // state; keys and channel come from native getters.
            UMConfigure.submitPolicyGrantResult(thisActivity.getApplicationContext(), true);
            UMConfigure.init(thisActivity, getUmengAppKey(), getUmengChannelId(), UMConfigure.DEVICE_TYPE_PHONE, "");

            //初始化UDESK
            DLCustomerService.getInstance().initApiKey(thisActivity, getUdeskDomain(), getUdeskAppKey(), getUdeskAppId());
        });
    }

    /**
     * Reports to analytics only after lazy init, finishes the activity, then ends the process
     * through Cocos2dxHelper, so callers should not expect code after this to run.
     */
    public static void terminateProcess() {
        if (lazyInited)
        {
            MobclickAgent.onKillProcess(thisActivity);
        }

        thisActivity.finish();
        Cocos2dxHelper.terminateProcess();
    }

    /**
     * An empty or null url returns at once. When no activity can handle the VIEW intent, the
     * exception is only logged and the caller gets no signal.
     */
    public static void openURL(String url) {
        if(TextUtils.isEmpty(url))return;
        thisActivity.runOnUiThread(new Runnable() {
            @Override
            public void run() {
                Intent intent = new Intent();
                intent.setAction("android.intent.action.VIEW");
                intent.setData(Uri.parse(url));
                try {
                    thisActivity.startActivity(intent);
                } catch (ActivityNotFoundException e) {
                    e.printStackTrace();
                }
            }
        });
    }
    
    /**
     * appLink is used as a package name. If it is installed, its launch intent is started and this
     * process ends. If getPackageInfo throws because the package is missing, or any later step
     * throws, the scheme is opened as a URL instead.
     */
    public static void openApp(String appLink, String scheme) {
        //解析和打开Link
        thisActivity.runOnUiThread(new Runnable() {
            @Override
            public void run() {
                boolean opened = false;
                try {
                    PackageManager packageManager = thisActivity.getPackageManager();
                    PackageInfo packageInfo = packageManager.getPackageInfo(appLink, 0);
                    if(packageInfo!=null)//安装了应用
                    {
                        Intent intent = packageManager.getLaunchIntentForPackage(appLink);
                        thisActivity.startActivity(intent);
                        // Reached only after startActivity has returned, so the game closes while
                        // the other app opens; opened is then true and the fallback is skipped.
                        terminateProcess();
                        opened = true;
                    }
                } catch (Exception e) {

                }

                //如果应用没安装或者打开应用有异常，就采用打开网站的地址
                if(!opened)
                    openURL(scheme);
            }
        });
    }
    
    /**
     * Same package check as openApp but with nothing launched. It runs on the caller's thread, and
     * a missing package throws and yields false.
     */
    public static boolean canOpenApp(String appLink) {
        boolean canOpen = false;
        try {
            PackageManager packageManager = thisActivity.getPackageManager();
            PackageInfo packageInfo = packageManager.getPackageInfo(appLink, 0);
            canOpen |= packageInfo!=null;
        } catch (Exception e) {

        }

        return canOpen;
    }

    /**
     * Builds a market details URI for the package and, if a store package is given, restricts the
     * intent to that store. On failure it retries once with no store, and if that fails too it
     * shows a toast. The recursion ends because the retry passes null, which takes the toast
     * branch.
     */
    public static void openAppInAppMarket(String appPackageName, String marketPackageName) {
        if (TextUtils.isEmpty(appPackageName))
            return;

        thisActivity.runOnUiThread(new Runnable() {
            @Override
            public void run() {
                try {
                    Uri uri = Uri.parse("market://details?id=" + appPackageName);
                    Intent intent = new Intent(Intent.ACTION_VIEW, uri);
                    // A null package leaves the intent open to any installed handler of market
                    // URIs.
                    intent.setPackage(TextUtils.isEmpty(marketPackageName) ? null : marketPackageName);
                    thisActivity.startActivity(intent);
                } catch (Exception ex) {
                    ex.printStackTrace();

                    if (TextUtils.isEmpty(marketPackageName))
                    {
                        Toast.makeText(thisActivity, "无法打开应用市场", Toast.LENGTH_SHORT).show();
                    }
                    else
                    {
                        openAppInAppMarket(appPackageName, null);
                    }
                }
            }
        });
    }

    /**
     * Same as openAppInAppMarket with this app's own package name.
     */
    public static void openCurrentAppInAppMarket(String marketPackageName)
    {
        openAppInAppMarket(thisActivity.getPackageName(), marketPackageName);
    }


    //是否有指定应用市场,传空字符串返回false
    public static boolean canOpenAppMarket(String marketPackageName) {
        if (TextUtils.isEmpty(marketPackageName))
            return false;

        // This app's own details URI is used as a probe; the result is true when the given store
        // package has at least one activity that resolves it.
        Uri uri = Uri.parse("market://details?id=" + thisActivity.getPackageName());
        Intent intent = new Intent(Intent.ACTION_VIEW, uri);
        intent.setPackage(marketPackageName);
        return thisActivity.getPackageManager().queryIntentActivities(intent, 0).size() > 0;
    }

    /**
     * Reads the cached value with no query, so it returns 0 until the receiver has run.
     */
    public static float getBatteryLevel()
    {
        return batteryLevel;
    }

    /**
     * Result codes: 0 means no connection, 1 mobile, 2 Wi-Fi, and -1 any other connected type.
     */
    public static int getConnectedType()
    {
        int result = 0;
        if (SysUtil.getInstance().isNetworkConnected())
        {
            int type = SysUtil.getInstance().getConnectedType();
            if (type == ConnectivityManager.TYPE_WIFI)
            {
                result = 2;
            }
            else if (type == ConnectivityManager.TYPE_MOBILE)
            {
                result = 1;
            }
            else
            {
                result = -1;
            }
        }
        return result;
    }

    public static void showFeedback(boolean useWebView)
    {
        // The identity values come from native getters and are read on the UI thread when the
        // runnable runs.
        thisActivity.runOnUiThread(() ->
            DLCustomerService.getInstance().openCustomerService(getFeedbackUserId(), getDeviceId(false), getChannelType(), getChannelGroupType()));
    }

    /**
     * Shares a link card (content type 3). Empty text returns before anything is queued, so no
     * share result is reported; onWebViewShareLink checks this itself and reports failure.
     */
    public static void sharePage(final int socialPlatform, String text, String thumbImagePath, String linkUrl, String linkTitle)
    {
        System.out.println("PlatformFunction sharePage text=" + text + " thumbUrl=" + thumbImagePath + " redirectUrl=" + linkUrl + " title=" + linkTitle);

        if (TextUtils.isEmpty(text))
        {
            return;
        }

        thisActivity.runOnUiThread(() -> {

            // A missing title falls back to the app name, and a missing link falls back to the
            // native default redirect link.
            String urlTitle = TextUtils.isEmpty(linkTitle) ? thisActivity.getString(R.string.app_name) : linkTitle;

            String urlLink = TextUtils.isEmpty(linkUrl) ? getDefaultRedirectLink() : linkUrl;

            ShareInfo shareInfo = new ShareInfo();
            shareInfo.setShareContentType(3);
            shareInfo.setUrl(urlLink);
            shareInfo.setTitle(urlTitle);
            shareInfo.setText(text);
            shareInfo.setImageUrl(thumbImagePath);

            /**
             * 分享到微信朋友圈时，用分享文字作为标题
             */
            if (socialPlatform == SOCIAL_PLATFORM_WECHATTIMELINE) {
                shareInfo.setTitle(text);
            }
            doShare(shareInfo, socialPlatform);
        });
    }

    /**
     * Shares plain text (content type 1); empty text returns without a result, as in sharePage.
     */
    public static void shareText(final int socialPlatform, String text)
    {
        if (TextUtils.isEmpty(text))
        {
            return;
        }

        thisActivity.runOnUiThread(() -> {
            ShareInfo shareInfo = new ShareInfo();
            shareInfo.setText(text);
            shareInfo.setShareContentType(1);
            doShare(shareInfo, socialPlatform);
        });
    }

    /**
     * Asks for storage permission first. If it is denied, failure goes straight to the game
     * through onShareFinish on the GL thread, bypassing onShareResult, so any pending web view
     * state is left as it is.
     */
    public static void shareImage(final int socialPlatform, String absoluteImagePath, final int imageType)
    {
        if (TextUtils.isEmpty(absoluteImagePath))
        {
            return;
        }

        thisActivity.runOnUiThread(() -> {
            AppPermissionUtil.showPermissionTip(AppPermissionObject.build(Manifest.permission.WRITE_EXTERNAL_STORAGE, "为了提供分享图片功能，请您允许使用存储权限", true), new AppPermissionCallback() {
                    @Override
                    public void onPermissionGranted(boolean granted) {
                        if (!granted)
                        {
                            thisActivity.runOnGLThread(() -> onShareFinish(false));
                        }
                        else
                        {
                            ShareInfo shareInfo = new ShareInfo();
                            shareInfo.setShareContentType(2);
                            // An imageType other than the two constants leaves both path and URL
                            // unset, and doShare still runs.
                            if (imageType == IMAGE_TYPE_LOCAL) {
                                shareInfo.setImagePath(absoluteImagePath);
                            } else if (imageType == IMAGE_TYPE_URL) {
                                shareInfo.setImageUrl(absoluteImagePath);
                            }

                            doShare(shareInfo, socialPlatform);
                        }
                    }
                });
        });
    }

    /**
     * Mini-program share (content type 4), always sent to the chat session platform whatever the
     * caller wants. No argument is checked for emptiness.
     */
    public static void shareMini(String userName, String path, String text, String imageUrl, String linkUrl, String title)
    {
        thisActivity.runOnUiThread(() -> {
            ShareInfo shareInfo = new ShareInfo();
            shareInfo.setText(text);
            shareInfo.setTitle(title);
            shareInfo.setUrl(linkUrl);
            shareInfo.setImageUrl(imageUrl);
            shareInfo.setShareContentType(4);
            shareInfo.setUserName(userName);
            shareInfo.setPath(path);
            shareInfo.setMiniProgramType(0);
            shareInfo.setWithShareTicket(true);
            doShare(shareInfo, SOCIAL_PLATFORM_WECHATSESSION);
        });
    }
    /**
     * DLWebView's getSharingPlatform request reports this list.
     */
    public static int[] getSupportSocialPlatforms() {
        //只支持微信好友
        return new int[]{SOCIAL_PLATFORM_WECHATSESSION};
    }

    /**
     * One callback shared by every share; errCode 0 counts as success and any other value as
     * failure, and both go to onShareResult.
     */
    private static OnShareCallback shareCallback = new OnShareCallback() {
        @Override
        public void onResult(int errCode) {
            if(errCode == 0)
                onShareResult(true);
            else
                onShareResult(false);
        }
    };

    /**
     * Maps the game's platform to the SDK index. For example, 1 (timeline) gives 1, while 0 or any
     * unknown value such as 5 gives 0.
     */
    private static void doShare(ShareInfo info, int platform) {
        //朋友圈对应SDK平台1，其余均按微信好友0处理
        int sharePlatform = platform == SOCIAL_PLATFORM_WECHATSESSION ? 0 : platform == SOCIAL_PLATFORM_WECHATTIMELINE ? 1 : 0;
        DLCore.share().share(sharePlatform, info, shareCallback);
    }

    /**
     * Every activity result is forwarded to the web view, whatever the request code.
     */
    public static void onActivityResult(final int requestCode, final int resultCode, final Intent data)
    {
        onDLWebViewResult(requestCode, resultCode, data);
    }

    public static void onDLWebViewResult(final int requestCode, final int resultCode, final Intent data)
    {
        if (thisActivity!=null){
            thisActivity.runOnUiThread(new Runnable() {
                @Override
                public void run() {
                    DLWebView.onActivityResult(requestCode, resultCode, data);
                }
            });
        }
    }

    /**
     * Runs on the UI thread. Before lazy init the text is silently ignored; the clip has no label,
     * and exceptions are only logged.
     */
    public static void copyText(final String sText)
    {
        thisActivity.runOnUiThread(new Runnable() {
            @Override
            public void run() {
                if (!lazyInited)
                    return;

                try
                {
                    ClipboardManager clipboard = (ClipboardManager)thisActivity.getSystemService(Context.CLIPBOARD_SERVICE);

                    if (clipboard != null)
                    {
                        ClipData clipData = ClipData.newPlainText(null, sText);
                        clipboard.setPrimaryClip(clipData);
                    }
                } catch (Exception e) {
                    e.printStackTrace();
                }
            }
        });
    }

    /**
     * Runs on the caller's thread. It returns an empty string before lazy init, when the clipboard
     * is empty, or on any exception; otherwise it returns the first item's text after
     * FilterUtil.getFilteredText.
     */
    public static final String getCopyText()
    {
        String result = "";
        if (lazyInited) {
            try {
                ClipboardManager clipboard = (ClipboardManager)thisActivity.getSystemService(Context.CLIPBOARD_SERVICE);
                if (clipboard != null)
                {
                    ClipData clipData = clipboard.getPrimaryClip();
                    if (clipData != null && clipData.getItemCount() > 0)
                    {
                        ClipData.Item item = clipData.getItemAt(0);
                        if (item != null)
                        {
                            String sText = item.getText().toString();
                            result = FilterUtil.getFilteredText(sText);
                        }
                    }
                }
            } catch (Exception e) {
                e.printStackTrace();
            }
        }
        return result;
    }

    //返回延迟初始化时的root检测结果
    public static boolean isEmulator(){
         return emulator;
    }



    /**
     * Copies the decoded image as a JPEG into a savedimage folder at the root of external storage,
     * named by the current millisecond time, after asking for storage permission. The outcome
     * reaches the game through onSaveImageResult.
     */
    public static void onSaveImage(final String sPath)
    {
        if(TextUtils.isEmpty(sPath))
            return;

        thisActivity.runOnUiThread(() -> {

            AppPermissionUtil.showPermissionTip(AppPermissionObject.build(Manifest.permission.WRITE_EXTERNAL_STORAGE, "为了提供保存图片功能，请您允许使用存储权限", true), new AppPermissionCallback() {
                    @Override
                    public void onPermissionGranted(boolean granted) {
                        if (!granted)
                        {
                            onSaveImageResult(granted);
                        }
                        else
                        {
                            // A missing or undecodable source reports failure before any file is
                            // created.
                            Bitmap bitmap = BitmapFactory.decodeFile(sPath);
                            if (bitmap == null)
                            {
                                onSaveImageResult(false);
                                return;
                            }
                            // 首先保存图片

                            File appDir = new File(Environment.getExternalStorageDirectory(), "savedimage");
                            // mkdir creates only this last folder, and its result is not checked;
                            // if the folder is still missing, the open below fails and the
                            // existence check reports false.
                            if (!appDir.exists())
                            {
                                appDir.mkdir();
                            }

                            String fileName = System.currentTimeMillis() + ".jpg";
                            File file = new File(appDir, fileName);
                            try (FileOutputStream fos = new FileOutputStream(file))
                            {
                                // Quality is 100. A false return from compress is turned into an
                                // IOException so that the partial file is deleted below.
                                if (!bitmap.compress(Bitmap.CompressFormat.JPEG, 100, fos))
                                    throw new IOException("compress failed");
                                fos.flush();
                            }
                            catch (FileNotFoundException e)
                            {
                                // The file could not be opened, so nothing exists at that path and
                                // the result below is false.
                                e.printStackTrace();
                            } catch (IOException e) {
                                e.printStackTrace();
                                file.delete();
                            }

                            String imageName = file.getAbsolutePath();
                            Uri uri = Uri.fromFile(new File(imageName));
                            // The media scanner request is sent whatever the outcome, so the
                            // gallery can pick up the new file.
                            thisActivity.sendBroadcast(new Intent(Intent.ACTION_MEDIA_SCANNER_SCAN_FILE, uri));

                            boolean result = false;
                            try {
                                // Success means the target file exists; a file deleted after a
                                // compress failure makes this false.
                                result = new File(imageName).exists();
                            } catch (Exception e) {

                            }

                            onSaveImageResult(result);
                        }
                    }
                });
            });
    }

    /**
     * Native result callbacks must run on the GL thread, so both methods post there.
     */
    public static void onSaveImageResult(final boolean bSaveResult)
    {
        thisActivity.runOnGLThread(() -> onSaveImageFinish(bSaveResult));
    }
    public static void onSaveSchemesResult(final String path,final String data)
    {
        thisActivity.runOnGLThread(() -> onSaveSchemesData(path, data));
    }

    /**
     * Marks the parameters as pending before parsing, so they survive until init if the activity
     * is not set yet; a later call replaces pending JSON that has not been delivered.
     */
    public static void onLaunchAppParamsResult(final String jsonStr) {
        isLaunchFromWX = true;
        launchAppParamsJsonStr = jsonStr;
        parseLaunchAppParams();
    }

    /**
     * Pending state is cleared only after native code has received it on the GL thread. Without an
     * activity nothing happens, and the data waits for init.
     */
    public static void parseLaunchAppParams() {
        if (thisActivity != null && isLaunchFromWX)
        {
            thisActivity.runOnGLThread(() -> {
                    onLaunchAppParams(launchAppParamsJsonStr);
                    launchAppParamsJsonStr = "";
                    isLaunchFromWX = false;
            });
        }
    }

    /**
     * 功能：点击按钮跳转至手机系统设置页面
     */
    public static void openSystemSettings() {
        // Started directly on the caller's thread with no check for a handler.
        Intent intent = new Intent(Settings.ACTION_SETTINGS);
        thisActivity.startActivity(intent);
    }

    public static void removeLaunchShadeImage(){
        // The DLLauncher calls in these methods run on the UI thread and pass the stored activity.
        thisActivity.runOnUiThread(() -> {
                DLLauncher.removeShadeImageView();
        });
    }

    public static void setPolicyAgreed(final boolean agreed) {
        thisActivity.runOnUiThread(() -> {
            // The boolean is sent as 1 for agreed and 0 otherwise.
            DLLauncher.setPrivacyCheckBox(PlatformFunction.thisActivity, agreed?1:0);
        });
    }

    public static void showContract() {
        thisActivity.runOnUiThread(() -> {
            DLLauncher.showPrivacyAgreement(PlatformFunction.thisActivity);
        });
    }

    public static void showPrivacyPolicy() {
        thisActivity.runOnUiThread(() -> {
            DLLauncher.showPrivacyGuide(PlatformFunction.thisActivity);
        });
    }

    public static void showChildPrivacyPolicy() {
        thisActivity.runOnUiThread(() -> {
            DLLauncher.showPrivacyGuideChildren(PlatformFunction.thisActivity);
        });
    }
    public static void doOpenWebView(String url, boolean landscape) {
        thisActivity.runOnUiThread(new Runnable() {
            @Override
            public void run() {
                // The shared webViewListener sends page events from every opened web view back
                // through this class.
                DLWebView.openWebView(thisActivity, url, landscape,webViewListener);
            }
        });
    }


    public static void doCloseWebView() {
        thisActivity.runOnUiThread(new Runnable() {
            @Override
            public void run() {
                DLWebView.closeWebView();
            }
        });
    }
    public static void doHideWebViewCloseButton() {
        //游戏需要隐藏WebView的关闭按钮，需要实现的功能
        thisActivity.runOnUiThread(new Runnable() {
            @Override
            public void run() {
                DLWebView.hideCloseButton();
            }
        });
    }
    /**
     * Callbacks from the web view. Requests the game must answer are posted to the GL thread for
     * native code, while those Java can answer reply to DLWebView directly on the calling thread.
     */
    private static DLWebViewListener webViewListener = new DLWebViewListener() {
        //关闭页面
        public void closeWebView() {
            thisActivity.runOnGLThread(new Runnable() {
                @Override
                public void run() {
                    onCloseWebView();
                }
            });
            // The game is told on the GL thread, and the view is closed here without waiting for
            // that.
            DLWebView.closeWebView();
        }
        //对js拦截进行处理
        public void onInterceptURL(String url) {
            thisActivity.runOnGLThread(new Runnable() {
                @Override
                public void run() {
                    doWebViewInterceptUrl(url);
                }
            });
        }
        //js调用app
        public void onDoAction(String action, String params, final String id) {
            thisActivity.runOnGLThread(new Runnable() {
                @Override
                public void run() {
                    doWebViewDoAction(action, params, id);
                }
            });
        }
        //分享图片
        public void shareImage(final int platform, final int shareType, final String data, final String id) {
            // The type and id are recorded before native code is called, so whenever the share
            // result arrives, onShareResult can answer the page with the same id.
            webViewShareType = WEBVIEW_SHARE_IMAGE;
            webViewShareCallId = id;
            thisActivity.runOnGLThread(new Runnable() {
                @Override
                public void run() {
                    doWebViewShareImage(platform, shareType, data, id);
                }
            });

        }
        //分享链接
        public void shareLink(int platform, String link, String title, String content, String thumb, String id) {
            webViewShareType = WEBVIEW_SHARE_LINK;
            webViewShareCallId = id;
            // The link share starts directly in Java, and sharePage's own empty-text check
            // applies.
            sharePage(platform, content, thumb, link, title);
        }
        //打开第三方应用
        public void openApp(String canOpenName, String openName) {
            PlatformFunction.openApp(canOpenName, openName);
        }
        //获取可分享平台
        public void getSharingPlatform() {
            // Integers become strings for the page; for example {0} becomes ["0"].
            int[] socialPlatforms = getSupportSocialPlatforms();
            ArrayList<String> list = new ArrayList<String>();
            for (int i = 0; i < socialPlatforms.length; i++) {
                list.add(Integer.toString(socialPlatforms[i]));
            }
            DLWebView.getSharingPlatformComplete(true, list);
        }
        //获取复制夹中的内容
        public void getCopyText() {
            DLWebView.getCopyTextComplete(true, PlatformFunction.getCopyText());
        }
        //判断当前安卓设备是否可以打开指定应用
        public void canOpenApp(String packageName) {
            // Answers synchronously with the result of the installed-package check.
            boolean installFlag = PlatformFunction.canOpenApp(packageName);
            DLWebView.canOpenAppComplete(installFlag);
        }
        public void getMusicSwitch() {
            // The answer comes back later through onWebViewGetMusicSwitchResult; sound effects
            // work the same way through onWebViewGetSoundEffectSwitchResult.
            thisActivity.runOnGLThread(new Runnable() {
                @Override
                public void run() {
                    doWebViewGetMusicSwitch();
                }
            });
        }
        //获取音效开关状态，返回后需要对应处理业务
        public void getSoundEffectSwitch() {
            thisActivity.runOnGLThread(new Runnable() {
                @Override
                public void run() {
                    doWebViewGetSoundEffectSwitch();
                }
            });
        }
    };

    //com.nortator.webview.listener.DLWebViewListener接口需要实现的部分，根据游戏要求进行处理
    public static native void doWebViewDoAction(String action, String params, String id);//JSAction, param, callBackId

    /**
     * These native handlers are called from webViewListener on the GL thread.
     */
    public static native void doWebViewInterceptUrl(String url);

    public static native void doWebViewShareImage(int platform, int shareType, String data, String id);//分享平台，分享图片类型（本地或网络），分享图片地址

    public static native void doWebViewGetMusicSwitch();

    public static native void doWebViewGetSoundEffectSwitch();

    public static native void onCloseWebView();//WebView被关闭时通知游戏

    /**
     * Same permission flow as shareImage, but a denial goes through onShareResult, so the page
     * also receives shareImageComplete(false) with the recorded id.
     */
    public static void onWebViewShareImage(final int platform, final int shareType, final String data, final String id) {
        thisActivity.runOnUiThread(new Runnable() {
            @Override
            public void run() {
                AppPermissionUtil.showPermissionTip(AppPermissionObject.build(Manifest.permission.WRITE_EXTERNAL_STORAGE, "为了提供分享图片功能，请您允许使用存储权限", true), new AppPermissionCallback() {
                    @Override
                    public void onPermissionGranted(boolean granted) {
                        if (!granted) {
                            onShareResult(false);
                        } else {
                            ShareInfo shareInfo = new ShareInfo();
                            shareInfo.setShareContentType(2);
                            if (shareType == IMAGE_TYPE_LOCAL) {
                                shareInfo.setImagePath(data);
                            } else if (shareType == IMAGE_TYPE_URL) {
                                shareInfo.setImageUrl(data);
                            }
                            doShare(shareInfo, platform);
                        }
                    }
                });
            }
        });
    }

    /**
     * The state is recorded before the content check, so empty content still answers the page with
     * failure through onShareResult.
     */
    public static void onWebViewShareLink(final int platform, final String link, final String title, final String content, final String thumb, final String id) {
        webViewShareType = WEBVIEW_SHARE_LINK;
        webViewShareCallId = id;
        if (TextUtils.isEmpty(content)) {
            onShareResult(false);
        } else {
            thisActivity.runOnUiThread(new Runnable() {
                @Override
                public void run() {
                    // sharePage posts its own runnable, so the share is built on a later UI loop
                    // pass.
                    sharePage(platform, content, thumb, link, title);
                }
            });
        }
    }


    /**
     * Sends native code's reply for a page action back to the page under its callback id, on the
     * UI thread.
     */
    public static void onWebViewActionComplete(final String data, final String id) {
        thisActivity.runOnUiThread(new Runnable() {
            @Override
            public void run() {
                DLWebView.doActionComplete(data, id);
            }
        });
    }

    public static void onWebViewGetMusicSwitchResult(final boolean isOpen) {
        thisActivity.runOnUiThread(new Runnable() {
            @Override
            public void run() {
                DLWebView.getMusicSwitchComplete(isOpen);
            }
        });

    }

    public static void onWebViewGetSoundEffectSwitchResult(final boolean isOpen) {
        thisActivity.runOnUiThread(new Runnable() {
            @Override
            public void run() {
                DLWebView.getSoundEffectSwitchComplete(isOpen);
            }
        });
    }
    //分享成功或者失败时进行调用
    public static void onShareResult(final boolean bShareResult) {
        //添加判断，需要WebView进行分享成功和失败的回调
        if (WEBVIEW_SHARE_UNDEFINED != webViewShareType) {
            // While a web view share is pending, its result goes to DLWebView with the saved id
            // before the state is reset.
            if (webViewShareType == WEBVIEW_SHARE_LINK) {
                DLWebView.shareLinkComplete(bShareResult,webViewShareCallId);
            } else if (WEBVIEW_SHARE_IMAGE == webViewShareType) {
                DLWebView.shareImageComplete(bShareResult,webViewShareCallId);
            }
            //等操作后再进行设置操作，防止回调中需要使用的参数被修改
            webViewShareType = WEBVIEW_SHARE_UNDEFINED;
            webViewShareCallId = "";
        }
        // The game always gets onShareFinish on the GL thread, for its own shares and for web view
        // shares alike.
        thisActivity.runOnGLThread(new Runnable() {
            @Override
            public void run() {
                onShareFinish(bShareResult);
            }
        });
    }

    //将参数拼接为URL编码的请求字符串
    private static String generateHttpRequestParams(HashMap<String, String> params)
    {
        // Joins key=value pairs with UTF-8 URL encoding. Example: {"id":"a b","n":"1"} gives
        // "id=a+b&n=1" or "n=1&id=a+b", because HashMap order is not defined.
        StringBuilder builder = new StringBuilder();
        try {
            Iterator<String> iterator = params.keySet().iterator();
            int index = 0;
            while (iterator.hasNext())
            {
                String key = iterator.next();
                // Writing the separator only after the first pair means there is no leading or
                // trailing ampersand.
                if (index > 0)
                {
                    builder.append("&");
                }
                builder.append(String.format("%s=%s", key, URLEncoder.encode(params.get(key), "UTF-8")));
                index++;
            }
        } catch (Exception e) {
            // A failure, such as a null value making URLEncoder.encode throw, stops the loop, and
            // the pairs already appended are returned.
            e.printStackTrace();
        }
        return builder.toString();
    }

    /**
     * Native callbacks from this class are always posted to the GL thread.
     */
    public static native void onShareFinish(boolean bResult);

    public static native void onSaveImageFinish(boolean bResult);

    public static native void onSaveSchemesData(String path, String data);

    /**
     * These native getters supply device identity, channel and the service keys read during lazy
     * init and feedback.
     */
    public static native String getDeviceId(boolean bHash);

    public static native String getChannelType();

    public static native String getChannelGroupType();

    public static native String getUmengAppKey();

    public static native String getUmengChannelId();

    public static native String getUdeskDomain();

    public static native String getUdeskAppKey();

    public static native String getUdeskAppId();

    public static native String getFeedbackGameTitle();

    public static native String getFeedbackUserId();

    public static native String getDefaultRedirectLink();

    public static native String getWXAppId();

    public static native String getWXAppSecret();

    /**
     * Receives launch JSON only through parseLaunchAppParams, on the GL thread.
     */
    public static native void onLaunchAppParams(String jsonStr);

    public static native void onConfigurationChangedNortator(int width, int height);

}
