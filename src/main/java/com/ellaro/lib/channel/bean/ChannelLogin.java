/*
 * Holds the channel server's login reply; Gson fills these fields from JSON keys with exactly
 * these snake_case names.
 */
package com.ellaro.lib.channel.bean;

/**
 * The channel server's login reply.
 */
public class ChannelLogin {
    String uid;
    String auth;
    String login_url;

    public String getUid() {
        return uid;
    }

    public String getAuth() {
        return auth;
    }

    public String getLogin_url() {
        return login_url;
    }
}
