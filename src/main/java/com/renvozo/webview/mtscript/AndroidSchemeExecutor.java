package com.renvozo.webview.mtscript;

import android.content.ActivityNotFoundException;
import android.content.Context;
import android.content.Intent;
import android.net.Uri;
import android.text.TextUtils;

import com.renvozo.webview.utils.Utils;

import java.net.URISyntaxException;

/**
 * Links for other apps: phone, mail, text, maps and market links, and intent: urls.
 */
public final class AndroidSchemeExecutor {
    private static final String TAG = "AndroidSchemeExecutor";

    private AndroidSchemeExecutor() {
    }

    /** Opens a known Android link; false for any other url. */
    public static boolean execute(Context context, String url) {
        if (TextUtils.isEmpty(url)) {
            return false;
        }
        String scheme = Uri.parse(url).getScheme();
        if (scheme == null) {
            return false;
        }
        switch (scheme) {
            case "tel":
                return start(context, new Intent(Intent.ACTION_DIAL, Uri.parse(url)));
            case "mailto":
                return start(context, new Intent(Intent.ACTION_SENDTO, Uri.parse(url)));
            case "sms":
            case "smsto":
            case "geo":
            case "market":
                return start(context, new Intent(Intent.ACTION_VIEW, Uri.parse(url)));
            case "intent":
                try {
                    Intent intent = Intent.parseUri(url, Intent.URI_INTENT_SCHEME);
                    intent.addCategory(Intent.CATEGORY_BROWSABLE);
                    intent.setComponent(null);
                    intent.setSelector(null);
                    return start(context, intent);
                } catch (URISyntaxException e) {
                    Utils.w(TAG, "bad intent url: " + url);
                    return true;
                }
            default:
                return false;
        }
    }

    /** Hands the url to whatever app views it. */
    public static boolean executeActionView(Context context, String url) {
        return !TextUtils.isEmpty(url) && start(context, new Intent(Intent.ACTION_VIEW, Uri.parse(url)));
    }

    private static boolean start(Context context, Intent intent) {
        try {
            context.startActivity(intent);
        } catch (ActivityNotFoundException e) {
            Utils.w(TAG, "no activity for " + intent);
        }
        return true;
    }
}
