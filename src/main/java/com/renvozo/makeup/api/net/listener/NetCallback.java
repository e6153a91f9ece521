package com.renvozo.makeup.api.net.listener;

/**
 * Both hooks do nothing by default; subclasses override only what they need.
 */
public abstract class NetCallback<T> {

    public void onSuccess(int statusCode, T date) {
    }

    public void onFailure(int statusCode, final String responseString, final String throwable) {
    }
}
