/*
 * Holds the inputs of one share request. The constructor is private, so it is built only through
 * the static factory methods. Each factory fills a different subset of fields and leaves the rest
 * null. Each platform handler reads only the fields it needs, for example the link and image URL
 * for QQ or the local path for the system chooser.
 */
package com.renvozo.makeup.share.platform;

public class ShareParams {

    private String localImagePath;
    private String shareTitle;
    private String shareContent;
    private String linkUrl;
    private String imageUrl;
    private String text;
    /**
     * The Weibo handler uses this as both the width and the height bound when it loads the local
     * image. No factory changes it, so it stays 1280.
     */
    private int sharePicSize = 1280;

    private ShareParams() {
    }

    public String getLocalImagePath() {
        return localImagePath;
    }

    /**
     * The only setter. The Weibo handler uses it to fold the link into the content for one send
     * and then restores the earlier value.
     */
    public void setShareContent(String shareContent) {
        this.shareContent = shareContent;
    }

    public String getShareTitle() {
        return shareTitle;
    }

    public String getShareContent() {
        return shareContent;
    }

    public String getLinkUrl() {
        return linkUrl;
    }

    public String getImageUrl() {
        return imageUrl;
    }

    public int getSharePicSize() {
        return sharePicSize;
    }

    public String getText() {
        return text;
    }

    @Override
    public String toString() {
        // The text field is left out of this string.
        return "ShareParams{" +
                "mLocalImagePath='" + localImagePath + '\'' +
                ", mShareTitle='" + shareTitle + '\'' +
                ", mShareContent='" + shareContent + '\'' +
                ", mLinkUrl='" + linkUrl + '\'' +
                ", mImageUrl='" + imageUrl + '\'' +
                ", mSharePicSize=" + sharePicSize +
                '}';
    }

    public static class ShareParamsFactory {

        /**
         * Sets only text, which the QZone direct text share reads. The other handlers shown here
         * use the content, link and image fields.
         */
        public static ShareParams fromText(String content) {
            ShareParams params = new ShareParams();
            params.text = content;
            return params;
        }

        public static ShareParams fromContentAndPath(String content,String path) {
            ShareParams params = new ShareParams();
            params.shareContent = content;
            params.localImagePath = path;
            return params;
        }

        public static ShareParams fromTitleContentPath(String title, String content, String path) {
            ShareParams params = new ShareParams();
            params.shareTitle = title;
            params.shareContent = content;
            params.localImagePath = path;
            return params;
        }

        /**
         * With a non-empty link, QQ sends a web page share that uses imageUrl as its picture
         * instead of a local path.
         */
        public static ShareParams fromTitleContentLinkImage(String title, String content, String link, String imageurl) {
            ShareParams params = new ShareParams();
            params.shareTitle = title;
            params.shareContent = content;
            params.linkUrl = link;
            params.imageUrl = imageurl;
            return params;
        }

        public static ShareParams fromContentAndLink(String content, String link) {
            ShareParams params = new ShareParams();
            params.shareContent = content;
            params.linkUrl = link;
            return params;
        }

        public static ShareParams fromContentLinkImage(String content, String link,String imageurl) {
            ShareParams params = new ShareParams();
            params.shareContent = content;
            params.linkUrl = link;
            params.imageUrl = imageurl;
            return params;
        }

        /**
         * Carries both a link and a local path. Weibo appends the link to the text and still
         * attaches the local image.
         */
        public static ShareParams fromTitleContentLinkPath(String title, String content, String link, String path) {
            ShareParams params = new ShareParams();
            params.shareTitle = title;
            params.shareContent = content;
            params.linkUrl = link;
            params.localImagePath = path;
            return params;
        }

        public static ShareParams fromContentLinkPath(String content, String link, String path) {
            ShareParams params = new ShareParams();
            params.shareContent = content;
            params.linkUrl = link;
            params.localImagePath = path;
            return params;
        }

    }
}
