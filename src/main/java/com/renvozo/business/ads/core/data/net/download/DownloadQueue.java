/*
 * Limits how many HTTP downloads run at once. Requests wait in a priority queue with a string
 * recorded for each. dispatchNext moves waiting requests into the running list while slots remain
 * and enqueues them on the shared HttpClient. Each download's QueueFileCallback frees its slot on
 * error or finish, which triggers the next dispatch before the event is forwarded to the subclass
 * hooks. Pausing cancels the HTTP call and returns the request to waiting; cancelling also drops
 * it from waiting. Methods that touch the queues synchronize on the queue object.
 */
package com.renvozo.business.ads.core.data.net.download;

import android.text.TextUtils;

import com.renvozo.business.ads.core.utils.LogUtils;
import com.renvozo.http.client.HttpClient;
import com.renvozo.http.client.HttpRequest;

import java.io.Serializable;
import java.util.Iterator;
import java.util.LinkedHashMap;
import java.util.LinkedList;
import java.util.Map;
import java.util.PriorityQueue;
import java.util.Queue;
import java.util.concurrent.ConcurrentLinkedQueue;

abstract class DownloadQueue implements Serializable {
    private static final long serialVersionUID = -2070833545569104396L;
    private static final boolean DEBUG = LogUtils.enabled;
    private static final String TAG = "MtbDownloadQueue";
    /**
     * Raw PriorityQueue: its ordering comes from the elements' own compareTo, so the requests
     * placed here must be Comparable.
     */
    private final Queue waitingQueue = new PriorityQueue();
    private final Queue<? super HttpRequest> runningQueue = new LinkedList<>();
    /**
     * Holds the string handed to each download's callback as its target file path; requests
     * without an entry are dropped from waiting when dispatch reaches them.
     */
    private final Map<? super HttpRequest, String> requestUrlMap = new LinkedHashMap<>();
    private int maxRunning;

    DownloadQueue(int maxRunning) {
        this.maxRunning = maxRunning;
    }

    /**
     * Called only from dispatchNext's loop; removal goes through the passed iterator so the
     * waiting queue can shrink while it is being walked. A request that is not started stays in
     * waiting for a later dispatch.
     */
    private void tryStart(Iterator<HttpRequest> iterator, HttpRequest request) {
        String url = requestUrlMap.get(request);
        if (TextUtils.isEmpty(url)) {
            iterator.remove();
            return;
        }
        if (runningQueue.size() <= maxRunning) {
            runningQueue.add(request);
            startDownload(request, url);
            iterator.remove();
        }
    }

    private void startDownload(HttpRequest request, String url) {
        HttpClient.getInstance().enqueue(request, new QueueFileCallback(url, request));
    }

    /**
     * Frees the slot of a request whose download reported an error and hands it to waiting work;
     * the finish path uses the identical releaseRunningSlot.
     */
    private synchronized void releaseRunning(HttpRequest request) {
        if (request != null) {
            runningQueue.remove(request);
            dispatchNext();
        }
    }

    private synchronized void releaseRunningSlot(HttpRequest request) {
        if (request != null) {
            runningQueue.remove(request);
            dispatchNext();
        }
    }

    /**
     * Returns early when the running list is over the limit; otherwise walks every waiting request
     * and lets tryStart decide for each.
     */
    private synchronized void dispatchNext() {
        if (runningQueue.size() > maxRunning) {
            if (DEBUG) {
                LogUtils.logDebug(TAG, "strike running list : " + runningQueue.size());
            }
            return;
        }
        if (waitingQueue.isEmpty()) {
            return;
        }
        Iterator<HttpRequest> iterator = waitingQueue.iterator();
        while (iterator.hasNext()) {
            tryStart(iterator, iterator.next());
        }
    }

    public synchronized void cancelAll() {
        pauseAll();
        waitingQueue.clear();
        runningQueue.clear();
    }

    /**
     * pause puts a running request back into waiting, so the removal afterwards is what keeps a
     * cancelled request from being dispatched again.
     */
    public synchronized void cancel(HttpRequest request) {
        if (request != null) {
            pause(request);
            waitingQueue.remove(request);
        }
    }

    public abstract void onError(HttpRequest request, int errorCode, Exception exception);

    public abstract void onWriteStart(HttpRequest request, long total, long contentLength);

    public abstract void onProgress(HttpRequest request, long total, long contentLength, long fileWritedBytes);

    public synchronized void add(HttpRequest request, String url) {
        if (request != null && !TextUtils.isEmpty(url)) {
            waitingQueue.add(request);
            requestUrlMap.put(request, url);
        }
    }

    public synchronized void start() {
        dispatchNext();
    }

    /**
     * A running request is cancelled, its freed slot is offered to the waiting requests, and it
     * is then put back in waiting.
     */
    public synchronized void pause(HttpRequest request) {
        if (request != null) {
            if (waitingQueue.contains(request)) {
                waitingQueue.remove(request);
            }

            if (runningQueue.contains(request)) {
                request.cancel();
                runningQueue.remove(request);
                dispatchNext();
                waitingQueue.add(request);
                return;
            }

            dispatchNext();
        }
    }

    public abstract void onFinish(HttpRequest request, long total, long contentLength, long fileWritedBytes);

    /**
     * Moves every running request back to waiting after cancelling its call, without dispatching,
     * so nothing restarts until start or another dispatch runs.
     */
    public synchronized void pauseAll() {
        Iterator<? super HttpRequest> iterator = runningQueue.iterator();
        while (iterator.hasNext()) {
            HttpRequest request = (HttpRequest) iterator.next();
            request.cancel();
            waitingQueue.add(request);
            iterator.remove();
        }
    }

    /**
     * Returns a copy, waiting requests first, that callers can walk while cancel or pause changes
     * the live queues.
     */
    public synchronized Queue snapshot() {
        Queue queue = new ConcurrentLinkedQueue();
        queue.addAll(waitingQueue);
        queue.addAll(runningQueue);
        return queue;
    }

    private final class QueueFileCallback extends DownloadFileCallback {
        private final HttpRequest request;

        QueueFileCallback(String path, HttpRequest request) {
            super(path);
            this.request = request;
        }

        @Override
        public void onError(int errorCode, Exception exception) {
            // The slot is freed before the subclass hears of the error, so its handler already
            // sees the request gone from the running list.
            releaseRunning(request);
            DownloadQueue.this.onError(request, errorCode, exception);
        }

        @Override
        public void onWriteStart(long total, long contentLength) {
            DownloadQueue.this.onWriteStart(request, total, contentLength);
        }

        @Override
        public void onProgress(long total, long contentLength, long fileWritedBytes) {
            DownloadQueue.this.onProgress(request, total, contentLength, fileWritedBytes);
        }

        @Override
        public void onFinish(long total, long contentLength, long fileWritedBytes) {
            releaseRunningSlot(request);
            DownloadQueue.this.onFinish(request, total, contentLength, fileWritedBytes);
        }
    }
}
