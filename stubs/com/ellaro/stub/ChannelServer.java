package com.ellaro.stub;

import com.google.gson.JsonObject;
import com.google.gson.JsonParser;
import com.sun.net.httpserver.HttpExchange;
import com.sun.net.httpserver.HttpServer;

import java.io.IOException;
import java.io.OutputStream;
import java.net.InetSocketAddress;
import java.nio.charset.StandardCharsets;
import java.util.Map;
import java.util.UUID;
import java.util.concurrent.ConcurrentHashMap;

/**
 * Stand-in for the game's channel login server, which can't be had here: listens on 127.0.0.1
 * only and answers POST /login from the sessionid it is sent.
 */
public class ChannelServer {
    private final HttpServer server;
    private final Map<String, String> uids = new ConcurrentHashMap<>();

    private ChannelServer(int port) throws IOException {
        server = HttpServer.create(new InetSocketAddress("127.0.0.1", port), 0);
        server.createContext("/login", this::login);
        server.start();
    }

    /** Starts the server on the given port, or on a free one for 0. */
    public static ChannelServer start(int port) throws IOException {
        return new ChannelServer(port);
    }

    public String address() {
        return "http://127.0.0.1:" + server.getAddress().getPort();
    }

    public String loginUrl() {
        return address() + "/login";
    }

    public void stop() {
        server.stop(0);
    }

    private void login(HttpExchange exchange) throws IOException {
        String sessionid = null;
        try {
            JsonObject body = JsonParser.parseString(new String(exchange.getRequestBody().readAllBytes(),
                    StandardCharsets.UTF_8)).getAsJsonObject();
            sessionid = body.has("sessionid") ? body.get("sessionid").getAsString() : null;
        } catch (RuntimeException e) {
            // not a JSON object: refused below
        }
        JsonObject reply = new JsonObject();
        int status = 200;
        if (sessionid == null || sessionid.isEmpty()) {
            status = 400;
            reply.addProperty("message", "sessionid missing");
        } else {
            String uid = uids.computeIfAbsent(sessionid, s -> String.valueOf(uids.size() + 1));
            String auth = UUID.randomUUID().toString();
            reply.addProperty("uid", uid);
            reply.addProperty("auth", auth);
            reply.addProperty("login_url", address() + "/play?uid=" + uid + "&auth=" + auth);
        }
        byte[] bytes = reply.toString().getBytes(StandardCharsets.UTF_8);
        exchange.getResponseHeaders().set("Content-Type", "application/json; charset=utf-8");
        exchange.sendResponseHeaders(status, bytes.length);
        try (OutputStream out = exchange.getResponseBody()) {
            out.write(bytes);
        }
    }
}
