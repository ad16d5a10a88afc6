/*
 * Plays one scripted session the way a game would and prints each step instead of asserting. It
 * starts a local ChannelServer and makes a GameActivity its own SDKInterface. It then goes through
 * init, login, role report, pay, logout and exit, cancelling the exit dialog. Between steps,
 * waitFor advances the main looper until the activity has counted the next result, since init
 * waits on the looper clock and login on an HTTP reply.
 */
package com.ellaro.lib.channel;

import static android.os.Looper.getMainLooper;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.app.AlertDialog;
import android.content.DialogInterface;
import android.os.Bundle;

import com.ellaro.lib.channel.bean.CchOrder;
import com.ellaro.lib.channel.core.ChannelProxy;
import com.ellaro.lib.channel.core.Platform;
import com.ellaro.lib.channel.net.ChannelHttpUtils;
import com.ellaro.lib.utils.GsonUtil;
import com.ellaro.plugin.bridge.SDKInterface;
import com.ellaro.stub.ChannelServer;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.ShadowAlertDialog;
import org.robolectric.shadows.ShadowLog;

import java.time.Duration;
import java.util.Map;

/**
 * The start: plays the game's part under Robolectric (mvn test -Dtest=GameExample).
 */
@RunWith(RobolectricTestRunner.class)
public class GameExample {
    public static class GameActivity extends Activity implements SDKInterface {
        /**
         * Counts every callback; waitFor compares it with a running total, so each awaited step
         * must yield exactly one result.
         */
        int results;

        private void print(String result) {
            results++;
            System.out.println("game <- " + result);
        }

        public void initSuccess() {
            print("initSuccess");
        }

        public void initFail() {
            print("initFail");
        }

        public void loginResult(int code, String msg, Bundle data) {
            print("loginResult " + code + " " + msg + " " + data);
        }

        public void logoutResult(int code, String msg) {
            print("logoutResult " + code + " " + msg);
        }

        public void payResult(int code, String msg, Bundle data) {
            print("payResult " + code + " " + msg);
        }
    }

    private GameActivity game;

    /** Runs the main looper, its clock included, until the game has had that many results. */
    private void waitFor(int results) throws InterruptedException {
        // Up to 300 rounds of a 10 ms sleep and 50 ms of looper time, about 15 s of looper clock;
        // on timeout it returns without failing.
        for (int i = 0; i < 300 && game.results < results; i++) {
            Thread.sleep(10);
            shadowOf(getMainLooper()).idleFor(Duration.ofMillis(50));
        }
    }

    @Test
    public void play() throws Exception {
        // Sends Android log output, such as the role report lines, to standard output next to the
        // printed results.
        ShadowLog.stream = System.out;
        ChannelServer server = ChannelServer.start(0);
        ChannelHttpUtils.loginUrl = server.loginUrl();
        game = Robolectric.buildActivity(GameActivity.class).setup().get();
        ChannelProxy.getInstance().init(game, game);
        waitFor(1);
        Platform platform = ChannelProxy.getInstance().platform;
        platform.login();
        waitFor(2);
        // Gives the game no callback, so the count stays at two until pay answers.
        platform.setRoleInfo(Map.of("role_name", "hero", "role_id", "r1", "role_level", "3", "server_id", "s1"));
        platform.pay(GsonUtil.parseJsonToBean(
                "{\"amount\":\"1990\",\"cp_order_sn\":\"A1\",\"server_id\":\"s1\",\"role_id\":\"r1\"}", CchOrder.class));
        waitFor(3);
        platform.logout();
        waitFor(4);
        platform.exit();
        shadowOf(getMainLooper()).idle();
        AlertDialog dialog = ShadowAlertDialog.getLatestAlertDialog();
        System.out.println("dialog: " + shadowOf(dialog).getTitle() + " / " + shadowOf(dialog).getMessage() + " -> 取消");
        dialog.getButton(DialogInterface.BUTTON_NEGATIVE).performClick();
        System.out.println("game running: " + !game.isFinishing());
        server.stop();
    }
}
