/*
 * Sends everything queued in a disk cache as one batch. buildBytes lists the cache's file names,
 * loads each entity, removes keys whose entity can no longer be read, and packs the rest with
 * EntityMsgPacker. onSuccess then removes every listed key, while onFailure leaves them all for a
 * later attempt. buildBytes must run before onSuccess, because it is what fills entityKeys.
 */
package com.renvozo.business.ads.analytics.server;

import android.support.annotation.NonNull;

import com.renvozo.business.ads.analytics.common.AnalyticsLog;
import com.renvozo.business.ads.analytics.common.Cache;
import com.renvozo.business.ads.analytics.common.DiskCache;
import com.renvozo.business.ads.analytics.common.entities.BaseEntity;

import java.io.IOException;
import java.util.ArrayList;
import java.util.List;

public class BatchRequest extends ServerRequest {
    private List<String> entityKeys;

    public BatchRequest(@NonNull Cache cache) {
        super(null, cache);
        batch = true;
    }

    @Override
    public byte[] buildBytes() throws IOException {
        byte[] entitiesBytes = null;

        // Only a DiskCache can list its keys, so any other cache yields null and nothing is sent.
        if (cache instanceof DiskCache) {
            entityKeys = ((DiskCache) cache).listFileNames();
            if (entityKeys == null || entityKeys.size() == 0) {
                return null;
            }

            List<BaseEntity> entities = new ArrayList<>();
            BaseEntity entity;

            for (String key : entityKeys) {
                entity = cache.get(key);
                if (entity == null) {
                    cache.remove(key);
                } else {
                    entities.add(entity);
                }
            }

            try {
                entitiesBytes = EntityMsgPacker.packEntities(entities);
            } catch (MsgPackException e) {
                // On a packing error only the entry at the reported index is removed, and null is
                // returned for this attempt.
                cache.remove(entityKeys.get(e.getExceptionIndex()));
            }
        }

        AnalyticsLog.info("AbsRequest", "ServerBatch buildBytes() called" + " bytes = [" + (entitiesBytes == null ? "" : new String(entitiesBytes)) + "]");

        return entitiesBytes;
    }

    @Override
    public void onFailure() {
    }

    @Override
    public void onSuccess() {
        if (entityKeys != null) {
            for (String key : entityKeys) {
                cache.remove(key);
            }
        }
    }
}
