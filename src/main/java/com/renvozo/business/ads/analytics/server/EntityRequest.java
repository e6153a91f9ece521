/*
 * Sends one server entity as a one-element MessagePack array. On failure the entity is stored in
 * the cache under the current nanoTime, so a later batch can resend it. This is skipped when
 * isSuccess has set errorFlag for one of the listed error codes.
 */
package com.renvozo.business.ads.analytics.server;

import com.renvozo.business.ads.analytics.common.AnalyticsLog;
import com.renvozo.business.ads.analytics.common.Cache;
import com.renvozo.business.ads.analytics.common.entities.server.InstallPackageEntity;
import com.renvozo.business.ads.analytics.common.entities.server.ServerEntity;

import java.io.IOException;

public class EntityRequest extends ServerRequest {

    public EntityRequest(ServerEntity serverEntity, Cache cache) {
        super(serverEntity, cache);
    }

    @Override
    public byte[] buildBytes() throws IOException {
        byte[] msgBytes = EntityMsgPacker.toBytes(serverEntity);

        AnalyticsLog.info("AbsRequest", "buildBytes: " + serverEntity.string() + " " + this.toString());

        return msgBytes;
    }

    @Override
    public void onFailure() {

        if (cache != null && errorFlag == 0) {
            cache.put(String.valueOf(System.nanoTime()), serverEntity);
        }

        // signLastSent runs after both failure and success, so install-package reports reach it
        // whatever the outcome.
        if ((serverEntity != null) && (serverEntity instanceof InstallPackageEntity)) {
            InstallPackageEntity.signLastSent();
        }
    }

    @Override
    public void onSuccess() {
        if ((serverEntity != null) && (serverEntity instanceof InstallPackageEntity)) {
            InstallPackageEntity.signLastSent();
        }
    }
}
