package com.renvozo.business.ads.core.data.bean;

import com.renvozo.webview.listener.MTCommandScriptListener;

/**
 * What the share dialog hands to the app's ShareCallback when a share item is tapped.
 */
public class ShareInfo extends BaseBean {
    private static final long serialVersionUID = 1L;

    private String shareTitle;
    private String shareText;
    private String shareImage;
    private String shareLink;
    /**
     * The share item tapped, e.g. "Share_Link".
     */
    private String type;
    private transient MTCommandScriptListener.ShareCallback shareCallback;

    public String getShareTitle() {
        return shareTitle;
    }

    public void setShareTitle(String shareTitle) {
        this.shareTitle = shareTitle;
    }

    public String getShareText() {
        return shareText;
    }

    public void setShareText(String shareText) {
        this.shareText = shareText;
    }

    public String getShareImage() {
        return shareImage;
    }

    public void setShareImage(String shareImage) {
        this.shareImage = shareImage;
    }

    public String getShareLink() {
        return shareLink;
    }

    public void setShareLink(String shareLink) {
        this.shareLink = shareLink;
    }

    public String getType() {
        return type;
    }

    public void setType(String type) {
        this.type = type;
    }

    public MTCommandScriptListener.ShareCallback getShareCallback() {
        return shareCallback;
    }

    public void setShareCallback(MTCommandScriptListener.ShareCallback shareCallback) {
        this.shareCallback = shareCallback;
    }

    @Override
    public String toString() {
        return "ShareInfo{" + "shareTitle='" + shareTitle + '\'' + ", shareText='" + shareText + '\'' + ", shareImage='"
                + shareImage + '\'' + ", shareLink='" + shareLink + '\'' + ", type='" + type + '\'' + '}';
    }
}
