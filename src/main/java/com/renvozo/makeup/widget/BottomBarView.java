package com.renvozo.makeup.widget;

import android.content.Context;
import android.util.AttributeSet;
import android.view.LayoutInflater;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.renvozo.makeup.R;

/**
 * Bar with a left (cancel) and a right (share) label and a title between them. The labels carry the ids
 * bottom_bar_left_label and bottom_bar_right_label, by which click listeners tell them apart.
 */
public class BottomBarView extends RelativeLayout {

    private final TextView leftLabel;
    private final TextView rightLabel;
    private final TextView title;

    public BottomBarView(Context context) {
        this(context, null);
    }

    public BottomBarView(Context context, AttributeSet attrs) {
        super(context, attrs);
        LayoutInflater.from(context).inflate(R.layout.bottom_bar_view, this, true);
        leftLabel = (TextView) findViewById(R.id.bottom_bar_left_label);
        rightLabel = (TextView) findViewById(R.id.bottom_bar_right_label);
        title = (TextView) findViewById(R.id.bottom_bar_title);
    }

    public void setOnLeftClickListener(OnClickListener listener) {
        leftLabel.setOnClickListener(listener);
    }

    public void setOnRightClickListener(OnClickListener listener) {
        rightLabel.setOnClickListener(listener);
    }

    public void setTitleTextColor(int color) {
        title.setTextColor(color);
    }
}
