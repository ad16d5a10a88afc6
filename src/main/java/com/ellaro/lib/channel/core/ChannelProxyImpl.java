package com.ellaro.lib.channel.core;

import android.app.Activity;

import com.ellaro.plugin.bridge.SDKInterface;

/**
 * 渠道代理基类: the game reaches the channel through platform.
 */
public abstract class ChannelProxyImpl {
    public Platform platform;

    /**
     * The callbacks given here are later reached as platform.sdkInterface.
     */
    public abstract void init(Activity mContext, SDKInterface sdkInterface);
}
