/*
 * Holds the SDK's configuration state behind one lazily created singleton and exposes it through
 * ConfigInterface. init or the lazy getters fill static references to the game parameters
 * (AppConfigParams) and provider parameters (ProviderConfig), alongside the debug and orientation
 * flags and the device id. Each getter that forwards to AppConfigParams first calls check, which
 * builds the parameters from the last stored context when none exist. The getConfig*Value methods
 * read the parsed map directly, giving false, 0 or an empty string for a missing key.
 * setServerHost shows a server-switch dialog, throttled to one accepted call per second.
 */
package com.nortator.games.sdk.core.config;

import android.app.Activity;
import android.content.Context;
import android.text.TextUtils;

import com.nortator.games.sdk.core.core.PlatformSdk;
import com.nortator.games.sdk.core.interfaces.ConfigInterface;
import com.nortator.games.sdk.core.ui.ContextSwitchDialog;
import com.nortator.games.sdk.core.utils.PlatformLog;
import com.nortator.games.sdk.core.utils.PlatformUtils;

import java.util.HashMap;

/**
 * 接入方参数,方法实现SDK内参数,操作接口
 */
public class ConfigImpl implements ConfigInterface {

    private static boolean isDebug;                       //是否开启debug模式
    private static boolean isVertical;                    //是否为竖屏
    /**
     * Replaced by init and by every getParams call, but by setDeviceId and getProvider only while
     * still null; check reuses it when loading parameters.
     */
    private static Context mContext;                      //上下文
    private static AppConfigParams params;                //配置的参数
    private static ProviderConfig config;                 //提供者的参数
    private ContextSwitchDialog contextSwitch;            //上下文切换 Dialog
    private static String deviceId;                       //设备标识
    public static int loginPlatform = 1;                  //登录渠道
    /**
     * Time in milliseconds of the last call accepted by isFastDoubleClick; it starts at 0, so the
     * first call passes.
     */
    private static long lastClickTime;                    //上次调用的时间

    /**
     * 初始化参数
     * @param context         上下文
     * @param params          开发者配置参数
     * @param config          平台提供者配置参数
     * @param isDebug         是否是Debug模式
     */
    public void init(Context context,AppConfigParams params,  ProviderConfig config, boolean isDebug) {
        // Replaces every stored reference, including a params instance that getParams may have
        // created earlier.
        ConfigImpl.mContext = context;
        ConfigImpl.params = params;
        ConfigImpl.config = config;
        ConfigImpl.isDebug = isDebug;
    }

    /**
     * 获取配置的参数
     */
    public AppConfigParams getParams(Context context) {
        // The context is stored even when params already exist, so a later lazy load uses the most
        // recent context passed here.
        ConfigImpl.mContext = context;
        if (params == null) {
            params = new AppConfigParams(mContext);
        }
        return params;
    }

    /**
     * 获取参数的 json 集合
     */
    public String getJson() {
        check();
        return params.getJson();
    }

    /**
     * 根据key获取 boolean 参数值
     */
    @Override
    public boolean getConfigBoolValue(String name) {
        check();
        boolean value = false;
        HashMap<String, Object> hashMap = params.getHashMap();
        if (null != hashMap && hashMap.containsKey(name)) {
            // The stored value must be a Boolean; another type throws ClassCastException, and a
            // null value throws NullPointerException on unboxing.
            value = (boolean) hashMap.get(name);
        }
        return value;
    }

    /**
     * 根据key获取 Int 参数值
     */
    @Override
    public int getConfigIntValue(String name) {
        check();
        int value = 0;
        HashMap<String, Object> hashMap = params.getHashMap();
        if (null != hashMap && hashMap.containsKey(name)) {
            // The stored value must be an Integer; a value of any other type throws
            // ClassCastException, and null fails on unboxing.
            value = (int) hashMap.get(name);
        }
        return value;
    }

    /**
     * 根据key获取 String 参数值
     */
    @Override
    public String getConfigStringValue(String name) {
        check();
        String value = "";
        HashMap<String, Object> hashMap = params.getHashMap();
        if (null != hashMap && hashMap.containsKey(name)) {
            // A non-string value throws ClassCastException, and a key mapped to null returns null
            // rather than the empty default.
            value = (String) hashMap.get(name);
        }
        return value;
    }

    /**
     * 获取渠道编号
     */
    public String channel() {
        check();
        return params.getChannel();
    }

    /**
     * 获取游戏编号
     */
    public String gameId() {
        check();
        return params.getGameId();
    }

    /**
     * 获取厂商编号
     */
    public String bizId() {
        check();
        return params.getBizId();
    }

    /**
     * 获取微信渠道的 AppId
     */
    public String weChatAppId() {
        check();
        return params.getWeChatAppId();
    }

    /**
     * 获取微信渠道的 WeChatAppSecret
     */
    public String weChatAppSecret() {
        check();
        return params.getWeChatAppSecret();
    }

    /**
     * 获取 QQ 渠道的 AppId
     */
    public String qqAppId() {
        check();
        return params.getQQAppId();
    }

