package com.ellaro.lib.channel.bean;

/**
 * The game's order, filled from the game's JSON; amount is in cents.
 */
public class CchOrder {
    /**
     * Cents as text, e.g. "1990"; the SDK gets it as 19.9 yuan.
     */
    String amount;
    String cp_order_sn;
    String server_id;
    String role_id;

    public String getAmount() {
        return amount;
    }

    public String getCp_order_sn() {
        return cp_order_sn;
    }

    public String getServer_id() {
        return server_id;
    }

    public String getRole_id() {
        return role_id;
    }
}
