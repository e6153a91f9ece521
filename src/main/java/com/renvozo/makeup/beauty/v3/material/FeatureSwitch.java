/*
 * A lazily created singleton that reports the feature as enabled and supported only when
 * MaterialCodeUtil returns material code 1, and that exposes the fixed feature ID 3000003.
 */
package com.renvozo.makeup.beauty.v3.material;

import com.renvozo.makeup.util.MaterialCodeUtil;

public class FeatureSwitch {
    private FeatureSwitch() {
    }

    private static FeatureSwitch instance;

    public static FeatureSwitch getInstance() {
        if (instance == null) {
            instance = new FeatureSwitch();
        }
        return instance;
    }

    public boolean isFeatureEnabled() {
        return MaterialCodeUtil.getMaterialCode() == 1;
    }

    public long getFeatureId() {
        return 3000003;
    }

    public boolean isFeatureSupported() {
        return isFeatureEnabled();
    }
}
