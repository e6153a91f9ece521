/*
 * Base for requests posted as raw bytes to one fixed report endpoint. It exposes the carried
 * entity and judges the response text by its opening characters.
 */
package com.renvozo.business.ads.analytics.server;

import com.renvozo.business.ads.analytics.common.AnalyticsTask;
import com.renvozo.business.ads.analytics.common.Cache;
import com.renvozo.business.ads.analytics.common.entities.BaseEntity;
import com.renvozo.business.ads.analytics.common.entities.server.ServerEntity;

public abstract class ServerRequest extends AnalyticsTask {

    public ServerEntity serverEntity;
    /**
     * Set to 1 when the response starts with error code 1010 to 1014, which stops
     * EntityRequest.onFailure from caching the entity for a resend.
     */
    int errorFlag = 0;

    public static String baseUrl = "http://analytics.example";
    public static String reportPath = "/lua/report/report.json";


    public ServerRequest(ServerEntity serverEntity, Cache cache) {
        super(baseUrl + reportPath, cache);
        this.serverEntity = serverEntity;
    }

    @Override
    public String getContentType() {
        return "application/octet-stream";
    }

    @Override
    public BaseEntity toEntity() {
        return serverEntity;
    }

    @Override
    public boolean isSuccess(String response) {
        if (response.startsWith("{\"error_code\":1010,") ||
                response.startsWith("{\"error_code\":1011,") ||
                response.startsWith("{\"error_code\":1012,") ||
                response.startsWith("{\"error_code\":1013,") ||
                response.startsWith("{\"error_code\":1014,")) {
            errorFlag = 1;
        }
        // Only a response beginning exactly with {"error_code":0, counts as success; whitespace
        // before the brace or reordered keys make it a failure.
        return response.startsWith("{\"error_code\":0,");
    }
}
