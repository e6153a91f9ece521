package com.renvozo.business.ads.analytics.common.entities.bigdata;

public class LaunchEntity extends BigDataEntity {
    public LaunchEntity() {
        super("launch");
    }
}
