package com.ellaro.lib.channel.core;

import com.ellaro.lib.channel.bean.ChannelLogin;

/**
 * The last channel login: the data sent to the channel server and its reply.
 */
public class ChannelManager {
    /**
     * TokenPresenter re-sends this as is; each accepted reply replaces userInfo.
     */
    public static String channel_login_data;
    public static ChannelLogin userInfo;
}
