/*
 * Stand-in for the in-house HTTP client's callback type com.renvozo.net.http.response.ResponseCallback, outside code
 * that can't be had here. Root of the response-callback family: every callback class of the stand-in packages extends
 * it, so each HttpClient takes any of them. HttpEngine reports through the two dispatch methods; each subclass turns
 * them into its own onXxx methods.
 */
package com.renvozo.net.http.response;

import com.renvozo.http.client.HttpResponse;
import com.renvozo.network.http.HttpRequest;

public abstract class ResponseCallback {

    /** A response came (any status). */
    public abstract void dispatchResponse(HttpResponse response);

    /** No response came (connection, timeout, cancel, bad url). */
    public abstract void dispatchFailure(HttpRequest request, Exception e);
}
