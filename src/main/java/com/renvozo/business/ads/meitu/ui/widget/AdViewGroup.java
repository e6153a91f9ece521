package com.renvozo.business.ads.meitu.ui.widget;

import android.content.Context;
import android.widget.FrameLayout;

/**
 * The view an own-brand ad's elements are laid out in, each placed by its own frame layout
 * params (ViewBuilder).
 */
public class AdViewGroup extends FrameLayout {

    public AdViewGroup(Context context) {
        super(context);
    }
}
