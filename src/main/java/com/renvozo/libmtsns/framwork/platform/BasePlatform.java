package com.renvozo.libmtsns.framwork.platform;

import android.app.Activity;

import com.renvozo.libmtsns.framwork.i.PlatformResultListener;
import com.renvozo.libmtsns.framwork.response.SNSResponse;

/**
 * A platform that hands content to another app: each request (text and/or an image) is
 * processed at once and its outcome reported with the request's action.
 */
public abstract class BasePlatform extends com.renvozo.libmtsns.framwork.i.BasePlatform {

    public BasePlatform(Activity activity) {
        super(activity);
    }

    /** What to share: text and/or an image. */
    public abstract static class BaseRequestParams extends com.renvozo.libmtsns.framwork.i.BasePlatform.BaseRequestParams {
    }

    @Override
    protected final void doAction(com.renvozo.libmtsns.framwork.i.BasePlatform.BaseRequestParams request) {
        if (request instanceof BaseRequestParams) {
            processRequest((BaseRequestParams) request);
        }
    }

    public abstract boolean isAvailable();

    protected abstract SNSResponse createFailureResult(int code);

    protected abstract void processRequest(BaseRequestParams params);

    protected abstract void onRequestResult(BaseShareRequest request);

    public abstract void onStatusChange(int newStatus);

    public abstract void onPause();

    /** To the request's listener, else the platform's. */
    protected void notifyResponse(int action, SNSResponse response, PlatformResultListener listener) {
        callbackResult(action, response, listener);
    }
}
