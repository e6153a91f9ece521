/*
 * Builds monitors by reflection from a MonitorCategory or from a category name. It returns null
 * when the type is null, or when creating the instance throws anything, which is logged rather
 * than raised.
 */
package com.renvozo.library.optimus.sampler.monitor;

import android.support.annotation.Nullable;

import com.renvozo.library.optimus.sampler.util.Logger;

/**
 * monitor 工厂
 */
public class MonitorFactory {

    @SuppressWarnings("unchecked")
    @Nullable
    public static BaseMonitor create(MonitorCategory type) {
        BaseMonitor result = null;
        try {
            if (type != null) {
                result = (BaseMonitor) type.getMonitorType().newInstance();
            }
        } catch (Throwable e) {
            Logger.logException("MonitorFactory", e);
        }
        return result;
    }

    @SuppressWarnings("unchecked")
    @Nullable
    public static BaseMonitor create(String type) {
        return MonitorFactory.create(MonitorCategory.getMonitorCategoryByName(type));
    }
}
