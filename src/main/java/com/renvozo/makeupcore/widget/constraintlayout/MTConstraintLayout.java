package com.renvozo.makeupcore.widget.constraintlayout;

import android.content.Context;
import android.util.AttributeSet;
import android.widget.RelativeLayout;

/**
 * The container of the confirm bar. The constraint layout library it was built on is not served
 * here, so it lays its children out as a RelativeLayout.
 */
public class MTConstraintLayout extends RelativeLayout {
    public MTConstraintLayout(Context context) {
        super(context);
    }

    public MTConstraintLayout(Context context, AttributeSet attrs) {
        super(context, attrs);
    }
}
