/*
 * Singleton HTTP client that sends form-encoded GET or POST requests to the SDK server and reports
 * results on the main thread. request checks connectivity, the option's URL and a non-empty
 * parameter map, then runs the call on a new background thread. Each outcome posts onFinish
 * followed by onSuccess or onFailed through a shared main-looper Handler. With encoding on,
 * parameters are built in encoded form, a key-id header is added, and a non-empty response body
 * goes through HttpUtils.rot47 before delivery. init must supply a Context first, because the
 * connectivity check and getBaseUrl() read it.
 */
package com.nortator.games.sdk.core.network;

import android.content.Context;
import android.os.Handler;
import android.os.Looper;
import android.text.TextUtils;

import com.nortator.games.sdk.core.code.ErrorResult;
import com.nortator.games.sdk.core.utils.PlatformLog;
import com.nortator.games.sdk.core.utils.PlatformSharedUtils;
import com.nortator.games.sdk.core.utils.PlatformUtils;

import java.io.OutputStream;
import java.net.HttpURLConnection;
import java.net.URL;
import java.nio.charset.StandardCharsets;
import java.util.Map;

/**
 * ? SDK 请求网络框架 单例
 * * 根据url链接创建Get\Post请求
 * * 根据接口类型创建不同的请求信息
 */

public class HttpRequest {

    private final String TAG = "DL_SDK_HTTP";
    /**
     * Default server root; getBaseUrl swaps it for a stored server URL when one exists.
     */
    public static final String BASE_URL = "https://sdk-server.example";
    public static final String ENC = "/__enc";
    /**
     * HOST is always built from the default root, unlike getBaseUrl.
     */
    public static final String HOST = BASE_URL + ENC;
    private final String TYPE = "application/x-www-form-urlencoded; charset=utf-8";
    /**
     * Connect and read each time out after 10 000 ms.
     */
    private final int CONNECTION_TIMEOUT = 10 * 1000;
    private final int TIMEOUT = 10 * 1000;

    /**
     * Application context set by init; it stays null until init is called.
     */
    private static Context mContext;
    /**
     * Created lazily by getHandler and cleared after each delivered callback, so the next delivery
     * builds a fresh Handler.
     */
    private static Handler mHandler;

    private HttpRequest() {
        // While SingleHolder is still initialising, getInstance returns null, so the first
        // construction passes. Any later construction, for example through reflection, finds the
        // instance and throws.
        if (getInstance() != null) {
            throw new RuntimeException("禁止使用反射来创建 HttpRequest 对象!");
        }
    }

    public void init(Context context) {
        // Keeps the application context rather than the one passed in, so no activity is held by
        // this static field.
        mContext = context.getApplicationContext();
    }

    public String getBaseUrl() {
        String url = BASE_URL;
        if (mContext != null) {
            String serverUrl = PlatformSharedUtils.getServerUrl(mContext);
            if (!TextUtils.isEmpty(serverUrl)) {
                url = serverUrl;
            }
        }
        return url + ENC;
    }

    /**
     * Same rule as getBaseUrl(), but it reads the stored URL through the given context, so it
     * works before init.
     */
    public String getBaseUrl(Context context) {
        String url = BASE_URL;
        if (context != null) {
            String serverUrl = PlatformSharedUtils.getServerUrl(context);
            if (!TextUtils.isEmpty(serverUrl)) {
                url = serverUrl;
            }
        }
        return url + ENC;
    }


    /**
     * Always sends a POST.
     */
    public void request(boolean isEncode, HttpOption option, Map<String, Object> paramsMap, HttpRequestCallback callback) {
        request(false, isEncode, option, paramsMap, callback);
    }

    /**
     * POST with encoding turned on.
     */
    public void request(HttpOption option, Map<String, Object> paramsMap, HttpRequestCallback callback) {
        request(false, true, option, paramsMap, callback);
    }

    public void request(boolean isGetRequest, boolean isEncode, final HttpOption option, final Map<String, Object> paramsMap, final HttpRequestCallback callback) {

        // With no network, the NETWORK_EXCEPTION failure is posted at once and no thread is
        // started.
        if (!HttpUtils.isNetworkConnected(mContext)) {
            getHandler().post(new Runnable() {
                @Override
                public void run() {
                    callback.onFinish();
                    callback.onFailed(ErrorResult.NETWORK_EXCEPTION.getCode(), ErrorResult.NETWORK_EXCEPTION.getMessage());
                    mHandler = null;
                }
            });
            return;
        }

        // A missing option or empty URL fails before any thread starts; handleError still delivers
        // the failure on the main thread.
        if (option == null || TextUtils.isEmpty(option.getUrl())) {
            PlatformLog.d(TAG, "请求 option 为空或Url为空,请求失败");
            handleError(ErrorResult.REQUEST_EXCEPTION.getCode(), callback);
            return;
        }

        // GET requests also need at least one parameter.
        if (paramsMap == null || paramsMap.isEmpty()) {
            PlatformLog.d(TAG, "请求参数为空,请求失败");
            handleError(ErrorResult.REQUEST_EXCEPTION.getCode(), callback);
            return;
        }

        new Thread() {
            @Override
            public void run() {
                super.run();
                try {
                    if (isGetRequest) {
                        requestForGet(isEncode, option, paramsMap, callback);
                    } else {
                        requestForPost(isEncode, option, paramsMap, callback);
                    }
                } catch (Exception e) {
                    if (option != null) {
                        PlatformLog.e("请求异常,Url:" + option.getUrl() + ",Exception:" + e.toString());
                    } else {
                        PlatformLog.e("请求异常:" + e.toString());
                    }
                    getHandler().post(new Runnable() {
                        @Override
                        public void run() {
                            callback.onFinish();
                            callback.onFailed(ErrorResult.REQUEST_EXCEPTION.getCode(), ErrorResult.REQUEST_EXCEPTION.getMessage());
                            mHandler = null;
                        }
                    });
                }
            }
        }.start();
    }

