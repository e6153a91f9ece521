/*
 * Reuses the QQ share flow with target 2, which selects the QZone parameters.
 */
package com.renvozo.makeup.share.platform;

public class QZoneShare extends QQShare {
    @Override
    protected int getShareTarget() {
        return 2;
    }
}
