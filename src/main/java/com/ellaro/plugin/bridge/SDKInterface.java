package com.ellaro.plugin.bridge;

import android.os.Bundle;

/**
 * The game's callbacks, handed in by the game through ChannelProxy.init.
 */
public interface SDKInterface {
    void initSuccess();

    void initFail();

    /**
     * Code 1 on success; -1 with null data when the channel login fails.
     */
    void loginResult(int code, String msg, Bundle data);

    void logoutResult(int code, String msg);

    void payResult(int code, String msg, Bundle data);
}
