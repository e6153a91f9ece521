package com.renvozo.business.ads.analytics.avro;

/**
 * One field switch of the cloud config: the field name and whether it is on.
 */
public class CloudFilter {
    public String name;
    public boolean enabled;

    @Override
    public String toString() {
        return "CloudFilter{name='" + name + "', enabled=" + enabled + '}';
    }
}
