/*
 * Stand-in for the in-house HTTP client's statistics reporter (com.renvozo.netstat.report.HttpClient), outside code
 * that can't be had here. submit keeps the enabled records it is given (the last 100), in the order given.
 */
package com.renvozo.netstat.report;

import java.util.ArrayDeque;
import java.util.ArrayList;
import java.util.Deque;
import java.util.List;

public class HttpClient {
    private static final HttpClient INSTANCE = new HttpClient();
    private final Deque<StatRequest> submitted = new ArrayDeque<>();

    public static HttpClient getInstance() {
        return INSTANCE;
    }

    public synchronized void submit(StatRequest request) {
        if (request == null || !request.isEnabled()) {
            return;
        }
        if (submitted.size() == 100) {
            submitted.removeFirst();
        }
        submitted.addLast(request);
    }

    public synchronized List<StatRequest> getSubmitted() {
        return new ArrayList<>(submitted);
    }
}
