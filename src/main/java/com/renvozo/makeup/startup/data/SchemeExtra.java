package com.renvozo.makeup.startup.data;

/**
 * The URI a launch carries and where it came from.
 */
public class SchemeExtra {

    public String url;

    /** The URI is one of the app's outer schemes, opened by another app or a web page. */
    public boolean isFromOuterScheme;

    /** The launch comes from an outer push notification. */
    public boolean isFromOuterPush;

    /** The push type of an outer push launch, -1 when absent. */
    public int outerPushType = -1;

    @Override
    public String toString() {
        return "SchemeExtra{url=" + url + ", isFromOuterScheme=" + isFromOuterScheme
                + ", isFromOuterPush=" + isFromOuterPush + ", outerPushType=" + outerPushType + "}";
    }
}
