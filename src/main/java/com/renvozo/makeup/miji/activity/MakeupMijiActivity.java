package com.renvozo.makeup.miji.activity;

import android.content.Context;
import android.content.Intent;

import com.renvozo.makeup.common.webview.CommonWebViewExtra;
import com.renvozo.makeup.common.webview.MakeupCommonWebViewActivity;

/**
 * A makeup tips (miji) page, shown in the app's web page screen.
 */
public class MakeupMijiActivity extends MakeupCommonWebViewActivity {

    public static Intent createIntent(Context context, String url, String title, String from) {
        CommonWebViewExtra extra = new CommonWebViewExtra();
        extra.mUrl = url;
        extra.mTitle = title;
        extra.mFrom = from;
        Intent intent = MakeupCommonWebViewActivity.createIntent(context, extra);
        intent.setClass(context, MakeupMijiActivity.class);
        return intent;
    }
}
