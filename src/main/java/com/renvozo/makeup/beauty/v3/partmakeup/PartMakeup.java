/*
 * Base for each makeup part. It holds the part id, the material id and alpha that prepare()
 * resolves, and flags that steer how apply() records the choice. Callers set the flags, level and
 * material, call prepare() to load, then apply() with a render controller. Instances compare equal
 * by part id alone, so two objects for the same part count as one.
 */
package com.renvozo.makeup.beauty.v3.partmakeup;

import com.renvozo.makeup.bean.ThemeMakeupMaterial;
import com.renvozo.makeup.beauty.v3.loader.MakeupLoader;
import com.renvozo.makeup.beauty.v3.material.MaterialPaths;
import com.renvozo.makeup.beauty.v3.model.ThemeMakeupMaterialManager;
import com.renvozo.makeup.parse.MakeupData;
import com.renvozo.makeup.surface.MakeupRenderController;
import com.renvozo.makeup.thememakeup.api.PartPosition;

/**
 * 部位妆
 */
public abstract class PartMakeup {

    protected int partId;

    /**
     * Resolved by prepare() and read by loadMakeupData() to build the plist path, so it must be
     * set before loading.
     */
    protected long materialId;

    /**
     * Level to clear; ClearMakeup reads it and may rewrite it.
     */
    protected int level = 1;

    /**
     * When true, prepare() resets the concrete entry and apply() records a tertiary id before
     * applying.
     */
    protected boolean needRefresh = true;

    /**
     * When true, ClearMakeup keeps the stored ids and saves the old one into the extra store.
     */
    protected boolean clearPrevious = false;

    /**
     * True writes choices to the persistent long store; false keeps them in the extra store.
     */
    protected boolean persistent = true;

    protected boolean loaded = false;

    /**
     * -1 means not yet resolved; subclasses then fill it from the stored value or the plist.
     */
    protected int alpha = -1;

    private ThemeMakeupMaterial material;

    public PartMakeup(int partId) {
        this.partId = partId;
    }

    public int getPartId() {
        return partId;
    }

    /**
     * Maps partId to a PartPosition and uses the current materialId, so it is only meaningful
     * after materialId is resolved.
     */
    public MakeupData loadMakeupData(String folder) {
        PartPosition position = PartPosition.getByNativeValue(partId);
        String plistPath = MaterialPaths.getMakeUpPartPlistPath(folder, materialId);
        return MakeupLoader.loadMakeupDataBasic(plistPath, position.getValue(), materialId);
    }

    public void setLevel(int level) {
        this.level = level;
    }

    public void setMaterial(ThemeMakeupMaterial material) {
        this.material = material;
    }

    public void setClearPrevious(boolean clearPrevious) {
        this.clearPrevious = clearPrevious;
    }

    public abstract boolean apply(MakeupRenderController makeupRenderController);

    public long getMaterialId() {
        return materialId;
    }

    public void setPersistent(boolean persistent) {
        this.persistent = persistent;
    }

    public int getAlpha() {
        return alpha;
    }

    public void setNeedRefresh(boolean needRefresh) {
        this.needRefresh = needRefresh;
    }

    public boolean isLoaded() {
        return loaded;
    }

    public abstract MakeupResult prepare();

    /**
     * Notifies the manager only if the new sign was flagged, then clears the flag and drops the
     * reference, so later calls do nothing until setMaterial() is called again.
     */
    protected void releaseMaterial() {
        if (null != material) {
            if (material.isClearNewSign()) {
                ThemeMakeupMaterialManager.getInstance().onMaterialChanged(material);
            }
            material.setClearNewSign(false);
            material = null;
        }
    }

    public boolean isValid() {
        return true;
    }

    @Override
    public boolean equals(Object o) {
        if (!(o instanceof PartMakeup)) {
            return false;
        }
        return partId == ((PartMakeup) o).partId;
    }

    @Override
    public String toString() {
        return getClass().getName() + "@" + partId;
    }
}
