/*
 * Drives the channel layer end to end under Robolectric. Each test initialises ChannelProxy with a
 * recording SDKInterface, runs one job on its Platform, and checks the callbacks, toasts, logs,
 * dialog and views that result. A local ChannelServer on a free port answers the HTTP login, so
 * replies arrive from a worker thread and await spins the main looper until they land. idleFor
 * advances the looper's clock for the delayed init report and for token polling. The server and
 * KyzhLib.paid are reset after each test.
 */
package com.ellaro.lib.channel;

import static android.os.Looper.getMainLooper;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNotEquals;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.app.AlertDialog;
import android.content.DialogInterface;
import android.os.Bundle;
import android.view.ViewGroup;

import com.ellaro.lib.channel.api.SDK94wanApplication;
import com.ellaro.lib.channel.bean.CchOrder;
import com.ellaro.lib.channel.bean.ChannelLogin;
import com.ellaro.lib.channel.core.ChannelManager;
import com.ellaro.lib.channel.core.ChannelProxy;
import com.ellaro.lib.channel.core.Platform;
import com.ellaro.lib.channel.net.ChannelHttpUtils;
import com.ellaro.lib.channel.utils.TokenPresenter;
import com.ellaro.lib.utils.GsonUtil;
import com.ellaro.plugin.bridge.SDKInterface;
import com.ellaro.stub.ChannelServer;
import com.kyzh.sdk2.init.KyzhLib;
import com.kyzh.sdk2.init.KyzhSdk;

import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowAlertDialog;
import org.robolectric.shadows.ShadowLog;
import org.robolectric.shadows.ShadowToast;

import java.time.Duration;
import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;
import java.util.function.BooleanSupplier;

/**
 * The jobs as a game runs them: through ChannelProxy.getInstance() and its platform.
 */
@RunWith(RobolectricTestRunner.class)
public class ChannelProxyTest {
    /**
     * Each callback appends one line here, e.g. code and message for loginResult, so tests compare
     * whole ordered sequences.
     */
    private final List<String> events = new ArrayList<>();
    /**
     * Data of the latest loginResult, null when that call passed none; JUnit makes a new instance
     * per test, so it starts null.
     */
    private Bundle loginData;
    private ChannelServer server;
    private Activity activity;

    private final SDKInterface game = new SDKInterface() {
        public void initSuccess() {
            events.add("initSuccess");
        }

        public void initFail() {
            events.add("initFail");
        }

        public void loginResult(int code, String msg, Bundle data) {
            events.add("login " + code + " " + msg);
            loginData = data;
        }

        public void logoutResult(int code, String msg) {
            events.add("logout " + code + " " + msg);
        }

        public void payResult(int code, String msg, Bundle data) {
            events.add("pay " + code + " " + msg);
        }
    };

    @Before
    public void setUp() throws Exception {
        // Port 0 lets the system pick a free port; loginUrl is static, so each test points it at
        // its own server.
        server = ChannelServer.start(0);
        ChannelHttpUtils.loginUrl = server.loginUrl();
        activity = Robolectric.buildActivity(Activity.class).setup().get();
    }

    @After
    public void tearDown() {
        server.stop();
        // paid is static, so a test that sets it would otherwise change pay results in later
        // tests.
        KyzhLib.paid = false;
    }

    /**
     * Advances the looper one second, the delay after which initSuccess is expected, then clears
     * events so each test sees only its own callbacks.
     */
    private Platform start() {
        ChannelProxy.getInstance().init(activity, game);
        shadowOf(getMainLooper()).idleFor(Duration.ofSeconds(1));
        assertEquals(List.of("initSuccess"), events);
        events.clear();
        return ChannelProxy.getInstance().platform;
    }

    /** Runs the main looper until the condition holds: replies come from other threads. */
    private void await(BooleanSupplier condition) throws InterruptedException {
        // 500 rounds of a 10 ms sleep, about five seconds plus looper work, before the assert
        // below fails the test.
        for (int i = 0; i < 500 && !condition.getAsBoolean(); i++) {
            Thread.sleep(10);
            // idle runs only tasks already due and never moves the looper's clock; timed tasks
            // need idleFor.
            shadowOf(getMainLooper()).idle();
        }
        assertTrue(condition.getAsBoolean());
    }

