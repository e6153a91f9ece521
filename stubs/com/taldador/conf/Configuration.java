// Stand-in for the OAuth 1.0a client the Tumblr platform uses (com.taldador auth/conf, a renamed client library not available here).
// The consumer's key and secret and the provider's three OAuth addresses.
package com.taldador.conf;

public class Configuration {
    final String consumerKey;
    final String consumerSecret;
    final String requestTokenURL;
    final String authorizationURL;
    final String accessTokenURL;

    Configuration(String consumerKey, String consumerSecret, String requestTokenURL, String authorizationURL,
                  String accessTokenURL) {
        this.consumerKey = consumerKey;
        this.consumerSecret = consumerSecret;
        this.requestTokenURL = requestTokenURL;
        this.authorizationURL = authorizationURL;
        this.accessTokenURL = accessTokenURL;
    }

    public String getOAuthConsumerKey() {
        return consumerKey;
    }

    public String getOAuthConsumerSecret() {
        return consumerSecret;
    }

    public String getOAuthRequestTokenURL() {
        return requestTokenURL;
    }

    public String getOAuthAuthorizationURL() {
        return authorizationURL;
    }

    public String getOAuthAccessTokenURL() {
        return accessTokenURL;
    }
}
