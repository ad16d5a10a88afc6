/*
 * Keeps the channel login renewed: one main-looper Runnable re-sends
 * ChannelManager.channel_login_data every INTERVAL and stores each reply as
 * ChannelManager.userInfo. On the first failure it stops itself and reports login code -1 to the
 * game through ChannelProxy's platform.
 */
package com.ellaro.lib.channel.utils;

import android.os.Handler;
import android.os.Looper;

import com.ellaro.lib.channel.bean.ChannelLogin;
import com.ellaro.lib.channel.core.ChannelManager;
import com.ellaro.lib.channel.core.ChannelProxy;
import com.ellaro.lib.channel.net.ChannelHttpUtils;
import com.ellaro.lib.net.JsonCallback;

/**
 * Token polling: re-sends the channel login data at a fixed interval while the server accepts it.
 */
public class TokenPresenter {
    /**
     * 60 000 ms, so the first renewal goes out one minute after startSDKPolling, not at once.
     */
    public static final long INTERVAL = 60 * 1000;
    private static TokenPresenter presenter;
    private final Handler handler = new Handler(Looper.getMainLooper());
    private final Runnable check = new Runnable() {
        @Override
        public void run() {
            // Posted before the request so the pace does not depend on when the reply arrives.
            handler.postDelayed(this, INTERVAL);
            ChannelHttpUtils.channelLogin(ChannelManager.channel_login_data, new JsonCallback<ChannelLogin>() {
                @Override
                public void onError(Exception e) {
                    // Also drops the run posted at the start of this pass, so polling ends until
                    // startSDKPolling is called again.
                    handler.removeCallbacks(check);
                    ChannelProxy.getInstance().platform.sdkInterface.loginResult(-1, "渠道登录失败", null);
                }

                @Override
                public void onResponse(ChannelLogin channelLogin) {
                    ChannelManager.userInfo = channelLogin;
                }
            });
        }
    };

    public static TokenPresenter getPresenter() {
        if (presenter == null) {
            presenter = new TokenPresenter();
        }
        return presenter;
    }

    /**
     * Starts the polling, or restarts it; never two at once.
     */
    public void startSDKPolling() {
        handler.removeCallbacks(check);
        handler.postDelayed(check, INTERVAL);
    }
}
