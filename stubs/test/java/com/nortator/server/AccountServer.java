// Stand-in for the platform SDK's account server (not available here): a small HTTP server on 127.0.0.1 that answers
// the encoded POSTs (body k=<URL-encoded ROT47 form>, reply ROT47 JSON, as HttpRequest.request(option, params, cb)
// sends them) of VivoNetwork (vivo token verification) and GuestNetwork (guest login) from what they send.
// Start it, then point the app at it: PlatformSharedUtils.setServerUrl(context, server.url()).
package com.nortator.server;

import com.nortator.games.sdk.core.network.HttpRequest;
import com.nortator.games.sdk.core.network.HttpUtils;
import com.sun.net.httpserver.HttpExchange;
import com.sun.net.httpserver.HttpServer;

import org.json.JSONObject;

import java.io.ByteArrayOutputStream;
import java.io.IOException;
import java.io.InputStream;
import java.io.OutputStream;
import java.net.InetSocketAddress;
import java.net.URLDecoder;
import java.nio.charset.StandardCharsets;
import java.util.ArrayList;
import java.util.Collections;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

/**
 * Binds port 0 so the system picks a free one, which url() reads back. Every request is logged
 * with its path before any reply, 404s included; a body not starting with k= logs only the path,
 * which on a login path gets failure code 1001 or 1002, and pairs with no name are dropped. An
 * auth_token of abc gets code 0 with data.token acc-abc, ROT47-encoded; an exception while
 * answering gives 500.
 */
public class AccountServer {

    public static final String VIVO_LOGIN = HttpRequest.ENC + "/vivo/login";
    public static final String GUEST_LOGIN = HttpRequest.ENC + "/guest/login";

    private final HttpServer server;
    private final List<Map<String, String>> requests = Collections.synchronizedList(new ArrayList<Map<String, String>>());

    private AccountServer() throws IOException {
        server = HttpServer.create(new InetSocketAddress("127.0.0.1", 0), 0);
        server.createContext("/", this::handle);
        server.start();
    }

    public static AccountServer start() throws IOException {
        return new AccountServer();
    }

    public String url() {
        return "http://127.0.0.1:" + server.getAddress().getPort();
    }

    /** The decoded parameters of each request received, with its path under "path". */
    public List<Map<String, String>> requests() {
        return requests;
    }

    public void stop() {
        server.stop(0);
    }

    private void handle(HttpExchange exchange) throws IOException {
        Map<String, String> params = decode(read(exchange.getRequestBody()));
        String path = exchange.getRequestURI().getPath();
        params.put("path", path);
        requests.add(params);
        try {
            JSONObject reply;
            if (VIVO_LOGIN.equals(path)) {
                // The vivo auth token is verified and exchanged for the account token.
                String authToken = params.get("auth_token");
                reply = authToken == null || authToken.isEmpty()
                        ? reply(1001, "vivo 授权验证失败", null) : reply(0, "成功", "acc-" + authToken);
            } else if (GUEST_LOGIN.equals(path)) {
                String deviceId = params.get("device_id");
                reply = deviceId == null || deviceId.isEmpty()
                        ? reply(1002, "游客创建失败", null) : reply(0, "成功", "guest-" + deviceId);
            } else {
                exchange.sendResponseHeaders(404, -1);
                return;
            }
            byte[] body = HttpUtils.rot47(reply.toString()).getBytes(StandardCharsets.UTF_8);
            exchange.sendResponseHeaders(200, body.length);
            try (OutputStream out = exchange.getResponseBody()) {
                out.write(body);
            }
        } catch (Exception e) {
            exchange.sendResponseHeaders(500, -1);
        } finally {
            exchange.close();
        }
    }

    private static JSONObject reply(int code, String msg, String token) throws Exception {
        JSONObject json = new JSONObject().put("code", code).put("msg", msg);
        if (token != null) {
            json.put("data", new JSONObject().put("token", token));
        }
        return json;
    }

    /** k=<URL-encoded ROT47 of the form a=1&b=2> back to its parameters. */
    private static Map<String, String> decode(String body) throws IOException {
        Map<String, String> params = new HashMap<>();
        if (!body.startsWith("k=")) {
            return params;
        }
        String form = HttpUtils.rot47(URLDecoder.decode(body.substring(2), "UTF-8"));
        for (String pair : form.split("&")) {
            int i = pair.indexOf('=');
            if (i > 0) {
                params.put(URLDecoder.decode(pair.substring(0, i), "UTF-8"), URLDecoder.decode(pair.substring(i + 1), "UTF-8"));
            }
        }
        return params;
    }

    private static String read(InputStream in) throws IOException {
        ByteArrayOutputStream out = new ByteArrayOutputStream();
        byte[] buffer = new byte[1024];
        for (int n; (n = in.read(buffer)) > 0; ) {
            out.write(buffer, 0, n);
        }
        return out.toString("UTF-8");
    }
}
