package com.renvozo.business.ads.analytics.avro;

import java.util.List;

/**
 * The cloud config of the analytics records: the field filters AvroEncoder applies.
 */
public class CloudEntity {
    public List<CloudFilter> filters;

    @Override
    public String toString() {
        return "CloudEntity{filters=" + filters + '}';
    }
}
