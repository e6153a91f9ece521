// Stand-in for the OAuth 1.0a client the Tumblr platform uses (com.taldador auth/conf, a renamed client library not available here).
// An access token, its secret and the user it belongs to.
package com.taldador.auth;

public class AccessToken {
    private final String token;
    private final String tokenSecret;
    private final long userId;
    private String screenName;

    public AccessToken(String token, String tokenSecret, long userId) {
        this.token = token;
        this.tokenSecret = tokenSecret;
        this.userId = userId;
    }

    public AccessToken(String token, String tokenSecret, long userId, String screenName) {
        this(token, tokenSecret, userId);
        this.screenName = screenName;
    }

    public String getToken() {
        return token;
    }

    public String getTokenSecret() {
        return tokenSecret;
    }

    public long getUserId() {
        return userId;
    }

    public String getScreenName() {
        return screenName;
    }
}
