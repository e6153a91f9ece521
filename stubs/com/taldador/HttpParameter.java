package com.taldador;

/**
 * Stand-in for the OAuth library's request parameter (com.taldador.HttpParameter). Only the type
 * is named by the app (in HttpClient); no member is called.
 */
public class HttpParameter {
}
