package com.renvozo.libmtsns.framwork.i;

import android.app.Activity;
import android.content.Intent;
import android.os.Handler;
import android.os.Looper;

import com.renvozo.libmtsns.framwork.PlatformManager;
import com.renvozo.libmtsns.framwork.bean.SNSResponse;

import java.lang.ref.WeakReference;

/**
 * One SNS platform bound to an activity. A request runs when the platform is authorized, else
 * after authorizing; outcomes go to the request's listener or the platform's, on the main thread.
 * Action 65537 is login, 65538 logout.
 */
public abstract class BasePlatform {
    public static final int ACTION_LOGIN = 65537;
    public static final int ACTION_LOGOUT = 65538;

    private static final Handler MAIN = new Handler(Looper.getMainLooper());

    private final WeakReference<Activity> activityRef;
    private PlatformResultListener listener;
    private PlatformConfig config;

    public BasePlatform(Activity activity) {
        this.activityRef = new WeakReference<>(activity);
    }

    /** The parameters of one request. */
    public abstract static class BaseRequestParams {
        public PlatformResultListener listener;
        public String text;
        public String imagePath;

        protected abstract int getAction();
    }

    /** A request waiting for authorization; runs it once authorized. */
    public class BaseShareRequest {
        private final BaseRequestParams params;

        public BaseShareRequest(BaseRequestParams params) {
            this.params = params;
        }

        public BaseRequestParams getParams() {
            return params;
        }

        public void execute() {
            if (params != null) {
                doAction(params);
            }
        }

        public void onSuccess() {
            execute();
        }
    }

    public Activity getActivity() {
        return activityRef.get();
    }

    public Activity getContext() {
        return getActivity();
    }

    public boolean isContextValid() {
        Activity activity = getActivity();
        return activity != null && !activity.isFinishing();
    }

    public PlatformConfig getPlatformConfig() {
        if (config == null) {
            config = PlatformManager.getPlatformConfig(getContext(), getClass());
        }
        return config;
    }

    public void setListener(PlatformResultListener listener) {
        this.listener = listener;
    }

    public PlatformResultListener getListener() {
        return listener;
    }

    /** Runs a request, authorizing first when needed. */
    public void doRequest(BaseRequestParams params) {
        if (isAuthorized()) {
            doAction(params);
        } else {
            authorize(new BaseShareRequest(params));
        }
    }

    protected abstract void doAction(BaseRequestParams request);

    public boolean isAuthorized() {
        return true;
    }

    /** Authorizes, then runs the request (which may be null). */
    protected void authorize(BaseShareRequest request) {
        if (request != null) {
            request.execute();
        }
    }

    public void login() {
        authorize(null);
    }

    public void logout() {
    }

    public void onActivityResult(int requestCode, int resultCode, Intent data) {
    }

    public void setRequestTimeout(int timeoutInMs) {
    }

    public void cancel(int operation) {
    }

    protected SNSResponse getErrorResponse(int errorCode) {
        return SNSResponse.fromCode(getContext(), -1006);
    }

    protected SNSResponse getResponse(int operation) {
        return null;
    }

    /** To the platform's listener. */
    protected void callbackAction(int action, SNSResponse response) {
        callbackResult(action, response, null);
    }

    /** To the given listener, else the platform's. */
    protected void callbackResult(final int action, final SNSResponse response, PlatformResultListener target,
                                  final Object... data) {
        final PlatformResultListener l = target != null ? target : listener;
        if (l == null) {
            return;
        }
        runOnMain(new Runnable() {
            @Override
            public void run() {
                l.onPlatformStatus(BasePlatform.this, action, response, data);
            }
        });
    }

    protected void callbackProgress(final int action, final int progress, PlatformResultListener target) {
        final PlatformResultListener l = target != null ? target : listener;
        if (l == null) {
            return;
        }
        runOnMain(new Runnable() {
            @Override
            public void run() {
                l.onPlatformProgress(BasePlatform.this, action, progress);
            }
        });
    }

    protected void notifyResult(int action, SNSResponse response) {
        callbackAction(action, response);
    }

    protected void notifyStatus(int action, SNSResponse response, PlatformResultListener target) {
        callbackResult(action, response, target);
    }

    protected static void runOnMain(Runnable runnable) {
        if (Looper.myLooper() == Looper.getMainLooper()) {
            runnable.run();
        } else {
            MAIN.post(runnable);
        }
    }
}
