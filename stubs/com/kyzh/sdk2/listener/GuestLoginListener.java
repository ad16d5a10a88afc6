package com.kyzh.sdk2.listener;

/** Stand-in for the 94wan (kyzh) SDK, which no registry serves. */
public interface GuestLoginListener {
    void success();

    void error(String error);
}
