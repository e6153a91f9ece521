/*
 * Result callback for RequestRunnable: a success value, or an error code with an optional message.
 */
package com.renvozo.library.optimus.net.request;

import android.support.annotation.Nullable;

public interface RequestCallback<T> {
    void onSuccess(T data);

    void onError(int errCode, @Nullable String errMsg);
}
