package com.renvozo.business.ads.analytics.common;

import java.io.IOException;

/**
 * What AnalyticsHttpClient needs of a task it sends: the body, its content type, how to read the
 * answer and what to do after.
 */
public interface Dispatchable {
    String getContentType();

    /**
     * The body to post; null sends nothing.
     */
    byte[] buildBytes() throws IOException;

    boolean isSuccess(String response);

    /**
     * Called once the body was sent and accepted, or when there was nothing to send.
     */
    void onSuccess();

    /**
     * Called when every attempt failed.
     */
    void onFailure();
}
