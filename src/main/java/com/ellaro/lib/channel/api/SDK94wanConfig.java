/*
 * Holds the APPID and Login_key parsed from the JSON config asset; SDK94wan passes both to
 * KyzhLib.init.
 */
package com.ellaro.lib.channel.api;

public class SDK94wanConfig {
    String APPID;
    String Login_key;

    public String getAPPID() {
        return APPID;
    }

    public void setAPPID(String APPID) {
        this.APPID = APPID;
    }

    public String getLogin_key() {
        return Login_key;
    }

    public void setLogin_key(String login_key) {
        Login_key = login_key;
    }
}
