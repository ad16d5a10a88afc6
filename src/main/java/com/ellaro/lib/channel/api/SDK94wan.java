/*
 * Adapts the KyzhLib channel library to the Platform contract. Construction reads an asset config
 * and initialises the library; login hands the channel token to the server login in Platform and
 * then opens the floating view; pay, role reporting, logout and exit forward to the library or to
 * a dialog. Results go back through sdkInterface, with 1 for success and -1 or 0 for failure.
 * Library calls that take an Activity cast mContext, so the context passed in must be an Activity.
 */
package com.ellaro.lib.channel.api;

import android.app.Activity;
import android.app.AlertDialog;
import android.content.Context;
import android.content.DialogInterface;
import android.os.Bundle;
import android.os.Handler;
import android.os.Looper;
import android.util.Log;
import android.widget.Toast;

import com.ellaro.lib.channel.bean.CchOrder;
import com.ellaro.lib.channel.core.Platform;
import com.ellaro.lib.utils.GsonUtil;
import com.ellaro.lib.utils.Log91;
import com.ellaro.plugin.bridge.SDKInterface;
import com.kyzh.sdk2.init.KyzhLib;
import com.kyzh.sdk2.listener.AccountListener;
import com.kyzh.sdk2.listener.GuestLoginListener;
import com.kyzh.sdk2.listener.InitListener;
import com.kyzh.sdk2.listener.LogoutListener;
import com.kyzh.sdk2.listener.PayListener;

import java.io.IOException;
import java.io.InputStream;
import java.nio.charset.StandardCharsets;
import java.util.HashMap;
import java.util.Map;

public class SDK94wan extends Platform {

    private static final String TAG = "gyln_94wan";
    /**
     * Set after each successful logout, just before login() is called. The next login() or
     * logout() run that sees it clears it and returns without calling the library, so the login()
     * queued by the logout handler itself is consumed without starting a login.
     */
    private boolean isSwitchAccount = false;// 是否切换过账号

    public SDK94wan(Context mContext, SDKInterface sdkInterface) {
        super(mContext, sdkInterface);
        Log.i(TAG, "init");
        // Runs during construction, after super has stored mContext and sdkInterface and after
        // field initialisers, so isSwitchAccount is already false here.
        init();
    }

    /**
     * 渠道初始化
     */
    @Override
    public void init() {
        Log.e(TAG, "94wan-SDK初始化");
        try {
            // 获取配置文件
            InputStream inputStream = mContext.getAssets().open("gyln_94wan_config.json");

            // 使用 convertStreamToString 方法读取输入流为字符串
            String jsonString = convertStreamToString(inputStream);
            // An IOException from opening the asset goes to initFail, but a read error inside
            // convertStreamToString yields an empty string that is still parsed here.
            SDK94wanConfig config = GsonUtil.parseJsonToBean(jsonString, SDK94wanConfig.class);
            Log.i(TAG, "mContext:" + mContext);
            // Registered before KyzhLib.init. On an account change it closes the floating view
            // opened after server login, reports logout, and calls login() with isSwitchAccount
            // set, which that queued login run consumes.
            KyzhLib.setChangeAmountListener(new LogoutListener() {
                @Override
                public void success() {
                    KyzhLib.closeFloatingView((Activity) mContext);
                    isSwitchAccount = true;
                    sdkInterface.logoutResult(1, "注销成功");
                    login();
                }

                @Override
                public void error(String error) {
                    sdkInterface.logoutResult(-1, error);
                }
            });
            KyzhLib.init((Activity) mContext, config.getAPPID(), config.getLogin_key(), "", true, true, new InitListener() {
                @Override
                public void success() {
                    Toast.makeText(mContext, "初始化成功", Toast.LENGTH_SHORT).show();
                    // Delays initSuccess by 1000 ms after the toast; new Handler() binds to the
                    // looper of the thread running this callback.
                    new Handler().postDelayed(new Runnable() {
                        @Override
                        public void run() {
                            sdkInterface.initSuccess();
                        }
                    }, 1000);
                }

                @Override
                public void error() {
                    sdkInterface.initFail();
                }
            });
        } catch (IOException e) {
            e.printStackTrace();
            sdkInterface.initFail();
        }
    }

    /**
     * Sizes the buffer from available() and fills it with one read, then closes the stream and
     * decodes the bytes as UTF-8; on IOException it returns an empty string.
     */
    private String convertStreamToString(InputStream inputStream) {
        try {
            // 创建一个用于存储输入流数据的字节数组
            byte[] buffer = new byte[inputStream.available()];

            // 读取输入流数据到字节数组
            inputStream.read(buffer);

            // 关闭输入流
            inputStream.close();

            // 将字节数组转换为字符串
            return new String(buffer, StandardCharsets.UTF_8);
        } catch (IOException e) {
            e.printStackTrace();
            return "";
        }
    }

    /**
     * 渠道服务器登录
     *
     * @param sessionid 渠道服务器唯一标记
     */
    public void loginToServer(String sessionid) {
        ((Activity) mContext).runOnUiThread(new Runnable() {
            @Override
            public void run() {
                HashMap<String, String> hashMap = new HashMap<>();
                // The token from startLogin is sent as a one-entry map under the key sessionid,
                // turned into a string by GsonUtil.mapToJson.
                hashMap.put("sessionid", sessionid);
                loginToGYLN(mContext, GsonUtil.mapToJson(hashMap), new SDK94wanCallBack() {
                    @Override
                    public void callback() {
                        // Runs only after Platform.loginToGYLN gets a server response and has
                        // already reported loginResult 1.
                        KyzhLib.openFloatingView((Activity) mContext);
                    }
                });
            }
        });
    }

