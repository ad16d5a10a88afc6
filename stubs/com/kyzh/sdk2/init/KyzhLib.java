package com.kyzh.sdk2.init;

import android.app.Activity;
import android.util.Log;
import android.view.View;
import android.view.ViewGroup;
import android.widget.Button;

import com.kyzh.sdk2.listener.AccountListener;
import com.kyzh.sdk2.listener.GuestLoginListener;
import com.kyzh.sdk2.listener.InitListener;
import com.kyzh.sdk2.listener.LogoutListener;
import com.kyzh.sdk2.listener.PayListener;

import java.util.UUID;

/**
 * Stand-in for the 94wan (kyzh) SDK, which no registry serves, and its sign-in and billing: it
 * keeps who is set up and who is logged in, and answers unpaid unless a test sets paid.
 */
public class KyzhLib {
    private static final String TAG = "KyzhLib";
    public static boolean paid = false;
    private static boolean initialised;
    private static String user;
    private static int users;
    private static LogoutListener changeListener;
    private static Button floatingView;

    public static void init(Activity activity, String appId, String loginKey, String channel, boolean landscape,
                            boolean debug, InitListener listener) {
        user = null;
        initialised = KyzhSdk.application != null && appId != null && !appId.isEmpty()
                && loginKey != null && !loginKey.isEmpty();
        if (initialised) {
            listener.success();
        } else {
            listener.error();
        }
    }

    public static void setChangeAmountListener(LogoutListener listener) {
        changeListener = listener;
    }

    public static void startLogin(AccountListener listener) {
        if (!initialised) {
            listener.error("SDK not initialised");
            return;
        }
        user = "94wan" + (++users);
        listener.success(UUID.randomUUID().toString(), user);
    }

    public static void logOut(LogoutListener listener) {
        if (user == null) {
            listener.error("not logged in");
            return;
        }
        user = null;
        listener.success();
    }

    /** The floating button: tapping it is the user switching accounts. */
    public static void openFloatingView(Activity activity) {
        closeFloatingView(activity);
        floatingView = new Button(activity);
        floatingView.setText("切换账号");
        floatingView.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                user = null;
                changeListener.success();
            }
        });
        activity.addContentView(floatingView, new ViewGroup.LayoutParams(ViewGroup.LayoutParams.WRAP_CONTENT,
                ViewGroup.LayoutParams.WRAP_CONTENT));
    }

    public static void closeFloatingView(Activity activity) {
        if (floatingView != null && floatingView.getParent() != null) {
            ((ViewGroup) floatingView.getParent()).removeView(floatingView);
        }
        floatingView = null;
    }

    public static void startPay(Activity activity, String orderSn, String serverId, String price, String roleId,
                                String extra, PayListener listener) {
        if (paid) {
            listener.success(UUID.randomUUID().toString());
        } else {
            listener.error("unpaid " + orderSn + " " + price);
        }
    }

    public static void pushRoleInfo(String name, String roleId, String level, String power, String serverId,
                                    String serverName, GuestLoginListener listener) {
        Log.i(TAG, "role " + roleId + " level " + level + " power " + power + " server " + serverId);
        if (user != null && roleId != null && !roleId.isEmpty()) {
            listener.success();
        } else {
            listener.error(name);
        }
    }
}
