/*
 * Routes server-side analytics entities to the HTTP client. Each supported record method wraps its
 * entity in an EntityRequest bound to one shared DiskCache and submits it. flush submits a
 * BatchRequest that drains whatever that cache holds. Failed single reports land in the same cache
 * through EntityRequest.onFailure, so flush is the resend path for them. Launch, page-view, click,
 * impression and pre-impression records are accepted and dropped without any request.
 */
package com.renvozo.business.ads.analytics.server;

import com.renvozo.business.ads.analytics.AnalyticsDispatcher;
import com.renvozo.business.ads.analytics.common.AnalyticsHttpClient;
import com.renvozo.business.ads.analytics.common.DiskCache;
import com.renvozo.business.ads.analytics.common.EntityRecorder;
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

public class ServerReporter implements EntityRecorder {
    /**
     * Shared by every request this reporter creates, so single-report failures and batch sends
     * read and write the same store.
     */
    private DiskCache store;

    public ServerReporter() {
        // Reads the context from AnalyticsDispatcher once, when the reporter is built.
        store = new DiskCache(AnalyticsDispatcher.getContext(), "");
    }

    @Override
    public void recordLaunch(LaunchEntity launchEntity) {

    }

    @Override
    public void recordPageView(PVEntity pvEntity) {

    }

    @Override
    public void recordClick(ClickEntity clickEntity) {

    }

    @Override
    public void recordImpression(ImpressionEntity impressionEntity) {

    }

    @Override
    public void recordPreImpression(PreImpressionEntity preImpressionEntity) {

    }

    @Override
    public void recordDamageIdea(DamageIdeaEntity damageIdeaEntity) {
        // The entity is handed to the client; the request itself decides whether to cache it once
        // the response is known.
        AnalyticsHttpClient.getInstance().submit(new EntityRequest(damageIdeaEntity, store));

    }

    @Override
    public void recordDsp(DspEntity dspEntity) {
        AnalyticsHttpClient.getInstance().submit(new EntityRequest(dspEntity, store));
    }

    @Override
    public void recordInstallPackage(InstallPackageEntity installPackageEntity) {
        AnalyticsHttpClient.getInstance().submit(new EntityRequest(installPackageEntity, store));
    }

    @Override
    public void recordLoad(LoadEntity loadEntity) {
        AnalyticsHttpClient.getInstance().submit(new EntityRequest(loadEntity, store));
    }

    @Override
    public void recordMaterial(MaterialEntity materialEntity) {
        AnalyticsHttpClient.getInstance().submit(new EntityRequest(materialEntity, store));
    }

    @Override
    public void recordPreload(PreloadEntity preloadEntity) {
        AnalyticsHttpClient.getInstance().submit(new EntityRequest(preloadEntity, store));
    }

    @Override
    public void recordPriority(PriorityEntity priorityEntity) {
        AnalyticsHttpClient.getInstance().submit(new EntityRequest(priorityEntity, store));
    }

    @Override
    public void recordSetting(SettingEntity settingEntity) {
        AnalyticsHttpClient.getInstance().submit(new EntityRequest(settingEntity, store));
    }

    @Override
    public void flush() {
        // Each flush creates a fresh BatchRequest, whose key list covers only files present when
        // it builds its bytes, so entries cached later survive its onSuccess.
        AnalyticsHttpClient.getInstance().submit(new BatchRequest(store));
    }
}
