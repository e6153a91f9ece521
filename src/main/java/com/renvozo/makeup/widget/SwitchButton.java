package com.renvozo.makeup.widget;

import android.content.Context;
import android.util.AttributeSet;
import android.widget.Switch;

/**
 * The settings on/off switch (the platform switch, drawn by the screens' Material theme).
 */
public class SwitchButton extends Switch {

    public SwitchButton(Context context) {
        super(context);
    }

    public SwitchButton(Context context, AttributeSet attrs) {
        super(context, attrs);
    }

    public SwitchButton(Context context, AttributeSet attrs, int defStyleAttr) {
        super(context, attrs, defStyleAttr);
    }
}
