/*
 * Holds the Tumblr OAuth settings: the fixed request, authorize and access-token endpoints, the
 * verifier query parameter, and the app secret and redirect URL set from outside.
 */
package com.renvozo.libmtsns.Tumblr;

import com.renvozo.libmtsns.framwork.i.PlatformConfig;
import com.renvozo.libmtsns.framwork.security.SecretDecoder;

public class PlatformTumblrConfig extends PlatformConfig {
    /**
     * Read from the redirect URL by PlatformTumblr; TumblrLoginActivity also looks for it as a
     * substring to tell a granted redirect from a denied one.
     */
    public final static String URL_TUMBLR_OAUTH_VERIFIER = "oauth_verifier";

	// tumblr 请求key的URL
	public final static String REQUEST_URL = "https://www.tumblr.com/oauth/request_token";
	// 上面URL返回的Token，用这个Token来向如下URL请求授权
	public final static String AUTHORIZE_URL = "https://www.tumblr.com/oauth/authorize";
	// tumblr 请求access token的URL
	public final static String ACCESS_TOKEN_URL = "https://www.tumblr.com/oauth/access_token";

	private String AppSecret;
	private String RediretUrl;

    public String getAppSecret() {
        // The secret is decoded on every read, so setAppSecret has to receive the encoded form.
        return SecretDecoder.decode(AppSecret, false);
    }

    /**
     * TumblrLoginActivity matches each navigated URL against this value to detect the end of the
     * login flow.
     */
    public String getRediretUrl() {
        return RediretUrl;
    }

    public void setAppSecret(String appSecret) {
        AppSecret = appSecret;
    }

    public void setRediretUrl(String rediretUrl) {
        RediretUrl = rediretUrl;
    }
}
