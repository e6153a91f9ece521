package com.renvozo.business.ads.meitu.ui.activity;

import android.app.Activity;
import android.content.Context;
import android.content.Intent;

/**
 * The H5 page of an ad link (link type 1): the landing page with the ad's statistics ids.
 */
public class WebViewActivity extends AdActivity2 {

    /**
     * @param url        the page to open
     * @param reqPageId  the page id of the link
     * @param pageId     the ad position id
     * @param did        the ad idea id
     * @param dealId     the event id
     * @param unlockUrl  the ad id
     */
    public static void launch(Context context, String url, String reqPageId, String pageId, String did,
            String dealId, String unlockUrl) {
        Intent intent = new Intent(context, WebViewActivity.class);
        intent.putExtra("open_url", url);
        intent.putExtra("page_id", reqPageId);
        intent.putExtra("ad_position_id", pageId);
        intent.putExtra("idea_id", did);
        intent.putExtra("event_id", dealId);
        intent.putExtra("ad_id", unlockUrl);
        if (!(context instanceof Activity)) {
            intent.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
        }
        context.startActivity(intent);
    }
}
