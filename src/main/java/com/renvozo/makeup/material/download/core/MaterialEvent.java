package com.renvozo.makeup.material.download.core;

import com.renvozo.makeup.bean.ThemeMakeupMaterial;

/**
 * Posted when a material has been downloaded and unzipped.
 */
public class MaterialEvent {

    /**
     * Posted only after a fresh unzip, not when the task's tag was already set.
     */
    private ThemeMakeupMaterial material;

    public MaterialEvent(ThemeMakeupMaterial material) {
        this.material = material;
    }

    public ThemeMakeupMaterial getMaterial() {
        return material;
    }
}
