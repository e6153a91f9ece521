/*
 * Callbacks that report a changed shade and whether it can be combined, a selected shade, or a
 * cleared shade.
 */
package com.renvozo.makeup.beauty.trymakeup.fragment;

import android.support.annotation.NonNull;

import com.renvozo.makeup.bean.ShadeBean;

public interface ShadeSelectListener {
    void onShadeChanged(boolean canCombination, ShadeBean currentShadeBean);
    void onShadeSelected(@NonNull ShadeBean shadeBean);
    void clearShade();
}
