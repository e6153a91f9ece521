package com.renvozo.libmtsns.Facebook;

/**
 * The request types the Facebook platform takes: share photos 6001, login 6002, app invite 6003,
 * share link 6004, fetch pages 6006, post feed 6007, revoke permissions 6008.
 */
public final class PlatformFacebookSSOShare {
    public static final int[] SUPPORTED_REQUEST_TYPES = {6001, 6002, 6003, 6004, 6006, 6007, 6008};

    private PlatformFacebookSSOShare() {
    }
}
