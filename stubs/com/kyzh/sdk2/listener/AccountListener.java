package com.kyzh.sdk2.listener;

/** Stand-in for the 94wan (kyzh) SDK, which no registry serves. */
public interface AccountListener {
    void success(String token, String uid);

    void error(String error);
}
