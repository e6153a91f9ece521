/*
 * Starts nothing and always returns false, so the link is reported as not handled.
 */
package com.renvozo.makeup.push.business.processor;

import android.app.Activity;
import android.net.Uri;

public class NoOpProcessor extends SchemeProcessor{

    @Override
    public boolean process(Uri uri, Activity activity) {
        return false;
    }
}
