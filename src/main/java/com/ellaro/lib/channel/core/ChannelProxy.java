/*
 * Lazily created singleton proxy that binds the channel layer to the SDK94wan platform.
 */
package com.ellaro.lib.channel.core;

import android.app.Activity;

import com.ellaro.lib.channel.api.SDK94wan;
import com.ellaro.plugin.bridge.SDKInterface;

/**
 * 渠道代理类
 */
public class ChannelProxy extends ChannelProxyImpl {

    public static ChannelProxy proxy;

    public static ChannelProxy getInstance() {
        if (proxy == null) {
            proxy = new ChannelProxy();
        }
        return proxy;
    }

    /**
     * 初始化渠道平台
     */
    @Override
    public void init(Activity mContext, SDKInterface sdkInterface) {
        // Each call builds a new SDK94wan, whose constructor runs channel initialisation at once,
        // and replaces the inherited platform.
        platform = new SDK94wan(mContext,sdkInterface);
    }
}
