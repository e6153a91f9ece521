package com.taldador;

/**
 * Stand-in for the OAuth library's HTTP response (com.taldador.HttpResponse). Only the type is
 * named by the app (in HttpClient); no member is called.
 */
public class HttpResponse {
}
