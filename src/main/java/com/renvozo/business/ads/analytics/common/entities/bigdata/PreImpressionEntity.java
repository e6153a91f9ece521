package com.renvozo.business.ads.analytics.common.entities.bigdata;

public class PreImpressionEntity extends BigDataEntity {
    public PreImpressionEntity() {
        super("pre_impression");
    }
}
