package com.torverex.base.callback;

/**
 * The outcome of an asynchronous load.
 */
public interface ResultCallback<T> {
    void onSuccess(T data);

    void onFailure();
}
