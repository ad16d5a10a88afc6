package com.kyzh.sdk2.listener;

/** Stand-in for the 94wan (kyzh) SDK, which no registry serves. */
public interface InitListener {
    void success();

    void error();
}
