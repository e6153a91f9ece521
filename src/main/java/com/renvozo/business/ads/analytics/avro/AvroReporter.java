package com.renvozo.business.ads.analytics.avro;

import com.renvozo.business.ads.analytics.common.AnalyticsHttpClient;
import com.renvozo.business.ads.analytics.common.AnalyticsLog;
import com.renvozo.business.ads.analytics.common.EntityRecorder;
import com.renvozo.business.ads.analytics.common.entities.bigdata.BigDataEntity;
import com.renvozo.business.ads.analytics.common.entities.bigdata.ClickEntity;
import com.renvozo.business.ads.analytics.common.entities.bigdata.ImpressionEntity;
import com.renvozo.business.ads.analytics.common.entities.bigdata.LaunchEntity;
import com.renvozo.business.ads.analytics.common.entities.bigdata.PVEntity;
import com.renvozo.business.ads.analytics.common.entities.bigdata.PreImpressionEntity;
import com.renvozo.business.ads.analytics.common.entities.server.DamageIdeaEntity;
import com.renvozo.business.ads.analytics.common.entities.server.DspEntity;
import com.renvozo.business.ads.analytics.common.entities.server.InstallPackageEntity;
import com.renvozo.business.ads.analytics.common.entities.server.LoadEntity;
import com.renvozo.business.ads.analytics.common.entities.server.MaterialEntity;
import com.renvozo.business.ads.analytics.common.entities.server.PreloadEntity;
import com.renvozo.business.ads.analytics.common.entities.server.PriorityEntity;
import com.renvozo.business.ads.analytics.common.entities.server.SettingEntity;

import java.io.IOException;
import java.util.ArrayList;
import java.util.List;

/**
 * Records the big-data entities (impression, click, launch, page view, pre-impression): each is
 * encoded by AvroEncoder when recorded and kept until a LocalReporter batch sends it. The server entities are ServerReporter's.
 */
public class AvroReporter implements EntityRecorder {
    private static final String TAG = "AvroReporter";
    private final List<byte[]> records = new ArrayList<>();

    private void record(BigDataEntity entity) {
        if (entity == null) {
            return;
        }
        try {
            byte[] bytes = AvroEncoder.getInstance().encode(entity);
            if (bytes != null) {
                synchronized (records) {
                    records.add(bytes);
                }
            }
        } catch (IOException e) {
            AnalyticsLog.printThrowable(TAG, e);
        }
    }

    /**
     * Takes every kept record, for the batch being sent.
     */
    List<byte[]> take() {
        synchronized (records) {
            List<byte[]> batch = new ArrayList<>(records);
            records.clear();
            return batch;
        }
    }

    /**
     * Puts back the records of a batch that could not be sent, ahead of the newer ones.
     */
    void restore(List<byte[]> unsent) {
        synchronized (records) {
            records.addAll(0, unsent);
        }
    }

    @Override
    public void recordImpression(ImpressionEntity impressionEntity) {
        record(impressionEntity);
    }

    @Override
    public void recordClick(ClickEntity clickEntity) {
        record(clickEntity);
    }

    @Override
    public void recordLaunch(LaunchEntity launchEntity) {
        record(launchEntity);
    }

    @Override
    public void recordPageView(PVEntity pvEntity) {
        record(pvEntity);
    }

    @Override
    public void recordPreImpression(PreImpressionEntity preImpressionEntity) {
        record(preImpressionEntity);
    }

    @Override
    public void recordMaterial(MaterialEntity materialEntity) {
    }

    @Override
    public void recordPreload(PreloadEntity preloadEntity) {
    }

    @Override
    public void recordLoad(LoadEntity loadEntity) {
    }

    @Override
    public void recordDsp(DspEntity dspEntity) {
    }

    @Override
    public void recordSetting(SettingEntity settingEntity) {
    }

    @Override
    public void recordDamageIdea(DamageIdeaEntity damageIdeaEntity) {
    }

    @Override
    public void recordInstallPackage(InstallPackageEntity installPackageEntity) {
    }

    @Override
    public void recordPriority(PriorityEntity priorityEntity) {
    }

    /**
     * Submits a LocalReporter batch when records are kept; the batch takes them when it is sent, so
     * a batch that is not sent (no Wi-Fi or 4G) leaves them here for the next flush.
     */
    @Override
    public void flush() {
        synchronized (records) {
            if (records.isEmpty()) {
                return;
            }
        }
        AnalyticsHttpClient.getInstance().submit(new LocalReporter(this));
    }
}