    /**
     * Login needs the HTTP reply from another thread, hence await rather than a plain idle.
     */
    private Platform loggedIn() throws InterruptedException {
        Platform platform = start();
        platform.login();
        await(() -> events.size() == 1);
        assertEquals("login 1 登录成功", events.get(0));
        return platform;
    }

    private ViewGroup content() {
        // The activity's content frame, where the floating button lands, so its child count tells
        // whether the button is shown.
        return activity.findViewById(android.R.id.content);
    }

    @Test
    public void initReportsSuccessOneSecondAfterTheApplicationSetTheSdkUp() {
        // Robolectric has already run the application's onCreate, so this clears what it recorded
        // and init is expected to fail at once, without looper time.
        KyzhSdk.application = null;
        ChannelProxy.getInstance().init(activity, game);
        assertEquals(List.of("initFail"), events);

        assertTrue(RuntimeEnvironment.getApplication() instanceof SDK94wanApplication);
        // After this second onCreate, the same init is expected to succeed.
        RuntimeEnvironment.getApplication().onCreate();
        ChannelProxy.getInstance().init(activity, game);
        assertEquals("初始化成功", ShadowToast.getTextOfLatestToast());
        // 999 ms shows nothing and 1 ms more fires initSuccess, pinning the report at exactly 1000
        // ms of looper time.
        shadowOf(getMainLooper()).idleFor(Duration.ofMillis(999));
        assertEquals(List.of("initFail"), events);
        shadowOf(getMainLooper()).idleFor(Duration.ofMillis(1));
        assertEquals(List.of("initFail", "initSuccess"), events);
    }

    @Test
    public void loginGivesTheChannelServersUserAndOpensTheFloatingButton() throws Exception {
        loggedIn();
        ChannelLogin user = ChannelManager.userInfo;
        // The sent login data is expected to be JSON starting with the sessionid key, the one
        // ChannelServer reads.
        assertTrue(ChannelManager.channel_login_data.startsWith("{\"sessionid\":"));
        assertEquals(user.getUid(), loginData.getString("plugin_userId"));
        assertEquals(user.getAuth(), loginData.getString("plugin_auth"));
        // ChannelServer builds login_url as /play with uid and auth, and the Bundle must pass it
        // on unchanged.
        assertEquals(server.address() + "/play?uid=" + user.getUid() + "&auth=" + user.getAuth(),
                loginData.getString("plugin_loginUrl"));
        assertEquals(1, content().getChildCount());
    }

    @Test
    public void loginFailsWithoutFloatingButtonWhenTheServerIsDown() throws Exception {
        Platform platform = start();
        // With the server stopped, the HTTP call fails, so login must end in code -1 with no
        // Bundle and no floating button.
        server.stop();
        platform.login();
        await(() -> events.size() == 1);
        assertEquals(List.of("login -1 渠道登录失败"), events);
        assertNull(loginData);
        assertNotEquals("初始化成功", ShadowToast.getTextOfLatestToast());
        assertEquals(0, content().getChildCount());
    }

    @Test
    public void tokenPollingRenewsTheUserAndStopsOnceTheServerIsGone() throws Exception {
        loggedIn();
        ChannelLogin first = ChannelManager.userInfo;
        // Exactly one INTERVAL fires the first scheduled renewal; its HTTP reply then needs await.
        shadowOf(getMainLooper()).idleFor(Duration.ofMillis(TokenPresenter.INTERVAL));
        await(() -> ChannelManager.userInfo != first);
        // A new object but the same uid, since ChannelServer keeps one uid per sessionid and the
        // same data is sent again.
        assertEquals(first.getUid(), ChannelManager.userInfo.getUid());

        server.stop();
        shadowOf(getMainLooper()).idleFor(Duration.ofMillis(TokenPresenter.INTERVAL));
        await(() -> events.size() == 2);
        assertEquals("login -1 渠道登录失败", events.get(1));
        // ZERO means no task is left on the main looper: the failed renewal removed its already
        // scheduled successor.
        assertEquals(Duration.ZERO, shadowOf(getMainLooper()).getNextScheduledTaskTime());
    }

