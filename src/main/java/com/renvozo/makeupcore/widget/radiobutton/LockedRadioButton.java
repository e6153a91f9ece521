package com.renvozo.makeupcore.widget.radiobutton;

import android.content.Context;
import android.support.v7.widget.AppCompatRadioButton;
import android.util.AttributeSet;

/**
 * A radio button that can be locked: a tap on a locked button still reaches its click listener
 * but does not check it. setChecked from code works either way.
 */
public class LockedRadioButton extends AppCompatRadioButton {
    private boolean locked;

    public LockedRadioButton(Context context) {
        super(context);
    }

    public LockedRadioButton(Context context, AttributeSet attrs) {
        super(context, attrs);
    }

    public void setLocked(boolean locked) {
        this.locked = locked;
    }

    @Override
    public void toggle() {
        if (!locked) {
            super.toggle();
        }
    }
}
