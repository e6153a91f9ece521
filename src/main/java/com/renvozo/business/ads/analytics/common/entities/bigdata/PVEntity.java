package com.renvozo.business.ads.analytics.common.entities.bigdata;

public class PVEntity extends BigDataEntity {
    public PVEntity() {
        super("pv");
    }
}
