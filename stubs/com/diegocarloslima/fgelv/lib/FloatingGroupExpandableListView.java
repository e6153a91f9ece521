// Stand-in for the FloatingGroupExpandableListView library (com.diegocarloslima:fgelv, not served
// by Maven Central): a plain ExpandableListView that keeps the floating-group setting.
package com.diegocarloslima.fgelv.lib;

import android.content.Context;
import android.util.AttributeSet;
import android.widget.ExpandableListView;

public class FloatingGroupExpandableListView extends ExpandableListView {
    private boolean floatingGroupEnabled = true;

    public FloatingGroupExpandableListView(Context context) {
        super(context);
    }

    public FloatingGroupExpandableListView(Context context, AttributeSet attrs) {
        super(context, attrs);
    }

    public FloatingGroupExpandableListView(Context context, AttributeSet attrs, int defStyle) {
        super(context, attrs, defStyle);
    }

    public void setFloatingGroupEnabled(boolean floatingGroupEnabled) {
        this.floatingGroupEnabled = floatingGroupEnabled;
    }

    public boolean isFloatingGroupEnabled() {
        return floatingGroupEnabled;
    }
}
