package com.renvozo.business.ads.analytics.common.entities.bigdata;

public class ClickEntity extends BigDataEntity {
    public ClickEntity() {
        super("click");
    }
}
