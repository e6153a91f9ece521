/*
 * Holds the Dsp configuration of one ad position: its ordered list of DspNode entries plus page,
 * background, animator and main-ad settings, filled in by the XML parser from one mtb_base_layout
 * element. Only nodes and position are serialized; the rest are transient. clone, equals and
 * hashCode all cover the same seven fields, so two nodes parsed from identical attributes compare
 * equal.
 */
package com.renvozo.business.ads.core.dsp.bean;

import com.renvozo.business.ads.core.utils.CollectionUtils;

import java.io.Serializable;
import java.util.ArrayList;

/**
 * 存放广告位对应的dsp配置信息的对象
 */
public final class DspConfigNode implements Serializable, Cloneable {

    private static final long serialVersionUID = -2070803545566104596L;

    /**
     * Defaults to true when built with new, but Java deserialization does not run this initializer
     * for a transient field, so a deserialized instance reads false here.
     */
    public transient boolean waitLoad = true;
    // ===================Dsp配置数据===================
    /**
     * Dsp列表
     */
    public ArrayList<DspNode> nodes = new ArrayList<DspNode>();
    /**
     * 目标广告位
     */
    public int position;
    /**
     * 数据接口的页面id
     */
    public transient String pageId;
    /**
     * 默认渲染背景
     */
    public transient String defaultRenderBg;
    /**
     * 渲染动画
     */
    public transient String animator;
    /**
     * 是否主广告
     */
    public transient boolean isMainAd;

    @Override
    public DspConfigNode clone() throws CloneNotSupportedException {
        final DspConfigNode obj = (DspConfigNode) super.clone();
        obj.position = this.position;
        obj.pageId = this.pageId;
        obj.defaultRenderBg = this.defaultRenderBg;
        obj.animator = this.animator;
        obj.isMainAd = this.isMainAd;
        obj.waitLoad = this.waitLoad;

        // Gives the clone its own ArrayList, so adding or removing entries does not touch the
        // original, but the DspNode objects inside are shared between both.
        obj.nodes = (ArrayList<DspNode>) this.nodes.clone();
        return obj;
    }

    @SuppressWarnings("SimplifiableIfStatement")
    @Override
    public boolean equals(Object o) {
        if (this == o) return true;
        if (o == null || getClass() != o.getClass()) return false;

        DspConfigNode that = (DspConfigNode) o;

        // Compares the transient fields too, so equality follows the current in-memory state, not
        // what survives serialization; nodes are compared with List.equals, element by element in
        // order.
        if (position != that.position) return false;
        if (isMainAd != that.isMainAd) return false;
        if (waitLoad != that.waitLoad) return false;
        if (pageId != null ? !pageId.equals(that.pageId) : that.pageId != null) return false;
        if (defaultRenderBg != null ? !defaultRenderBg.equals(that.defaultRenderBg) : that.defaultRenderBg != null)
            return false;
        if (animator != null) {
            return animator.equals(that.animator) && (nodes == null ? that.nodes == null : nodes.equals(that.nodes));
        } else {
            return that.animator == null && (nodes == null ? that.nodes == null : nodes.equals(that.nodes));
        }
    }

    @Override
    public int hashCode() {
        // Mixes the same seven fields as equals with the usual 31 multiplier, so changing any of
        // them while the object sits in a hash-based collection changes its bucket.
        int result = position;
        result = 31 * result + (pageId != null ? pageId.hashCode() : 0);
        result = 31 * result + (defaultRenderBg != null ? defaultRenderBg.hashCode() : 0);
        result = 31 * result + (animator != null ? animator.hashCode() : 0);
        result = 31 * result + (isMainAd ? 1 : 0);
        result = 31 * result + (waitLoad ? 1 : 0);
        result = 31 * result + (nodes != null ? nodes.hashCode() : 0);
        return result;
    }

    public String toString() {
        return "DspConfigNode{" + "position=" + position + ", pageId='" + pageId + '\'' + ", defaultRenderBg='"
                + defaultRenderBg + '\'' + ", animator='" + animator + '\'' + ", isMainAd=" + isMainAd + ", waitLoad="
                + waitLoad + ", nodes=" + CollectionUtils.listToString(nodes) + '}';
    }
}
