/*
 * Sends analytics tasks over HTTP through one shared OkHttp client and a process-wide singleton.
 * submit first runs prepareRequest, which checks network conditions and the INTERNET permission
 * and may give the task a start delay, then posts the task to the ReportThread handler with that
 * delay. When the task runs, AnalyticsTask.run calls execute, which POSTs the task's bytes to the
 * URL held in its name and tries up to three times. The result goes back through the task's
 * onSuccess or onFailure.
 */
package com.renvozo.business.ads.analytics.common;

import android.content.Context;
import android.support.annotation.WorkerThread;

import com.google.a.a.a.a.a.a_2;
import com.renvozo.business.ads.analytics.AnalyticsDispatcher;
import com.renvozo.business.ads.analytics.avro.DelayedRequest;
import com.renvozo.business.ads.analytics.avro.LocalReporter;
import com.renvozo.business.ads.analytics.avro.ReportScheduler;
import com.renvozo.business.ads.analytics.server.BatchRequest;

import java.io.IOException;
import java.util.HashMap;
import java.util.concurrent.TimeUnit;

import okhttp3.Call;
import okhttp3.MediaType;
import okhttp3.OkHttpClient;
import okhttp3.Request;
import okhttp3.RequestBody;
import okhttp3.Response;
import okhttp3.ResponseBody;

public class AnalyticsHttpClient {

    private static final String TAG = "AnalyticsHttpClient";
    private static final long DELAY_MILLIS = TimeUnit.MINUTES.toMillis(1); // 1 minute

    private static final OkHttpClient httpClient = new OkHttpClient.Builder().build();
    private static final AnalyticsHttpClient INSTANCE = new AnalyticsHttpClient();
    /**
     * Per-class flag marking whether the next request of that class is its first; only
     * BatchRequest and LocalReporter are seeded true, so other classes read null and never take
     * the first-request branch.
     */
    private HashMap<Class<?>, Boolean> firstRequestFlags = new HashMap<>();

    public static AnalyticsHttpClient getInstance() {
        return INSTANCE;
    }

    private AnalyticsHttpClient() {
        this.firstRequestFlags.put(BatchRequest.class, Boolean.valueOf(true));
        this.firstRequestFlags.put(LocalReporter.class, Boolean.valueOf(true));
    }

    private void logRequest(AnalyticsTask task, String key) {
        if (task.isBatch()) {
            AnalyticsLog.info(TAG, key + " : batch : " + task);
        } else {
            AnalyticsLog.info(TAG, key + " : " + task.toEntity().ad_action + " " + task);
        }

    }

    @WorkerThread
    private void sendWithRetry(AnalyticsTask task) {
        // The task name serves as the target URL, and its content type as the POST media type.
        String url = task.getName();
        MediaType mediaType = MediaType.parse(task.getContentType());
        // i counts attempts. Setting it to 3 marks a final failure, and any value below 3 after
        // the loop means the loop broke on success.
        int i = 0;
        while (i < 3) {
            try {
                byte[] bytes = task.buildBytes();
                // A task with nothing to send counts as failed without any HTTP call.
                if (bytes == null) {
                    i = 3;
                    break;
                }
                Call call = httpClient.newCall(new Request.Builder().url(url).post(RequestBody.create(mediaType, bytes)).build());
                Response response = null;
                if (call != null) {
                    response = call.execute();
                }
                // Only status 200 counts. Other responses are closed before throwing so the
                // connection is released, and the StatException is caught below as a failure that
                // can be retried.
                boolean success = response != null && response.code() == 200;
                if (!success) {
                    if (response != null) {
                        response.close();
                    }
                    throw new StatException("response is null or non-200");
                }
                ResponseBody responseBody = response.body();
                if (responseBody == null) {
                    throw new StatException("responseBody is null");
                }
                String body = responseBody.string();
                // The task decides from the body text whether the server accepted it; a rejected
                // body is retried like a network error.
                if (task.isSuccess(body)) {
                    break;
                }
                throw new StatException(body);
            } catch (IOException e) {
                a_2.a(e);
            } catch (IllegalStateException e2) {
                a_2.a(e2);
                i = 3;
                break;
            } catch (StatException e3) {
                a_2.a(e3);
            } catch (Error error) {
                AnalyticsLog.info(TAG, "requestInternel Error " + error.toString());
                a_2.a(error);
                i = 3;
                break;
            }
            i++;
        }
        logRequest(task, "request retry = " + i);
        // Example: success on the second attempt breaks with i = 1, so onSuccess runs; three
        // failed attempts leave i = 3 and onFailure runs.
        if (i >= 3) {
            task.onFailure();
        } else {
            task.onSuccess();
        }
    }

    private boolean prepareRequest(AnalyticsTask task) {
        boolean success = false;
        logRequest(task, "before");
        Context context = AnalyticsDispatcher.getContext();
        // Batch tasks go out only on Wi-Fi or when the network type reads 4G, while non-batch
        // tasks skip that check. Both need the INTERNET permission, or this returns false and
        // submit posts nothing.
        if ((!task.isBatch() || DeviceInfoUtils.isWifiConnected(context) || "4G".equals(DeviceInfoUtils.getNetworkType(context, "UNKNOWN")))
                && DeviceInfoUtils.hasPermission(context, "android.permission.INTERNET")) {
            AnalyticsLog.info(TAG, "before called isBatch = [" + task.isBatch() + "], isFirst = [" + String.valueOf(this.firstRequestFlags.get(task.getClass())) + "], hasDelayMessage = [" + ReportThread.getInstance().hasDelayedMessage() + "]");
            // The first request of a seeded class waits DELAY_MILLIS (one minute) and its flag is
            // cleared. Later batch tasks also wait a minute while the ReportThread's last delayed
            // post is still pending.
            if (Boolean.TRUE.equals(this.firstRequestFlags.get(task.getClass()))) {
                task.setTimestamp(DELAY_MILLIS);
                this.firstRequestFlags.put(task.getClass(), Boolean.FALSE);
            } else if (ReportThread.getInstance().hasDelayedMessage() && task.isBatch()) {
                task.setTimestamp(DELAY_MILLIS);
            } else if (task instanceof DelayedRequest) {
                ReportScheduler.schedule(context);
            }
            success = true;
        }
        return success;
    }

    @WorkerThread
    protected void execute(AnalyticsTask task) {
        sendWithRetry(task);
    }

    /**
     * getTimestamp is a delay in milliseconds, 0 unless prepareRequest set it, so most tasks are
     * posted to run at once.
     */
    public void submit(AnalyticsTask task) {
        if (prepareRequest(task)) {
            ReportThread.getInstance().postDelayed(task, task.getTimestamp());
        }
    }
}
