/*
 * Carries the editing state of one makeup part: its part id, the material list shown for it, the
 * chosen material id, an alpha, whether makeup is applied, a second selected id with its own
 * material list, and a one-time hair-colour download tip flag. The lists are stored and returned
 * by reference, not copied.
 */
package com.renvozo.makeup.beauty.v3.bean;

import com.renvozo.makeup.bean.BaseBean;
import com.renvozo.makeup.bean.ThemeMakeupMaterial;

import java.util.List;

public class PartItemBean extends BaseBean {
    private int mPartId;
    private List<ThemeMakeupMaterial> mPartItem;
    private long mPartSelectItemId;//素材ID
    /**
     * Stays -1 until setAlpha stores another value.
     */
    private int mAlpha = -1;
    private boolean mIsMakeup = false;
    /**
     * Paired with mRelationItem the way mPartSelectItemId is paired with mPartItem; both ids start
     * at 0.
     */
    private long mPartRelationSelectId;
    private List<ThemeMakeupMaterial> mRelationItem;
    private boolean mHairColorNetTip = false;//发色是否点击去下载了，如果点击了弹框就不在提示

    public int getAlpha() {
        return mAlpha;
    }

    public boolean getHairColorNetTip() {
        return mHairColorNetTip;
    }

    public boolean getIsMakeup() {
        return mIsMakeup;
    }

    public int getPartId() {
        return mPartId;
    }

    public List<ThemeMakeupMaterial> getPartItem() {
        return mPartItem;
    }

    public long getPartRelationSelectId() {
        return mPartRelationSelectId;
    }

    public long getPartSelectItemId() {
        return mPartSelectItemId;
    }

    public List<ThemeMakeupMaterial> getRelationItem() {
        return mRelationItem;
    }

    public void setAlpha(int Alpha) {
        this.mAlpha = Alpha;
    }

    public void setHairColorNetTip(boolean hairColorNetTip) {
        this.mHairColorNetTip = hairColorNetTip;
    }

    public void setIsMakeup(boolean isMakeup) {
        this.mIsMakeup = isMakeup;
    }

    public void setPartId(int partId) {
        this.mPartId = partId;
    }

    public void setPartItem(List<ThemeMakeupMaterial> partItem) {
        this.mPartItem = partItem;
    }

    public void setPartRelationSelectId(long partRelationSelectId) {
        this.mPartRelationSelectId = partRelationSelectId;
    }

    public void setPartSelectItemId(long partSelectItemId) {
        this.mPartSelectItemId = partSelectItemId;
    }

    public void setRelationItem(List<ThemeMakeupMaterial> relationItem) {
        this.mRelationItem = relationItem;
    }
}
