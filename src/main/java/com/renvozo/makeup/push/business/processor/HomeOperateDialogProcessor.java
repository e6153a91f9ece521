/*
 * Opens home with the url query parameter stored as the operate-dialog address in HomeExtra. It
 * returns false and starts nothing when url is missing or empty.
 */
package com.renvozo.makeup.push.business.processor;

import android.app.Activity;
import android.net.Uri;
import android.text.TextUtils;

import com.renvozo.library.util.Debug.Debug;
import com.renvozo.makeup.home.activity.HomeExtra;
import com.renvozo.makeup.home.activity.MakeupMainActivity;

public class HomeOperateDialogProcessor extends SchemeProcessor{

    private static final String LOG_TAG = "Debug_" + HomeOperateDialogProcessor.class.getSimpleName();

    @Override
    public boolean process(Uri uri, Activity activity) {
        String url = uri.getQueryParameter("url");
        if(TextUtils.isEmpty(url)){
            Debug.c(LOG_TAG, "open HomeOperateDialog field,url is empty");
            return false;
        }
        Debug.c(LOG_TAG, "url=" + url);
        HomeExtra extra = new HomeExtra();
        extra.mOuterPushOperateDialogUrl = url;
        // There is no outer-push check here; home is always started through startWithExtra.
        MakeupMainActivity.startWithExtra(activity,extra);
        return true;
    }
}
