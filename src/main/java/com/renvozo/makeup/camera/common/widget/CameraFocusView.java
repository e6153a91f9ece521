package com.renvozo.makeup.camera.common.widget;

import android.content.Context;
import android.graphics.Rect;
import android.support.annotation.NonNull;
import android.util.AttributeSet;
import android.widget.ImageView;

import com.renvozo.library.camera.component.TouchFocusComponent;

/**
 * The focus ring shown where the preview is focused; its size is the size of the focus area.
 */
public class CameraFocusView extends ImageView implements TouchFocusComponent.FocusTarget {

    public CameraFocusView(Context context) {
        super(context);
    }

    public CameraFocusView(Context context, AttributeSet attrs) {
        super(context, attrs);
    }

    private void moveTo(Rect rect) {
        setTranslationX(rect.centerX() - getLeft() - getWidth() / 2f);
        setTranslationY(rect.centerY() - getTop() - getHeight() / 2f);
    }

    @Override
    public void showFocusView(@NonNull Rect rect) {
        moveTo(rect);
        setSelected(false);
        setVisibility(VISIBLE);
    }

    /**
     * Focus succeeded: the ring shows its focused state.
     */
    @Override
    public void updateFocusView(@NonNull Rect rect) {
        moveTo(rect);
        setSelected(true);
    }

    @Override
    public void hideFocusView(@NonNull Rect rect) {
        setVisibility(INVISIBLE);
    }

    @Override
    public void resetFocusView() {
        setSelected(false);
        setVisibility(INVISIBLE);
    }
}