    /**
     * 获取渠道组 Id
     */
    public String getChannelGroup() {
        check();
        return params.getChannelGroup();
    }

    /**
     * 获取版本名称
     */
    public String getVersionName() {
        check();
        return params.getVersionName();
    }

    /**
     * 获取版本 Code
     */
    public String getVersionCode() {
        check();
        return params.getVersionCode();
    }

    /**
     * 获取udeskDomain
     */
    public String getUdeskDomain() {
        check();
        return params.getUdeskDomain();
    }

    /**
     * 获取UdeskAppId
     */
    public String getUdeskAppId() {
        check();
        return params.getUdeskAppId();
    }

    /**
     * 获取UdeskAppKey
     */
    public String getUdeskAppKey() {
        check();
        return params.getUdeskAppKey();
    }

    /**
     * 获取客服功能的不可用提示语
     */
    public String getCustomerServiceTip() {
        check();
        return params.getCustomerServiceTip();
    }

    /**
     * 获取账号功能是否可用
     */
    public boolean isAccountEnable() {
        check();
        return params.isAccountEnable();
    }

    /**
     * 返回是否必须实名认证版本
     */
    public boolean isMustRealName(){
        check();
        return params.isMustRealName();
    }

    /**
     * 获取是否开启了 debug 模式
     */
    public boolean isDebug() {
        return isDebug;
    }

    public void setDebug(boolean isDebug) {
        ConfigImpl.isDebug = isDebug;

    }

    public boolean isShowLog() {
        if(config != null){
            // Logging is on if either the provider configuration asks for it or debug mode is set.
            return config.isShowLog() || isDebug;
        }
        return isDebug;
    }

    /**
     * 设置是否为竖屏
     */
    public void setIsVertical(boolean isVertical) {
        ConfigImpl.isVertical = isVertical;
    }

    /**
     * 获取是否是竖屏
     */
    public boolean isVertical() {
        return isVertical;
    }

    /**
     * 设置设备标识
     */
    public void setDeviceId(Context context) {
        if (mContext == null) {
            mContext = context;
        }
        // The id is recomputed on every call, replacing any earlier value, including the
        // placeholder set by deviceId.
        deviceId = PlatformUtils.getLocalDeviceId(mContext);
    }

    @Override
    public String deviceId() {
        if (TextUtils.isEmpty(deviceId)) {
            // An empty id is replaced by this placeholder, which is kept until setDeviceId runs
            // again.
            deviceId = "__UNKNOWN__";
        }
        return deviceId;
    }

    /**
     * 切换服务器环境
     */
    @Override
    public void setServerHost(Activity context) {
        if (isFastDoubleClick()) {
            return;
        }
        if (null != context) {
            // A dialog that is still open is kept, so a second call does not stack another one.
            if (contextSwitch == null || !contextSwitch.isShowing()) {
                contextSwitch = new ContextSwitchDialog(context);
            }
            // The dialog is shown only when the activity is not finishing and the dialog is not
            // already on screen.
            if (!context.isFinishing() && !contextSwitch.isShowing()) {
                contextSwitch.show();
            }
        }
    }

    /**
     * 判断是否是模拟器登录
     * @return          true 是模拟器登录
     */
    @Override
    public boolean isEmulator() {
        return PlatformSdk.isEmulator();
    }

    /**
     * 获取提供者的配置参数
     */
    public ProviderConfig getProvider(Context context) {
        if (mContext == null) {
            mContext = context;
        }
        if (config == null) {
            // Built once from the first available context and reused afterwards.
            config = new ProviderConfig(mContext);
        }
        return config;
    }

    /**
     * 参数未加载时重新加载配置
     */
    private void check() {
        if (params == null) {
            // Loads with whatever context was stored last, so init or getParams is expected to
            // have supplied one first.
            getParams(mContext);
        }
    }

    private ConfigImpl() {
        // During the first construction the holder field is still null, so the check passes; any
        // later construction, such as through reflection, sees the instance and throws.
        if (null != getInstance()) {
            throw new RuntimeException("禁止使用反射来创建 ConfigImpl 对象!");
        }
    }

    public static ConfigImpl getInstance() {
        return SingleHolder.INSTANCE;
    }

    private static class SingleHolder {
        /**
         * The holder class is initialized on the first getInstance call, which gives lazy creation
         * that the JVM's class initialization rules make thread-safe.
         */
        private static ConfigImpl INSTANCE = new ConfigImpl();
    }

    /**
     * 防止接口短时间多次点击
     */
    private static boolean isFastDoubleClick() {
        long time = System.currentTimeMillis();
        long interval = time - lastClickTime;
        // A call less than 1000 ms after the last accepted one is rejected and lastClickTime is
        // not updated; for example, a call accepted at 5000 causes one at 5600 to be rejected,
        // while one at 6000 is accepted because the interval equals 1000. A zero or negative
        // interval also passes.
        if (0 < interval && interval < 1000) {
            PlatformLog.i("接口连续调用无效");
            return true;
        }
        lastClickTime = time;
        return false;
    }
}