    private void requestForGet(boolean isEncode, HttpOption option, Map<String, Object> paramsMap, final HttpRequestCallback callback) throws Exception {
        String url = option.getUrl();
        // Example: for url "U" with isEncode, the result is "U?k=" followed by the encoded
        // parameter string. Without it, the result is "U?" followed by the string from
        // createGetParams(false, ...).
        url = isEncode ? url + "?k=" + HttpUtils.createGetParams(true, paramsMap) : url + "?" + HttpUtils.createGetParams(false, paramsMap);
        PlatformLog.d(TAG, "get请求Url:" + url);
        HttpURLConnection connection = (HttpURLConnection) new URL(url).openConnection();
        if (isEncode) {
            // Marks the request as encoded; the header value is sent exactly as written.
            connection.setRequestProperty("SDK-KEY-ID", "key-id-sdk-aes-ctr");
        }
        HttpUtils.setRequestHeaders(connection, option);
        connection.setConnectTimeout(CONNECTION_TIMEOUT);
        connection.setReadTimeout(TIMEOUT);
        connection.setRequestMethod("GET");
        // getResponseCode sends the request. Only HTTP 200 counts as success; any other code goes
        // to handleError.
        int responseCode = connection.getResponseCode();
        if (responseCode == HttpURLConnection.HTTP_OK) {
            handleResult(isEncode, PlatformUtils.inputStreamToString(connection.getInputStream()), callback);
        } else {
            handleError(responseCode, callback);
        }
    }

    /**
     * Public, but a direct call runs on the caller's thread and throws its exceptions instead of
     * reporting them through the callback.
     */
    public void requestForPost(boolean isEncode, HttpOption option, Map<String, Object> paramsMap, final HttpRequestCallback callback) throws Exception {
        String url = option.getUrl();
        PlatformLog.d(TAG, "Post请求Url:" + url + ",请求参数:" + paramsMap.toString());
        HttpURLConnection connection = (HttpURLConnection) new URL(url).openConnection();
        if (isEncode) {
            connection.setRequestProperty("SDK-KEY-ID", "key-id-sdk-aes-ctr");
        }
        HttpUtils.setRequestHeaders(connection, option);
        connection.setConnectTimeout(CONNECTION_TIMEOUT);
        connection.setReadTimeout(TIMEOUT);
        connection.setRequestMethod("POST");
        // Must be set before getOutputStream so the connection accepts a request body.
        connection.setDoOutput(true);

        OutputStream out = connection.getOutputStream();
        // The body is the UTF-8 bytes of the createPostParams string, which is in encoded form
        // when isEncode is true.
        out.write(HttpUtils.createPostParams(isEncode, paramsMap).getBytes(StandardCharsets.UTF_8));
        out.flush();
        out.close();
        int responseCode = connection.getResponseCode();
        if (responseCode == HttpURLConnection.HTTP_OK) {
            handleResult(isEncode, PlatformUtils.inputStreamToString(connection.getInputStream()), callback);
        } else {
            handleError(responseCode, callback);
        }
    }

    private void handleResult(boolean isEncode, String result, HttpRequestCallback callback) {
        // A null body becomes an empty string, so onSuccess never receives null.
        if (TextUtils.isEmpty(result)) result = "";
        // Only a non-empty encoded response is passed through rot47.
        if (!TextUtils.isEmpty(result) && isEncode) {
            result = HttpUtils.rot47(result);
        }
        PlatformLog.d(TAG, "请求成功:" + result);
        if (callback != null) {
            // Copied into a local because result is reassigned above, and the anonymous Runnable
            // can only capture an effectively final variable.
            String finalResult = result;
            getHandler().post(new Runnable() {
                @Override
                public void run() {
                    callback.onFinish();
                    callback.onSuccess(finalResult);
                    mHandler = null;
                }
            });
        }
    }

    /**
     * The callback always gets REQUEST_EXCEPTION's code and message; errorCode, such as an HTTP
     * status, reaches only the log.
     */
    private void handleError(int errorCode, HttpRequestCallback callback) {
        PlatformLog.d(TAG, "请求失败:" + errorCode);
        if (callback != null) {
            getHandler().post(new Runnable() {
                @Override
                public void run() {
                    callback.onFinish();
                    callback.onFailed(ErrorResult.REQUEST_EXCEPTION.getCode(), ErrorResult.REQUEST_EXCEPTION.getMessage());
                    mHandler = null;
                }
            });
        }

    }

    // ------------------------ SingleHolder -----------------------------

    private static class SingleHolder {
        /**
         * Built when the JVM first initialises SingleHolder on a getInstance call, so creation
         * happens once without explicit locking.
         */
        private final static HttpRequest instance = new HttpRequest();
    }

    public static HttpRequest getInstance() {
        return SingleHolder.instance;
    }

    private static Handler getHandler() {
        // Reads mHandler into a local so that a reset to null by another thread between the check
        // and the return cannot produce a null result.
        Handler handler = mHandler;
        if (handler == null) {
            handler = new Handler(Looper.getMainLooper());
            mHandler = handler;
        }
        return handler;
    }

}