    /**
     * 渠道登录
     */
    @Override
    public void loginToGYLN(Context mContext, String channel_login_data, SDK94wanCallBack sdk94wanCallBack) {
        super.loginToGYLN(mContext, channel_login_data,sdk94wanCallBack);
    }

    /**
     * 调起登录
     */
    @Override
    public void login() {
        // Posted to the main looper even when already on it, so a login() called from a logout
        // handler runs after that handler returns.
        runOnUIThread(new Runnable() {
            @Override
            public void run() {
                Log.i(TAG, "login");
                if (isSwitchAccount) {
                    Log.w(TAG, "切换小号直接回调，无需再次拉起登录框");
                    isSwitchAccount = false;
                } else {
                    KyzhLib.startLogin(new AccountListener() {
                        @Override
                        public void success(String token, String uid) {
                            // Only the token is forwarded; uid is not used.
                            loginToServer(token);
                        }

                        @Override
                        public void error(String error) {
                            // Failure is reported with an empty Bundle rather than null.
                            sdkInterface.loginResult(-1, error, new Bundle());
                        }
                    });
                }
            }
        });
    }

    /**
     * 登出
     */
    @Override
    public void logout() {
        runOnUIThread(new Runnable() {
            public void run() {
                Log.i(TAG, "logout");
                if (isSwitchAccount) {
                    Log.w(TAG, "切换小号直接回调，无需退出");
                    isSwitchAccount = false;
                } else {
                    // Success repeats the account-change sequence from init (report logout, set
                    // isSwitchAccount, call login()) but does not close the floating view.
                    KyzhLib.logOut(new LogoutListener() {
                        @Override
                        public void success() {
                            isSwitchAccount = true;
                            sdkInterface.logoutResult(1, "注销成功");
                            login();
                        }

                        @Override
                        public void error(String error) {
                            sdkInterface.logoutResult(-1, error);
                        }
                    });
                }
            }
        });
    }

    /**
     * 调起支付
     */
    @Override
    public void pay(CchOrder cchOrder) {
        runOnUIThread(new Runnable() {
            public void run() {
                Log.i(TAG, "pay");
                // The amount is divided by 100 and sent as text, so "650" becomes 6.5f and is sent
                // as "6.5"; a null or non-numeric amount throws inside the posted runnable.
                float price = Float.parseFloat(cchOrder.getAmount()) / 100;
                KyzhLib.startPay((Activity) mContext, cchOrder.getCp_order_sn(), cchOrder.getServer_id(), price + "",
                        cchOrder.getRole_id(), cchOrder.getCp_order_sn(), new PayListener() {
                            @Override
                            public void error(String code) {
                                // Failure uses code 0 here rather than -1, with the library's code
                                // as the message; the orderId from success is not passed on.
                                sdkInterface.payResult(0, code, new Bundle());
                            }

                            @Override
                            public void success(String orderId) {
                                sdkInterface.payResult(1, "支付成功", new Bundle());
                            }
                        });
            }
        });
    }

    /**
     * 角色升级
     */
    @Override
    public void setRoleInfo(Map<String, String> map) {
        runOnUIThread(new Runnable() {
            public void run() {
                Log.i(TAG, "role");
                // Only a null or empty combat_number is replaced, by "0"; the other map values go
                // through as found, including null for missing keys, and the outcome is only
                // logged.
                KyzhLib.pushRoleInfo(
                        map.get("role_name"),
                        map.get("role_id"),
                        map.get("role_level"),
                        //战力
                        (map.get("combat_number") == null || map.get("combat_number").equals("") ? "0" : map.get("combat_number")),
                        //角色所在区服id
                        map.get("server_id"),
                        //角色所在区服名字
                        map.get("server_name"), new GuestLoginListener() {
                            @Override
                            public void success() {
                                Log91.e("上报成功");
                            }

                            @Override
                            public void error(String error) {
                                Log91.e("上报失败");
                            }
                        });
            }
        });
    }

    /**
     * 退出游戏
     */
    @Override
    public void exit() {
        runOnUIThread(new Runnable() {
            @Override
            public void run() {
                Log.i(TAG, "exit");
                AlertDialog.Builder builder = new AlertDialog.Builder(mContext);
                builder.setTitle("退出")
                        .setMessage("是否退出游戏?")
                        .setPositiveButton("确定", new DialogInterface.OnClickListener() {
                            @Override
                            public void onClick(DialogInterface dialog, int which) {
                                // 用户点击了"确定"按钮，执行真正的退出操作
                                Log.d(TAG, "退出游戏");
                                ((Activity) mContext).finish();
                                // Confirm finishes the activity, then kills the process and calls
                                // System.exit; the cancel button has no listener and only closes
                                // the dialog.
                                android.os.Process.killProcess(android.os.Process.myPid());
                                System.exit(0);
                            }
                        })
                        .setNegativeButton("取消", null)
                        .show();
            }
        });
    }

    /**
     * Always queues the runnable on the main looper with a fresh Handler, unlike
     * Activity.runOnUiThread, which runs inline when already on the UI thread.
     */
    public void runOnUIThread(final Runnable runnable) {
        new Handler(Looper.getMainLooper()).post(runnable);
    }
}
