/*
 * Single-method callback that Platform.loginToGYLN runs after a successful channel login.
 */
package com.ellaro.lib.channel.api;

public interface SDK94wanCallBack {
    void callback();
}
