/*
 * Decrypts the game's bundled configuration with XxteaUtils, parses it as JSON and copies known
 * keys into static fields that instance getters read. Because every field is static, each
 * constructor call overwrites values shared by all instances. A key absent from the JSON leaves
 * whatever value its field already held. The whole JSON text and a map form of it are also kept,
 * so callers can read keys that have no dedicated getter. A failure during decryption or parsing
 * is logged and swallowed, leaving defaults or partly updated values in place.
 */
package com.nortator.games.sdk.core.config;

import android.content.Context;
import android.text.TextUtils;

import com.nortator.games.sdk.core.utils.PlatformLog;
import com.nortator.games.sdk.core.utils.PlatformUtils;
import com.nortator.games.sdk.core.utils.XxteaUtils;

import java.util.HashMap;

import org.json.JSONObject;

/**
 * 由游戏配置的参数,在Sdk内解密并解析
 */
public class AppConfigParams {

    /**
     * Defaults to true and stays true unless dl_sdk_realname_version is read successfully, so a
     * missing or unreadable configuration requires real-name verification.
     */
    private static boolean isMustRealName = true;                    //是否必须实名认证
    /**
     * Likewise stays true when dl_sdk_account_enable is absent or never reached.
     */
    private static boolean accountEnable = true;                     //账号功能是否可用
    /**
     * Stays null until a non-empty configuration reaches jsonToMap, so callers must handle null.
     */
    private static HashMap<String, Object> hashMap;                  //参数的 Map 集合
    private static String jsonParam = "";                            //参数的 Json 集合
    private static String gameId = "";                               //游戏ID
    private static String channel = "";                              //渠道编号
    private static String bizId = "";                                //厂商编号
    private static String weChatAppId = "";                          //微信 AppId
    private static String weChatAppSecret = "";                      //微信密钥
    private static String qqAppId = "";                              //QQ AppId
    private static String channelGroup = "";                         //渠道组
    private static String versionName = "";                          //包体版本
    private static String versionCode = "";                          //包体版本号
    private static String udeskDomain = "";                          //UdeskDomain id
    private static String udeskAppId = "";                           //UdeskApp id
    private static String udeskAppKey = "";                          //UdeskApp key
    /**
     * The only string field with a non-empty default; only a non-empty configured value replaces
     * it.
     */
    private static String customerServiceTip = "无法使用该功能";       //客服功能的不可用提示语

