/*
 * Tests HttpRequest.getInstance().request against a com.sun.net.httpserver server on 127.0.0.1.
 * The /api handler replies with the method, the SDK-KEY-ID header and the form; for encoded
 * requests it undoes the encoding and encodes its reply, so one expected string proves both
 * directions. /down always answers 500 with no body. call() sends one request, pumps the main
 * looper until onFinish's ';' appears and asserts that every callback runs on the main thread; the
 * expected strings show onFinish comes before onSuccess or onFailed.
 */
package com.nortator.games.sdk.core.network;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.content.Context;
import android.net.ConnectivityManager;
import android.os.Looper;

import com.nortator.games.sdk.core.code.ErrorResult;
import com.sun.net.httpserver.HttpServer;

import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowLooper;

import java.io.OutputStream;
import java.net.InetSocketAddress;
import java.net.URLDecoder;
import java.nio.charset.StandardCharsets;
import java.util.Collections;
import java.util.LinkedHashMap;
import java.util.Map;

/** HttpRequest against a server on 127.0.0.1: plain and encoded GET/POST, and each failure path. */
@RunWith(RobolectricTestRunner.class)
public class HttpRequestTest {

    /**
     * params form-encoded in insertion order; the space in the name becomes '+'.
     */
    private static final String FORM = "uid=7&name=%E7%8E%8B+%E4%BA%94";
    private HttpServer server;
    private String base;
    /**
     * Insertion order keeps uid before name, so the form string is fixed.
     */
    private final Map<String, Object> params = new LinkedHashMap<>();

    /** ROT47, written here independently of the code under test. */
    private static String rot47(String s) {
        StringBuilder sb = new StringBuilder();
        // Maps '!'..'~' onto itself by shifting 47 within 94 characters. For example, 'A' (65)
        // gives 65-33=32, 32+47=79, 79%94=79, 79+33=112, which is 'p'. Other characters, such as
        // spaces and Chinese text, are left unchanged, and applying the shift twice gives back the
        // input.
        for (char c : s.toCharArray()) sb.append(c >= '!' && c <= '~' ? (char) ('!' + (c - '!' + 47) % 94) : c);
        return sb.toString();
    }

    @Before
    public void startServer() throws Exception {
        params.put("uid", 7);
        params.put("name", "王 五");
        // Port 0 lets the system pick a free port, which is read back into base.
        server = HttpServer.create(new InetSocketAddress("127.0.0.1", 0), 0);
        // Replies "<method> <key id> <form>" with the form decoded; an encoded request gets a ROT47 reply.
        server.createContext("/api", exchange -> {
            // GET carries the form in the raw query; POST carries it in the body.
            String raw = "GET".equals(exchange.getRequestMethod()) ? exchange.getRequestURI().getRawQuery()
                    : new String(exchange.getRequestBody().readAllBytes(), StandardCharsets.UTF_8);
            String keyId = exchange.getRequestHeaders().getFirst("SDK-KEY-ID");
            // For encoded requests the first two characters of the raw form are skipped, and the
            // rest is URL-decoded and shifted back. Plain requests are echoed unchanged.
            String form = keyId == null ? raw : rot47(URLDecoder.decode(raw.substring(2), "UTF-8"));
            String reply = exchange.getRequestMethod() + " " + keyId + " " + form;
            // The encoded reply is shifted too, so the expected plain text only matches if
            // HttpRequest decodes it.
            byte[] body = (keyId == null ? reply : rot47(reply)).getBytes(StandardCharsets.UTF_8);
            exchange.sendResponseHeaders(200, body.length);
            try (OutputStream out = exchange.getResponseBody()) {
                out.write(body);
            }
        });
        server.createContext("/down", exchange -> {
            // A length of -1 sends the headers with no body.
            exchange.sendResponseHeaders(500, -1);
            exchange.close();
        });
        server.start();
        base = "http://127.0.0.1:" + server.getAddress().getPort();
    }

    @After
    public void stopServer() {
        server.stop(0);
    }

    /** Runs a request and waits for its callbacks, which must all come on the main thread. */
    private String call(boolean get, boolean encode, String url, Map<String, Object> map) throws Exception {
        StringBuilder log = new StringBuilder();
        HttpRequest.getInstance().request(get, encode, new HttpOption(url), map, new HttpRequestCallback() {
            private void mainThread() {
                assertTrue(Looper.myLooper() == Looper.getMainLooper());
            }

            @Override
            public void onFinish() {
                mainThread();
                log.append("finish;");
            }

            @Override
            public void onFailed(int code, String message) {
                mainThread();
                log.append("failed ").append(code);
            }

            @Override
            public void onSuccess(String result) {
                mainThread();
                log.append(result);
            }
        });
        // Polls for up to 500 × 10 ms. The ';' written by onFinish ends the wait.
        for (int i = 0; i < 500 && log.indexOf(";") < 0; i++) {
            Thread.sleep(10);
            ShadowLooper.idleMainLooper();
        }
        return log.toString();
    }

    @Test
    public void getAndPostPlainAndEncoded() throws Exception {
        String url = base + "/api";
        assertEquals("finish;GET null " + FORM, call(true, false, url, params));
        assertEquals("finish;POST null " + FORM, call(false, false, url, params));
        // Encoded requests carry the key id header; the echoed form must still equal FORM.
        assertEquals("finish;GET key-id-sdk-aes-ctr " + FORM, call(true, true, url, params));
        assertEquals("finish;POST key-id-sdk-aes-ctr " + FORM, call(false, true, url, params));
    }

    @Test
    public void eachFailureReachesTheCallbackOnTheMainThread() throws Exception {
        String failed = "finish;failed " + ErrorResult.REQUEST_EXCEPTION.getCode();
        // Each case reports REQUEST_EXCEPTION: a 500 reply (plain GET or encoded POST), an empty
        // URL, a GET with no params and a refused connection.
        assertEquals(failed, call(true, false, base + "/down", params));
        assertEquals(failed, call(false, true, base + "/down", params));
        assertEquals(failed, call(false, false, "", params));
        assertEquals(failed, call(true, false, base + "/api", Collections.emptyMap()));
        assertEquals(failed, call(false, false, "http://127.0.0.1:1/api", params)); // refused: the exception path

        ConnectivityManager cm = (ConnectivityManager) RuntimeEnvironment.getApplication().getSystemService(Context.CONNECTIVITY_SERVICE);
        // No active network fails with NETWORK_EXCEPTION instead. This setting persists, so it is
        // checked last.
        shadowOf(cm).setActiveNetworkInfo(null);
        assertEquals("finish;failed " + ErrorResult.NETWORK_EXCEPTION.getCode(), call(false, false, base + "/api", params));
    }
}
