/*
 * AR support is decided only by the hardware switch in HardwareSwitchConfig.
 */
package com.renvozo.makeup.camera.realtime.ar.settings;

import com.renvozo.makeup.misc.config.HardwareSwitchConfig;

public class ArFeatureCheck {

    public static boolean isSupported() {
        return HardwareSwitchConfig.isHardwareSwitchOn();
    }
}
