/*
 * Picks default share text for a platform from string resources.
 */
package com.renvozo.makeup.share.util;

import android.content.Context;
import android.text.TextUtils;

import com.renvozo.makeup.R;
import com.renvozo.makeup.platform.SharePlatform;

public class ShareTextHelper {

    public static String getShareContent(Context context, SharePlatform sp) {
        String content;
        // A null platform gets the default text. Otherwise the platform's own content wins, and
        // only when that is empty does the default apply, replaced by the Facebook/Instagram
        // variant for those two.
        if (sp == null) {
            content = context.getString(R.string.share_content_default);
        } else {
            content = sp.getShareContent();
            if (TextUtils.isEmpty(content)) {
                content = context.getString(R.string.share_content_default);
                if (SharePlatform.FACEBOOK == sp || SharePlatform.INSTAGRAM == sp) {
                    content = context.getString(R.string.share_content_default_fb_or_instagram);
                }
            }
        }
        return content;
    }

    /**
     * 获取默认分享对比文案
     *
     * @param sp 渠道
     * @return 默认文案
     */
    public static String getShareCompareContent(Context context, SharePlatform sp) {
        // The constant is compared first, so a null sp falls through to share_content_default, as
        // does any unlisted platform such as LINK.
        String content;
        if (SharePlatform.SINA == sp) {
            content = context.getString(R.string.share_compare_default_sina);
        } else if (SharePlatform.QQ_FRIEND == sp || SharePlatform.QQ_ZONE == sp) {
            content = context.getString(R.string.share_compare_default_qq);
        } else if (SharePlatform.FACEBOOK == sp || SharePlatform.INSTAGRAM == sp) {
            content = context.getString(R.string.share_compare_default_fb_or_instagram);
        } else {
            content = context.getString(R.string.share_content_default);
        }
        return content;
    }

}
