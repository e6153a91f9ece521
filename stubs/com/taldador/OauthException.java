// Stand-in for the OAuth 1.0a client the Tumblr platform uses (com.taldador auth/conf, a renamed client library not available here).
package com.taldador;

public class OauthException extends Exception {
    private final int statusCode;

    public OauthException(String message) {
        this(message, -1, null);
    }

    public OauthException(String message, int statusCode, Throwable cause) {
        super(message, cause);
        this.statusCode = statusCode;
    }

    public int getStatusCode() {
        return statusCode;
    }
}
