/*
 * Nests the callback interface that reports a selected PartItemBean or a clear action.
 */
package com.renvozo.makeup.beauty.v3;

import com.renvozo.makeup.beauty.v3.bean.PartItemBean;

/**
 * Part Decoration Interface
 *
 */
public class PartCallbacks {
    public interface PartListener {
        void onPartSelected(PartItemBean partItemBean);

        void onClear();
    }
}
