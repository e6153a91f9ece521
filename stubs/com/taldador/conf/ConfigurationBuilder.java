// Stand-in for the OAuth 1.0a client the Tumblr platform uses (com.taldador auth/conf, a renamed client library not available here).
package com.taldador.conf;

public class ConfigurationBuilder {
    private String consumerKey;
    private String consumerSecret;
    private String requestTokenURL;
    private String authorizationURL;
    private String accessTokenURL;

    public ConfigurationBuilder setConsumerKey(String consumerKey) {
        this.consumerKey = consumerKey;
        return this;
    }

    public ConfigurationBuilder setConsumerSecret(String consumerSecret) {
        this.consumerSecret = consumerSecret;
        return this;
    }

    public ConfigurationBuilder setRequestTokenURL(String url) {
        this.requestTokenURL = url;
        return this;
    }

    public ConfigurationBuilder setAuthorizationURL(String url) {
        this.authorizationURL = url;
        return this;
    }

    public ConfigurationBuilder setAccessTokenURL(String url) {
        this.accessTokenURL = url;
        return this;
    }

    public Configuration build() {
        return new Configuration(consumerKey, consumerSecret, requestTokenURL, authorizationURL, accessTokenURL);
    }
}
