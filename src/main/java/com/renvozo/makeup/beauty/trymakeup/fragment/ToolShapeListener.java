/*
 * Callbacks that enable or disable tool-shape choice, select a shape for a tool colour given the
 * current shape, or clear the shape.
 */
package com.renvozo.makeup.beauty.trymakeup.fragment;

import android.support.annotation.NonNull;

import com.renvozo.makeup.bean.ProductShape;
import com.renvozo.makeup.beauty.trymakeup.bean.ToolColorShapeBean;

public interface ToolShapeListener {
    void setToolShapeEnabled(boolean enabled);

    void selectToolShape(@NonNull ToolColorShapeBean colorBean, ProductShape currentShape);

    void clearToolShape();
}
