/*
 * Base class for channel platforms: subclasses implement init, login, pay, logout, exit and role
 * reporting, and may override lifecycle hooks that do nothing by default. The shared server login
 * posts the channel login data through ChannelHttpUtils and reports the outcome to the plugin
 * through sdkInterface. On success it stores the login data and user info in ChannelManager,
 * starts token polling and only then runs the subclass callback.
 */
package com.ellaro.lib.channel.core;

import android.content.Context;
import android.content.Intent;
import android.os.Bundle;

import com.ellaro.lib.channel.api.SDK94wanCallBack;
import com.ellaro.lib.channel.bean.CchOrder;
import com.ellaro.lib.channel.bean.ChannelLogin;
import com.ellaro.lib.channel.net.ChannelHttpUtils;
import com.ellaro.lib.channel.utils.TokenPresenter;
import com.ellaro.lib.net.JsonCallback;
import com.ellaro.lib.utils.ToastUtil;
import com.ellaro.plugin.bridge.SDKInterface;

import java.util.Map;

public abstract class Platform {
    /**
     * Static, so every Platform instance shares the context of the most recently constructed one.
     */
    protected static Context mContext = null;
    public SDKInterface sdkInterface = null;


    public Platform(Context mContext, SDKInterface sdkInterface) {
        // Assigning through this still writes the static field, replacing the context for all
        // instances.
        this.mContext = mContext;
        this.sdkInterface = sdkInterface;
    }

    /**
     * 渠道初始化
     */
    public abstract void init();

    /**
     * 渠道登录
     */
    public void loginToGYLN(final Context context, final String channel_login_data, SDK94wanCallBack sdk94wanCallBack) {
        ChannelHttpUtils.channelLogin(channel_login_data, new JsonCallback<ChannelLogin>() {

            @Override
            public void onError(Exception e) {
                // Failure shows the exception message and reports -1 with a null Bundle, so
                // loginResult receivers must accept null; the callback is not run.
                ToastUtil.makeText(context, e.getMessage());
                sdkInterface.loginResult(-1, "渠道登录失败", null);
            }

            @Override
            public void onResponse(ChannelLogin channelLogin) {
                // Stored before loginResult is sent, so ChannelManager already holds the data when
                // the result is delivered.
                ChannelManager.channel_login_data = channel_login_data;
                ChannelManager.userInfo = channelLogin;
                //输出给插件
                Bundle bundle = new Bundle();
                // Values from the response go in unchanged under plugin_ keys, null included.
                bundle.putString("plugin_userId", channelLogin.getUid());
                bundle.putString("plugin_auth", channelLogin.getAuth());
                bundle.putString("plugin_loginUrl", channelLogin.getLogin_url());
                sdkInterface.loginResult(1, "登录成功", bundle);
                //用户信息获取成功后开启token轮询校验
                TokenPresenter.getPresenter().startSDKPolling();
                // Runs last, after loginResult and the polling start; a null callback throws a
                // NullPointerException here.
                sdk94wanCallBack.callback();
            }
        });
    }

    /**
     * 渠道登录
     */
    public void payGYLN(final Context context, final String channel_login_data) {
        ChannelHttpUtils.channelLogin(channel_login_data, new JsonCallback<ChannelLogin>() {

            @Override
            public void onError(Exception e) {
                sdkInterface.loginResult(-1, "渠道登录失败", null);
            }

            @Override
            public void onResponse(ChannelLogin channelLogin) {
            }
        });
    }

    /**
     * 调起登录
     */
    public abstract void login();

    /**
     * 调起支付
     */
    public abstract void pay(CchOrder cchOrder);

    /**
     * 登出
     */
    public abstract void logout();

    /**
     * 退出游戏
     */
    public abstract void exit();

    /**
     * 角色升级
     */
    public abstract void setRoleInfo(Map<String, String> data);

    /**
     * 部分渠道需要实现该接口
     */
    public void onStart() {

    }

    /**
     * 部分渠道需要实现该接口
     */
    public void onRestart() {
    }

    /**
     * 部分渠道需要实现该接口
     */
    public void onResume() {

    }

    /**
     * 部分渠道需要实现该接口
     */
    public void onPause() {

    }

    /**
     * 部分渠道需要实现该接口
     */
    public void onRequestPermissionsResult(int requestCode, String[] permissions, int[] grantResults) {

    }

    /**
     * 部分渠道需要实现该接口
     */
    public void onStop() {

    }

    /**
     * 部分渠道需要实现该接口
     */
    public void onDestroy() {

    }

    /**
     * 部分渠道需要实现该接口
     */
    public void onNewIntent(Intent intent) {

    }


    /**
     * 部分渠道需要实现该接口
     */
    public void onActivityResult(int requestCode, int resultCode, Intent data) {

    }

}
