// Stand-in for the OAuth client library's authorization type (com.taldador, a renamed client library not available
// here): what HttpClient.post is handed; OAuthAuthorization is the one kind there is.
package com.taldador.auth;

public interface Authorization {
}
