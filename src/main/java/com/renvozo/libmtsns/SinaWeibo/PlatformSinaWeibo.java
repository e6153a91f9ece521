package com.renvozo.libmtsns.SinaWeibo;

import android.app.Activity;

import com.renvozo.libmtsns.framwork.b.b_2;
import com.renvozo.libmtsns.framwork.base.BasePlatform;
import com.renvozo.libmtsns.framwork.i.PlatformResultListener;
import com.renvozo.makeup.R;

/**
 * Sina Weibo. Signing in goes through Weibo's SDK, which can't be had here: it answers -1006 (under
 * the login action), with the "not installed" text when Weibo isn't installed.
 */
public class PlatformSinaWeibo extends BasePlatform {
    protected static final String WEIBO_PACKAGE = "com.sina.weibo";
    protected static final String APP_NAME = "Weibo";

    public PlatformSinaWeibo(Activity activity) {
        super(activity);
    }

    @Override
    public void doAction(BaseRequestParams request) {
    }

    @Override
    protected void authorize(BaseShareRequest request) {
        PlatformResultListener listener = request == null || request.getParams() == null ? null
                : request.getParams().listener;
        if (!isAppInstalled(WEIBO_PACKAGE)) {
            respond(ACTION_LOGIN, notInstalled(APP_NAME), listener);
        } else {
            respond(ACTION_LOGIN, new b_2(-1006, getContext().getString(R.string.login_fail)), listener);
        }
    }
}
