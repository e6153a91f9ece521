package com.renvozo.libmtsns.framwork.core;

import android.app.Activity;
import android.content.Intent;

import com.renvozo.libmtsns.framwork.i.PlatformConfig;
import com.renvozo.libmtsns.framwork.response.SNSResponse;

/**
 * A platform driven by typed requests (request types) with its own session: a request runs when
 * the session is valid, else after logging in again (logout(request) clears the session and logs
 * in, then the request runs).
 */
public abstract class BasePlatform extends com.renvozo.libmtsns.framwork.i.BasePlatform {

    public BasePlatform(Activity activity) {
        super(activity);
    }

    /** The parameters of one request of a request type. */
    public abstract static class BaseRequestParams extends com.renvozo.libmtsns.framwork.i.BasePlatform.BaseRequestParams {
        public PlatformResultListener listener;

        protected abstract int getRequestType();

        @Override
        protected int getAction() {
            return getRequestType();
        }
    }

    /** A request waiting for a new login. */
    public class BaseShareRequest extends com.renvozo.libmtsns.framwork.i.BasePlatform.BaseShareRequest {
        public BaseShareRequest(BaseRequestParams params) {
            super(params);
        }
    }

    public PlatformConfig getConfig() {
        return getPlatformConfig();
    }

    public boolean isAvailable() {
        return isContextValid();
    }

    @Override
    public void doRequest(com.renvozo.libmtsns.framwork.i.BasePlatform.BaseRequestParams params) {
        if (isSessionValid()) {
            doAction(params);
        } else {
            logout(new BaseShareRequest((BaseRequestParams) params));
        }
    }

    @Override
    protected final void doAction(com.renvozo.libmtsns.framwork.i.BasePlatform.BaseRequestParams request) {
        if (request instanceof BaseRequestParams) {
            dispatchRequest((BaseRequestParams) request);
        }
    }

    @Override
    public boolean isAuthorized() {
        return isSessionValid();
    }

    /** Logs in anew. */
    @Override
    public void login() {
        logout(new BaseShareRequest(null));
    }

    @Override
    public void onActivityResult(int requestCode, int resultCode, Intent data) {
        handleActivityResult(requestCode, resultCode, data);
    }

    @Override
    public void cancel(int operation) {
        cancelRequest(operation);
    }

    protected abstract SNSResponse createResponse(int requestType);

    public abstract void handleActivityResult(int requestCode, int resultCode, Intent data);

    protected abstract void dispatchRequest(BaseRequestParams request);

    /** Clears the session and logs in again; the request runs after the login. */
    protected abstract void logout(BaseShareRequest request);

    public abstract int[] getSupportedRequestTypes();

    public abstract void logoutAll();

    public abstract void cancelRequest(int requestType);

    public abstract boolean isSessionValid();

    /** To the request's listener, else the platform's. */
    protected void sendResponse(int requestType, SNSResponse response, com.renvozo.libmtsns.framwork.i.PlatformResultListener listener,
                                Object... data) {
        callbackResult(requestType, response, listener, data);
    }

    /** To the platform's listener. */
    protected void notifyResponse(int action, SNSResponse response) {
        callbackAction(action, response);
    }
}
