/*
 * Adds a full-size solid-color view, hidden at first, to the given container and toggles it. show
 * raises it above the container's other children before making it visible, so children added after
 * construction still end up below it.
 */
package com.renvozo.makeup.camera.common.component;

import android.graphics.Color;
import android.support.annotation.NonNull;
import android.view.View;
import android.view.ViewGroup;

/**
 * 覆盖在目标容器上的淡粉色遮罩
 */

public class OverlayComponent {

    private View overlay;

    public OverlayComponent(@NonNull ViewGroup ViewGroup) {
        overlay = new View(ViewGroup.getContext());
        overlay.setBackgroundColor(Color.parseColor("#FDCDCD"));
        overlay.setVisibility(View.GONE);
        ViewGroup.addView(overlay, -1, -1);
    }

    public void show() {
        overlay.bringToFront();
        overlay.setVisibility(View.VISIBLE);
    }

    public void hide() {
        overlay.setVisibility(View.GONE);
    }

}