    public AppConfigParams(Context context) {
        try {
            // The decrypted text is stored before parsing, so getJson returns it even when it is
            // not valid JSON and the next line throws.
            jsonParam = XxteaUtils.decryptAppConfig(context);
            JSONObject json = new JSONObject(jsonParam);
            // An empty object {} ends construction here, leaving every other field and hashMap as
            // they were.
            if (json.length() <= 0) {
                return;
            }
            // The map is built before the individual keys are read, so it holds the full
            // configuration even if reading a later key throws.
            hashMap = PlatformUtils.jsonToMap(json);
            // Each key below follows the same pattern: a present key overwrites its static field,
            // and a missing key is logged and leaves the field unchanged.
            if (json.has("channel")) {
                channel = json.getString("channel");
            } else {
                PlatformLog.e("配置文件中 channel 未找到 ");
            }
            if (json.has("dl_sdk_gameid")) {
                gameId = json.getString("dl_sdk_gameid");
            } else {
                PlatformLog.e("配置文件中 dl_sdk_gameid 未找到 ");
            }
            if (json.has("dl_sdk_bizid")) {
                bizId = json.getString("dl_sdk_bizid");
            } else {
                PlatformLog.e("配置文件中 dl_sdk_bizid 未找到 ");
            }
            if (json.has("dl_sdk_wechat_appid")) {
                weChatAppId = json.getString("dl_sdk_wechat_appid");
            } else {
                PlatformLog.e("配置文件中 dl_sdk_wechat_appid 未找到 ");
            }
            if (json.has("dl_sdk_wechat_appsecret")) {
                weChatAppSecret = json.getString("dl_sdk_wechat_appsecret");
            } else {
                PlatformLog.e("配置文件中 dl_sdk_wechat_appsecret 未找到 ");
            }
            if (json.has("dl_sdk_qq_appid")) {
                qqAppId = json.getString("dl_sdk_qq_appid");
            } else {
                PlatformLog.e("配置文件中 dl_sdk_qq_appid 未找到 ");
            }
            if (json.has("channel_group")) {
                channelGroup = json.getString("channel_group");
            } else {
                PlatformLog.e("配置文件中 channel_group 未找到 ");
            }
            if (json.has("app_version")) {
                versionName = json.getString("app_version");
            } else {
                PlatformLog.e("配置文件中 app_version 未找到 ");
            }
            if (json.has("app_version_code")) {
                versionCode = json.getString("app_version_code");
            } else {
                PlatformLog.e("配置文件中 app_version_code 未找到 ");
            }

            if (json.has("dl_sdk_udesk_domain")) {
                udeskDomain = json.getString("dl_sdk_udesk_domain");
            } else {
                PlatformLog.e("配置文件中 dl_sdk_udesk_domain 未找到 ");
            }
            if (json.has("dl_sdk_udesk_appid")) {
                udeskAppId = json.getString("dl_sdk_udesk_appid");
            } else {
                PlatformLog.e("配置文件中 dl_sdk_udesk_appid 未找到 ");
            }
            if (json.has("dl_sdk_udesk_appkey")) {
                udeskAppKey = json.getString("dl_sdk_udesk_appkey");
            } else {
                PlatformLog.e("配置文件中 dl_sdk_udesk_appkey 未找到 ");
            }
            // Unlike the string keys above, an empty tip text counts as missing, so the default
            // message survives a blank value.
            if (json.has("dl_sdk_customer_service_tip_text") && !TextUtils.isEmpty(json.optString("dl_sdk_customer_service_tip_text"))) {
                customerServiceTip = json.optString("dl_sdk_customer_service_tip_text");
            } else {
                PlatformLog.e("配置文件中 dl_sdk_customer_service_tip_text 未找到 ");
            }

            if (json.has("dl_sdk_account_enable")) {
                // getBoolean throws for a value it cannot read as a boolean, which skips the
                // realname key below and lands in the catch.
                accountEnable = json.getBoolean("dl_sdk_account_enable");
            } else {
                PlatformLog.e("配置文件中 dl_sdk_account_enable 未找到 ");
            }

            if (json.has("dl_sdk_realname_version")) {
                isMustRealName = json.getBoolean("dl_sdk_realname_version");
            } else {
                PlatformLog.e("配置文件中 dl_sdk_realname_version 未找到 ");
            }
        } catch (Exception e) {
            // Fields assigned before the exception keep their new values; fields after it keep
            // their previous ones.
            PlatformLog.e("参数初始化解析异常:" + e.toString());
        }
    }

    public String getJson() {
        // Returns an empty string instead of null when the decrypted text was null.
        return TextUtils.isEmpty(jsonParam) ? "" : jsonParam;
    }

    public HashMap<String, Object> getHashMap() {
        return hashMap;
    }

    public String getChannel() {
        return channel;
    }

    public String getGameId() {
        return gameId;
    }

    public String getBizId() {
        return bizId;
    }

    public String getWeChatAppId() {
        return weChatAppId;
    }

    public String getWeChatAppSecret() {
        return weChatAppSecret;
    }

    public String getQQAppId() {
        return qqAppId;
    }

    public String getChannelGroup() {
        return channelGroup;
    }

    public String getVersionName() {
        return versionName;
    }

    public String getVersionCode() {
        return versionCode;
    }

    public String getUdeskDomain() {
        return udeskDomain;
    }

    public String getUdeskAppId() {
        return udeskAppId;
    }

    public String getUdeskAppKey() {
        return udeskAppKey;
    }


    public String getCustomerServiceTip() {
        return customerServiceTip;
    }

    public boolean isAccountEnable() {
        return accountEnable;
    }

    public boolean isMustRealName(){
        return isMustRealName;
    }

    @Override
    public String toString() {
        return "Param{" +
                "jsonParam='" + jsonParam + '\'' +
                ", HashMap='" + hashMap + '\'' +
                ", channel='" + channel + '\'' +
                ", gameId='" + gameId + '\'' +
                ", bizId='" + bizId + '\'' +
                ", weChatAppId='" + weChatAppId + '\'' +
                ", weChatAppSecret='" + weChatAppSecret + '\'' +
                ", qqAppId='" + qqAppId + '\'' +
                ", channelGroup='" + channelGroup + '\'' +
                ", versionName='" + versionName + '\'' +
                ", versionCode='" + versionCode + '\'' +
                ", UdeskDomain='" + udeskDomain + '\'' +
                ", UdeskAppId='" + udeskAppId + '\'' +
                ", UdeskAppKey='" + udeskAppKey + '\'' +
                ", customerServiceTip='" + customerServiceTip + '\'' +
                ", accountEnable='" + accountEnable + '\'' +
                '}';
    }

}
