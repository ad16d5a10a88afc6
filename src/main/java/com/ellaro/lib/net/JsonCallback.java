package com.ellaro.lib.net;

/**
 * Result of a JSON request, called on the main thread.
 */
public interface JsonCallback<T> {
    /**
     * ChannelHttpUtils calls exactly one of the two per request.
     */
    void onError(Exception e);

    void onResponse(T response);
}
