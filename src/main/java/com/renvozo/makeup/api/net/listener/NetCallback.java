/*
 * Base for network result callbacks; both hooks do nothing unless overridden.
 */
package com.renvozo.makeup.api.net.listener;

public abstract class NetCallback<T> {

    public void handleResult(int statusCode, T response) {
    }

    public void onException(int statusCode, final String response, final String errorType) {
    }
}
