// Stand-in for the OAuth 1.0a client the Tumblr platform uses (com.taldador auth/conf, a renamed client library not available here).
package com.taldador.auth;

import com.taldador.conf.Configuration;

public final class AuthorizationFactory {

    private AuthorizationFactory() {
    }

    /** An OAuth authorization for the configuration's consumer. */
    public static Object getInstance(Configuration configuration) {
        return new OAuthAuthorization(configuration);
    }
}
