package com.renvozo.makeupcore.widget.recyclerview.decoration;

import android.content.Context;

/**
 * Dividers between the items of a linear list (none after the last one).
 */
public class LinearDividerDecoration extends DividerItemDecoration {
    public LinearDividerDecoration(Context context, int orientation) {
        super(context, orientation);
    }
}
