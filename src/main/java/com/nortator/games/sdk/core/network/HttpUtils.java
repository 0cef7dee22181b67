/*
 * Static helpers used by the network layer. The connectivity checks go through
 * ConnectivityManager. createGetParams and createPostParams both build the same form string first,
 * then optionally wrap it with ROT47 and URL encoding. rot47 serves both for encoding parameters
 * and for decoding encrypted replies, because applying it twice restores the text.
 */
package com.nortator.games.sdk.core.network;

import android.content.Context;
import android.net.ConnectivityManager;
import android.net.NetworkInfo;

import java.net.HttpURLConnection;
import java.net.URLEncoder;
import java.util.Map;

/**
 * 网络工具: 网络状态、请求参数编码、请求头与返回解码。
 * <p>
 * 明文参数为表单格式 {@code a=1&b=2}(键和值做 URL 编码)。
 * 加密参数(请求头 SDK-KEY-ID 由 HttpRequest 设置)为明文表单字符串做 ROT47 后再 URL 编码:
 * GET 为 {@code ?k=<编码串>},POST 请求体为 {@code k=<编码串>}。加密请求的返回内容为 ROT47 文本,由 {@link #rot47} 还原。
 */
public class HttpUtils {

    private static final String CHARSET = "UTF-8";

    public static boolean isNetworkConnected(Context context) {
        // A null context, as after SysUtil.destroy, counts as not connected.
        if (context == null) {
            return false;
        }
        NetworkInfo info = getActiveNetworkInfo(context);
        return info != null && info.isConnected();
    }

    public static NetworkInfo getActiveNetworkInfo(Context context) {
        ConnectivityManager manager = (ConnectivityManager) context.getSystemService(Context.CONNECTIVITY_SERVICE);
        // This returns null when the service is unavailable or there is no active network, and
        // callers must check for it.
        return manager == null ? null : manager.getActiveNetworkInfo();
    }

    /**
     * GET 参数: 明文为表单串,加密为 k 的值
     */
    public static String createGetParams(boolean encode, Map<String, Object> params) throws Exception {
        String form = createForm(params);
        // For example, the form "a=1" becomes "2l`" after ROT47 and is then URL-encoded for use as
        // the value of k.
        return encode ? URLEncoder.encode(rot47(form), CHARSET) : form;
    }

    /**
     * POST 请求体: 明文为表单串,加密为 k=编码串
     */
    public static String createPostParams(boolean encode, Map<String, Object> params) throws Exception {
        String form = createForm(params);
        // The only difference from the GET form is the "k=" prefix, because this string is the
        // whole request body.
        return encode ? "k=" + URLEncoder.encode(rot47(form), CHARSET) : form;
    }

    public static void setRequestHeaders(HttpURLConnection connection, HttpOption option) {
        connection.setDoInput(true);
        connection.setUseCaches(false);
        // This matches the form-encoded body that createPostParams produces.
        connection.setRequestProperty("Content-Type", "application/x-www-form-urlencoded; charset=utf-8");
        connection.setRequestProperty("Charset", CHARSET);
    }

    /**
     * ROT47: 可见 ASCII 字符(33-126)循环移动 47 位,两次即还原;其余字符不变
     */
    public static String rot47(String value) {
        StringBuilder sb = new StringBuilder(value.length());
        for (int i = 0; i < value.length(); i++) {
            char c = value.charAt(i);
            if (c >= 33 && c <= 126) {
                // For example, 'A' (65) gives 33 + (32 + 47) % 94 = 112, 'p', and 'p' gives 33 +
                // (79 + 47) % 94 = 65, 'A' again. Spaces and non-ASCII characters pass through
                // unchanged.
                c = (char) (33 + (c - 33 + 47) % 94);
            }
            sb.append(c);
        }
        return sb.toString();
    }

    /**
     * Pairs follow the map's iteration order, which a HashMap does not fix. An empty map gives an
     * empty string. A null value is sent as the text "null", because String.valueOf is used.
     */
    private static String createForm(Map<String, Object> params) throws Exception {
        StringBuilder sb = new StringBuilder();
        for (Map.Entry<String, Object> entry : params.entrySet()) {
            if (sb.length() > 0) {
                sb.append('&');
            }
            sb.append(URLEncoder.encode(entry.getKey(), CHARSET)).append('=')
                    .append(URLEncoder.encode(String.valueOf(entry.getValue()), CHARSET));
        }
        return sb.toString();
    }
}
