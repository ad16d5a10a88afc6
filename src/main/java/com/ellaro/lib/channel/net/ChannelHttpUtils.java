/*
 * Sends the channel login: channelLogin posts the given JSON to the static loginUrl on a new
 * thread, reads the reply and parses it into a ChannelLogin with Gson. The result or any exception
 * is then posted back to the main looper. loginUrl is read on every call, so it must be set first.
 * TokenPresenter calls this again with the same data to renew the login.
 */
package com.ellaro.lib.channel.net;

import android.os.Handler;
import android.os.Looper;

import com.ellaro.lib.channel.bean.ChannelLogin;
import com.ellaro.lib.net.JsonCallback;
import com.ellaro.lib.utils.GsonUtil;

import java.io.IOException;
import java.io.InputStream;
import java.io.OutputStream;
import java.net.HttpURLConnection;
import java.net.URL;
import java.nio.charset.StandardCharsets;

/**
 * Requests to the channel server.
 */
public class ChannelHttpUtils {
    /**
     * The channel server's login address, set by the game.
     */
    public static String loginUrl;

    /**
     * POSTs the JSON login data off the main thread and calls back on the main thread.
     */
    public static void channelLogin(final String channel_login_data, final JsonCallback<ChannelLogin> callback) {
        // Bound to the main looper rather than the caller's looper, so both callbacks run on the
        // main thread whoever calls this.
        final Handler handler = new Handler(Looper.getMainLooper());
        new Thread(new Runnable() {
            @Override
            public void run() {
                try {
                    HttpURLConnection connection = (HttpURLConnection) new URL(loginUrl).openConnection();
                    connection.setRequestMethod("POST");
                    connection.setDoOutput(true);
                    connection.setRequestProperty("Content-Type", "application/json; charset=utf-8");
                    try (OutputStream out = connection.getOutputStream()) {
                        out.write(channel_login_data.getBytes(StandardCharsets.UTF_8));
                    }
                    int code = connection.getResponseCode();
                    // Only 200 counts as success; any other code reads the error stream, which can
                    // be null, hence the empty-body fallback below.
                    InputStream in = code == 200 ? connection.getInputStream() : connection.getErrorStream();
                    String body = in == null ? "" : new String(in.readAllBytes(), StandardCharsets.UTF_8);
                    connection.disconnect();
                    if (code != 200) {
                        // Thrown after reading, so the message carries the reply, e.g. a 400
                        // becomes "HTTP 400: " plus its body.
                        throw new IOException("HTTP " + code + ": " + body);
                    }
                    // A body that is not valid JSON throws here and goes to onError, never to
                    // onResponse.
                    final ChannelLogin channelLogin = GsonUtil.parseJsonToBean(body, ChannelLogin.class);
                    handler.post(new Runnable() {
                        @Override
                        public void run() {
                            callback.onResponse(channelLogin);
                        }
                    });
                } catch (final Exception e) {
                    // Catches everything above, including a null login data or URL, so the caller
                    // always gets exactly one callback.
                    handler.post(new Runnable() {
                        @Override
                        public void run() {
                            callback.onError(e);
                        }
                    });
                }
            }
        }).start();
    }
}
