package com.renvozo.makeup.home.widget;

import android.content.Context;
import android.util.AttributeSet;
import android.widget.FrameLayout;
import android.widget.ImageView;

import com.renvozo.makeup.R;

/**
 * A home entry: the tab background, the round icon background and the icon, laid out by its
 * layout file under the ids home_tab_bg_iv, home_tab_icon_bg_civ and home_tab_icon_iv.
 */
public class HomeTabLayout extends FrameLayout {

    private ImageView tabBgIV;
    private ImageView iconBgCIV;
    private ImageView iconIV;

    public HomeTabLayout(Context context) {
        super(context);
    }

    public HomeTabLayout(Context context, AttributeSet attrs) {
        super(context, attrs);
    }

    public HomeTabLayout(Context context, AttributeSet attrs, int defStyleAttr) {
        super(context, attrs, defStyleAttr);
    }

    @Override
    protected void onFinishInflate() {
        super.onFinishInflate();
        tabBgIV = findViewById(R.id.home_tab_bg_iv);
        iconBgCIV = findViewById(R.id.home_tab_icon_bg_civ);
        iconIV = findViewById(R.id.home_tab_icon_iv);
    }

    public ImageView getTabBgIV() {
        return tabBgIV;
    }

    public ImageView getIconBgCIV() {
        return iconBgCIV;
    }

    public ImageView getIconIV() {
        return iconIV;
    }
}
