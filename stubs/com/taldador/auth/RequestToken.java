// Stand-in for the OAuth 1.0a client the Tumblr platform uses (com.taldador auth/conf, a renamed client library not available here).
// A request token and its secret; the user authorizes it at the provider's authorization address.
package com.taldador.auth;

public class RequestToken {
    private final String token;
    private final String tokenSecret;
    private final String authorizationURL;

    public RequestToken(String token, String tokenSecret, String authorizationURL) {
        this.token = token;
        this.tokenSecret = tokenSecret;
        this.authorizationURL = authorizationURL;
    }

    public String getToken() {
        return token;
    }

    public String getTokenSecret() {
        return tokenSecret;
    }

    public String getAuthorizationURL() {
        return authorizationURL + (authorizationURL.contains("?") ? "&" : "?") + "oauth_token=" + token;
    }
}
