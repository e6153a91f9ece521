/*
 * Abstraction for posting parameters to a URL with authorization and a listener; failures are
 * raised as OauthException.
 */
package com.taldador;

import com.taldador.auth.Authorization;

// wrap HTTP client
public interface HttpClient{
    public HttpResponse post(String url, HttpParameter[] parameters,
                             Authorization auth, HttpListener httpListener) throws OauthException;
}
