/*
 * Acts as an OkHttp interceptor that measures how many bytes the device received while a request
 * ran, and reports the heavy ones. intercept samples TrafficStats before and after chain.proceed.
 * When reporting is enabled and the difference exceeds minRxBytes, it dispatches a JSON object
 * with the request, the response text and the byte count. start sets the threshold and the enabled
 * switch, and stop only turns reporting off; the response is always returned unchanged.
 */
package com.renvozo.library.optimus.sampler.monitor;

import android.app.Application;
import android.net.TrafficStats;
import android.os.Handler;

import com.google.devtools.build.android.desugar.runtime.ThrowableExtension;
import com.renvozo.library.optimus.sampler.converter.Converter;
import com.renvozo.library.optimus.sampler.converter.ToStringConverter;
import com.renvozo.library.optimus.sampler.config.rules.ThresholdConfig;

import java.io.IOException;

import okhttp3.Interceptor;
import okhttp3.Request;
import okhttp3.Response;

import org.json.JSONException;
import org.json.JSONObject;

/**
 * 网络监控，只限基于okhttp的请求
 */
public class NetworkMonitor extends BaseMonitor<JSONObject, ThresholdConfig> implements Interceptor {

    private static final String TAG = NetworkMonitor.class.getName();
    private long minRxBytes = 2000;
    private boolean enabled = true;
    private ToStringConverter<JSONObject> collector = new ToStringConverter<>();

    public NetworkMonitor() {
        // Probes whether the OkHttp interceptor class can be loaded; a failure is only printed.
        try {
            Class.forName("okhttp3.Interceptor");
        } catch (ClassNotFoundException e) {
            ThrowableExtension.printStackTrace(e);
            new RuntimeException("Please Add OkHttp Dependency");
        }
    }

    @Override
    public Response intercept(Interceptor.Chain chain) throws IOException {
        final Request request = chain.request();
        // getTotalRxBytes counts every interface on the device, so other traffic during the call
        // adds to the figure. For example, 10,000 before and 13,500 after gives 3,500, which
        // exceeds the default 2,000 and is reported.
        long startRx = TrafficStats.getTotalRxBytes();
        Response response = chain.proceed(request);
        if (enabled) {
            startRx = TrafficStats.getTotalRxBytes() - startRx;
            if (startRx > minRxBytes && response != null) {
                JSONObject json = new JSONObject();
                try {
                    json.put("request", request);
                    json.put("response", response.toString());
                    json.put("requestRxBytes", startRx);
                    dispatchStart(json);
                } catch (JSONException e) {
                    ThrowableExtension.printStackTrace(e);
                }
            }
        }
        return response;
    }

    @Override
    public void start(ThresholdConfig config, Handler workHandler, Application application) {
        // A zero or negative threshold keeps the current value.
        if (config.getThreshold() > 0) {
            minRxBytes = config.getThreshold();
        }
        enabled = config.isOpen();
    }

    @Override
    public void stop() {
        enabled = false;
    }

    @Override
    protected Converter<JSONObject> createCollector() {
        return collector;
    }

    @Override
    public String getName() {
        return TAG;
    }
}
