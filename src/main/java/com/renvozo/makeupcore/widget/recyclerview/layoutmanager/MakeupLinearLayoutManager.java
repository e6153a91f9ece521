package com.renvozo.makeupcore.widget.recyclerview.layoutmanager;

import android.content.Context;
import android.support.v7.widget.LinearLayoutManager;

/**
 * The LinearLayoutManager of the try-makeup lists.
 */
public class MakeupLinearLayoutManager extends LinearLayoutManager {
    public MakeupLinearLayoutManager(Context context) {
        super(context);
    }

    public MakeupLinearLayoutManager(Context context, int orientation, boolean reverseLayout) {
        super(context, orientation, reverseLayout);
    }
}
