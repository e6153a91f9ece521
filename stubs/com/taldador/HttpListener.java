package com.taldador;

/**
 * Stand-in for the OAuth library's request listener (com.taldador.HttpListener). Only the type is
 * named by the app (in HttpClient); no member is called.
 */
public interface HttpListener {
}
