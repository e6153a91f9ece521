package com.renvozo.makeup.miji.widget;

import android.content.Context;
import android.util.AttributeSet;
import android.view.Gravity;
import android.widget.FrameLayout;
import android.widget.TextView;

import com.renvozo.makeup.R;

/**
 * A bar that tells the network can't be reached; hidden until show() is called.
 */
public class NetWorkToastBarLayout extends FrameLayout {

    public NetWorkToastBarLayout(Context context) {
        this(context, null);
    }

    public NetWorkToastBarLayout(Context context, AttributeSet attrs) {
        super(context, attrs);
        TextView text = new TextView(context);
        text.setText(R.string.error_network_please_check);
        text.setTextColor(0xffffffff);
        text.setGravity(Gravity.CENTER);
        int padding = (int) (8 * context.getResources().getDisplayMetrics().density);
        text.setPadding(padding, padding, padding, padding);
        addView(text, new LayoutParams(LayoutParams.MATCH_PARENT, LayoutParams.WRAP_CONTENT));
        setBackgroundColor(0xcc383838);
        setVisibility(GONE);
    }

    public void show() {
        setVisibility(VISIBLE);
    }

    public void hide() {
        setVisibility(GONE);
    }

    public boolean isShowing() {
        return getVisibility() == VISIBLE;
    }
}
