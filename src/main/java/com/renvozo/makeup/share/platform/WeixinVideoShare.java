/*
 * Runs the same WeixinShare flow, with isVideo reporting true for both share forms.
 */
package com.renvozo.makeup.share.platform;

public class WeixinVideoShare extends WeixinShare {

    @Override
    protected boolean isVideo() {
        return true;
    }
}
