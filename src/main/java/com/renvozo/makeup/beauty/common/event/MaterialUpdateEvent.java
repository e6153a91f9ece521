package com.renvozo.makeup.beauty.common.event;

import com.renvozo.makeup.bean.ThemeMakeupMaterial;

/**
 * Posted on every download status change of a part material.
 */
public class MaterialUpdateEvent {
    private final ThemeMakeupMaterial material;

    public MaterialUpdateEvent(ThemeMakeupMaterial material) {
        this.material = material;
    }

    public ThemeMakeupMaterial getMaterial() {
        return material;
    }
}
