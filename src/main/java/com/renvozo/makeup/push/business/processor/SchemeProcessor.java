/*
 * Base class for deep-link handlers. Subclasses implement process and return whether they handled
 * the Uri, and shouldFinish defaults to false. Shared helpers record the push id and the numeric
 * type, and read the outer-push flag from the current activity's launch intent.
 */
package com.renvozo.makeup.push.business.processor;

import android.app.Activity;
import android.net.Uri;
import android.text.TextUtils;

import com.renvozo.library.util.Debug.Debug;
import com.renvozo.makeup.push.record.PushIdRecorder;
import com.renvozo.makeup.push.core.PushManager;

public abstract class SchemeProcessor {

    private static final String LOG_TAG = "Debug_" + SchemeProcessor.class.getSimpleName();

    public void handleUri(Uri uri) {
        Debug.c(LOG_TAG, "uri:" + uri.toString());
        // The push id is recorded only when present and non-empty.
        String pushId = uri.getQueryParameter("push_id");
        if (!TextUtils.isEmpty(pushId)) {
            PushIdRecorder.record(pushId);
            uri.getQueryParameter("taskType");
        }
    }

    public boolean shouldFinish() {
        return false;
    }

    public boolean isFromOuterPush(Activity activity) {
        // Reads the "PARAM_FROM_OUTER_PUSH" extra from the activity's own launch intent, and gives
        // false when the extra is absent.
        return activity.getIntent().getBooleanExtra("PARAM_FROM_OUTER_PUSH", false);
    }

    public void recordType(Uri uri) {
        int type = -1;
        try {
            // Integer.parseInt throws NumberFormatException for null too, so a missing type is
            // logged like a malformed one and type stays -1.
            type = Integer.parseInt(uri.getQueryParameter("type"));
        } catch (NumberFormatException e) {
            Debug.c(LOG_TAG, "param:type is illegal");
        }
        // Only positive types are recorded: "type=5" records 5, while "type=0", negative values or
        // bad input record nothing.
        if (type > 0) {
            PushManager.getInstance().recordType(type);
        }
    }

    public abstract boolean process(Uri uri, Activity activity);
}