    @Test
    public void payGylnReportsTheServersRefusalAsLoginFailure() throws Exception {
        // Expects the server's refusal of this data to reach the game as a login failure with code
        // -1.
        start().payGYLN(activity, "{}");
        await(() -> events.size() == 1);
        assertEquals(List.of("login -1 渠道登录失败"), events);
    }

    @Test
    public void logoutNeedsALoggedInUserAndConsumesItsOwnLogin() throws Exception {
        Platform platform = start();
        // Logging out before any login is expected to pass the error "not logged in" through with
        // code -1.
        platform.logout();
        shadowOf(getMainLooper()).idle();
        assertEquals(List.of("logout -1 not logged in"), events);

        events.clear();
        platform = loggedIn();
        platform.logout();
        shadowOf(getMainLooper()).idle();
        assertEquals(List.of("login 1 登录成功", "logout 1 注销成功"), events);
    }

    @Test
    public void floatingButtonSwitchesAccountAndConsumesOneLogin() throws Exception {
        Platform platform = loggedIn();
        // A click on the floating button is expected to report a logout and remove the button; the
        // login after it must still succeed.
        content().getChildAt(0).performClick();
        shadowOf(getMainLooper()).idle();
        assertEquals(List.of("login 1 登录成功", "logout 1 注销成功"), events);
        assertEquals(0, content().getChildCount());

        platform.login();
        await(() -> events.size() == 3);
        assertEquals("login 1 登录成功", events.get(2));
    }

    @Test
    public void payReachesTheSdkInYuanAndReportsUnpaidOrPaid() {
        Platform platform = start();
        // amount is in cents: 1990 is expected to reach startPay as 19.9, which the unpaid error
        // echoes as "A1 19.9".
        CchOrder order = GsonUtil.parseJsonToBean(
                "{\"amount\":\"1990\",\"cp_order_sn\":\"A1\",\"server_id\":\"s1\",\"role_id\":\"r1\"}", CchOrder.class);
        platform.pay(order);
        shadowOf(getMainLooper()).idle();
        // With paid set, the same order is expected to report code 1.
        KyzhLib.paid = true;
        platform.pay(order);
        shadowOf(getMainLooper()).idle();
        assertEquals(List.of("pay 0 unpaid A1 19.9", "pay 1 支付成功"), events);
    }

    @Test
    public void roleReportSendsCombatZeroAndIsRefusedWithoutUser() throws Exception {
        Map<String, String> role = new HashMap<>();
        role.put("role_name", "hero");
        role.put("role_id", "r1");
        // An empty combat_number is expected to reach the SDK as power 0, which the log line
        // checked below shows.
        role.put("combat_number", "");
        // Without a logged-in user the report is expected to be refused.
        start().setRoleInfo(role);
        shadowOf(getMainLooper()).idle();
        assertTrue(logged("上报失败"));

        loggedIn().setRoleInfo(role);
        shadowOf(getMainLooper()).idle();
        assertTrue(logged("上报成功"));
        assertTrue(logged("role r1 level null power 0 server null"));
    }

    /**
     * True if any log line captured by Robolectric has exactly this message, whatever its tag or
     * level.
     */
    private static boolean logged(String msg) {
        return ShadowLog.getLogs().stream().anyMatch(log -> log.msg.equals(msg));
    }

    @Test
    public void exitAsksAndCancelKeepsTheGameRunning() {
        start().exit();
        shadowOf(getMainLooper()).idle();
        AlertDialog dialog = ShadowAlertDialog.getLatestAlertDialog();
        assertEquals("退出", shadowOf(dialog).getTitle());
        assertEquals("是否退出游戏?", shadowOf(dialog).getMessage());
        // Cancel must close the dialog and leave the activity running.
        dialog.getButton(DialogInterface.BUTTON_NEGATIVE).performClick();
        shadowOf(getMainLooper()).idle();
        assertFalse(dialog.isShowing());
        assertFalse(activity.isFinishing());
    }
}
