package com.renvozo.libmtsns.Whatsapp;

import android.app.Activity;
import android.text.TextUtils;

import com.renvozo.libmtsns.framwork.b.b_2;
import com.renvozo.libmtsns.framwork.base.BasePlatform;

import java.io.File;

/**
 * Shares an image and/or text to WhatsApp by sending them to the app (action 7101): -1004 when
 * there is nothing to share, -1006 when the app isn't installed or can't take the share, -1001 once
 * the app is opened with it.
 */
public class PlatformWhatsapp extends BasePlatform {
    private static final String APP_PACKAGE = "com.whatsapp";
    private static final String APP_NAME = "WhatsApp";

    public PlatformWhatsapp(Activity activity) {
        super(activity);
    }

    /** k the image's path, l the text, b whether a failure is also shown as a toast. */
    public static class a_2 extends BaseRequestParams {
        public String k;
        public String l;
        public boolean b = true;

        @Override
        protected int getAction() {
            return 7101;
        }
    }

    @Override
    public void doAction(BaseRequestParams request) {
        if (!isContextValid() || !(request instanceof a_2)) {
            return;
        }
        a_2 params = (a_2) request;
        int action = params.getAction();
        File image = existingFile(params.k);
        if (image == null && TextUtils.isEmpty(params.l)) {
            fail(action, b_2.fromCode(getContext(), -1004), params.b, params.listener);
            return;
        }
        if (!isAppInstalled(APP_PACKAGE)) {
            fail(action, notInstalled(APP_NAME), params.b, params.listener);
            return;
        }
        try {
            getActivity().startActivity(sendIntent(APP_PACKAGE, params.l, image));
        } catch (RuntimeException e) {
            fail(action, notInstalled(APP_NAME), params.b, params.listener);
            return;
        }
        respond(action, -1001, params.listener);
    }
}
