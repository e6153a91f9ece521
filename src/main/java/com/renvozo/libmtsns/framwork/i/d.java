package com.renvozo.libmtsns.framwork.i;

import android.app.Activity;

/**
 * A share platform as the share handlers drive it: a(listener) sets the listener its outcomes go
 * to, b(request) runs a request.
 */
public abstract class d extends BasePlatform {

    public d(Activity activity) {
        super(activity);
    }

    public void a(e listener) {
        setListener(listener);
    }

    public void b(BaseRequestParams request) {
        doAction(request);
    }

    /** Runs a request at once; the platform reports its outcome under the request's action. */
    @Override
    public abstract void doAction(BaseRequestParams request);
}
