// Stand-in for the game's C++ side of com.k7k7.jniutil.PlatformFunction (the native library is not in this repo):
// a Robolectric shadow of every native method. Each call it receives is recorded as "name(arg1,arg2)" and printed;
// the getters answer what a run or a test set with answer(getter, value) ("" until set). Robolectric does not reset
// shadows named in robolectric.properties between tests, so a test starts with reset().
package org.cocos2dx.game;

import com.k7k7.jniutil.PlatformFunction;

import org.robolectric.annotation.Implementation;
import org.robolectric.annotation.Implements;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

/**
 * Records every native entry, getters included, through record, which joins arguments with commas
 * and no quoting, so onConfigurationChangedNortator(720, 1280) is stored as
 * onConfigurationChangedNortator(720,1280), a null prints as null, and a string holding a comma
 * reads as two arguments. Getter answers are keyed by name only, so getDeviceId(true) and
 * getDeviceId(false) answer alike. All state is guarded by this class's monitor, which
 * ShadowVivoSdkUtil also locks, and calls() hands out a copy.
 */
@Implements(PlatformFunction.class)
public class ShadowPlatformFunction {

    private static final List<String> calls = new ArrayList<>();
    private static final Map<String, String> answers = new HashMap<>();

    /** The calls received so far, oldest first. */
    public static synchronized List<String> calls() {
        return new ArrayList<>(calls);
    }

    /** Sets what the getter of that name answers. */
    public static synchronized void answer(String getterName, String value) {
        answers.put(getterName, value);
    }

    public static synchronized void reset() {
        calls.clear();
        answers.clear();
    }

    static synchronized String record(List<String> into, String prefix, String name, Object... args) {
        StringBuilder call = new StringBuilder(name).append('(');
        for (int i = 0; i < args.length; i++) {
            call.append(i > 0 ? "," : "").append(args[i]);
        }
        String text = call.append(')').toString();
        into.add(text);
        System.out.println(prefix + text);
        return text;
    }

    private static void call(String name, Object... args) {
        record(calls, "[game] ", name, args);
    }

    private static synchronized String get(String name, Object... args) {
        call(name, args);
        String value = answers.get(name);
        return value == null ? "" : value;
    }

    @Implementation
    protected static void doWebViewDoAction(String action, String params, String id) {
        call("doWebViewDoAction", action, params, id);
    }

    @Implementation
    protected static void doWebViewInterceptUrl(String url) {
        call("doWebViewInterceptUrl", url);
    }

    @Implementation
    protected static void doWebViewShareImage(int platform, int shareType, String data, String id) {
        call("doWebViewShareImage", platform, shareType, data, id);
    }

    @Implementation
    protected static void doWebViewGetMusicSwitch() {
        call("doWebViewGetMusicSwitch");
    }

    @Implementation
    protected static void doWebViewGetSoundEffectSwitch() {
        call("doWebViewGetSoundEffectSwitch");
    }

    @Implementation
    protected static void onCloseWebView() {
        call("onCloseWebView");
    }

    @Implementation
    protected static void onShareFinish(boolean bResult) {
        call("onShareFinish", bResult);
    }

    @Implementation
    protected static void onSaveImageFinish(boolean bResult) {
        call("onSaveImageFinish", bResult);
    }

    @Implementation
    protected static void onSaveSchemesData(String path, String data) {
        call("onSaveSchemesData", path, data);
    }

    @Implementation
    protected static String getDeviceId(boolean bHash) {
        return get("getDeviceId", bHash);
    }

    @Implementation
    protected static String getChannelType() {
        return get("getChannelType");
    }

    @Implementation
    protected static String getChannelGroupType() {
        return get("getChannelGroupType");
    }

    @Implementation
    protected static String getUmengAppKey() {
        return get("getUmengAppKey");
    }

    @Implementation
    protected static String getUmengChannelId() {
        return get("getUmengChannelId");
    }

    @Implementation
    protected static String getUdeskDomain() {
        return get("getUdeskDomain");
    }

    @Implementation
    protected static String getUdeskAppKey() {
        return get("getUdeskAppKey");
    }

    @Implementation
    protected static String getUdeskAppId() {
        return get("getUdeskAppId");
    }

    @Implementation
    protected static String getFeedbackGameTitle() {
        return get("getFeedbackGameTitle");
    }

    @Implementation
    protected static String getFeedbackUserId() {
        return get("getFeedbackUserId");
    }

    @Implementation
    protected static String getDefaultRedirectLink() {
        return get("getDefaultRedirectLink");
    }

    @Implementation
    protected static String getWXAppId() {
        return get("getWXAppId");
    }

    @Implementation
    protected static String getWXAppSecret() {
        return get("getWXAppSecret");
    }

    @Implementation
    protected static void onLaunchAppParams(String jsonStr) {
        call("onLaunchAppParams", jsonStr);
    }

    @Implementation
    protected static void onConfigurationChangedNortator(int width, int height) {
        call("onConfigurationChangedNortator", width, height);
    }
}
