package com.renvozo.makeup.common.mtrl;

import android.content.Context;
import android.content.res.TypedArray;
import android.graphics.drawable.Drawable;
import android.util.AttributeSet;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.ImageView;
import android.widget.ProgressBar;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.renvozo.makeup.R;

/**
 * The screens' top bar: a back button on the left, the title, a button on the right, a loading
 * indicator, a bottom line and a shadow under the bar.
 */
public class MDTopBarView extends RelativeLayout {

    private View leftButton;
    private TextView titleView;
    private ImageView rightButton;
    private ProgressBar loadingView;
    private View lineView;
    private View shadowView;

    public MDTopBarView(Context context) {
        this(context, null);
    }

    public MDTopBarView(Context context, AttributeSet attrs) {
        this(context, attrs, 0);
    }

    public MDTopBarView(Context context, AttributeSet attrs, int defStyleAttr) {
        super(context, attrs, defStyleAttr);
        LayoutInflater.from(context).inflate(R.layout.md_top_bar_layout, this, true);
        leftButton = findViewById(R.id.top_bar_left_v);
        titleView = findViewById(R.id.top_bar_title);
        rightButton = findViewById(R.id.top_bar_right);
        TypedArray ta = context.obtainStyledAttributes(attrs, R.styleable.MDTopBarView);
        rightButton.setId(ta.getResourceId(R.styleable.MDTopBarView_topBarRightId, R.id.top_bar_right));
        // Each page names its right button's picture, a word for what the button does there.
        int rightIcon = ta.getResourceId(R.styleable.MDTopBarView_topBarRightIcon, 0);
        if (rightIcon != 0) {
            rightButton.setImageResource(rightIcon);
            rightButton.setVisibility(VISIBLE);
        }
        CharSequence rightLabel = ta.getText(R.styleable.MDTopBarView_topBarRightLabel);
        if (rightLabel != null) {
            rightButton.setContentDescription(rightLabel);
        }
        ta.recycle();
        loadingView = findViewById(R.id.top_bar_loading);
        lineView = findViewById(R.id.top_bar_line);
        shadowView = findViewById(R.id.top_bar_shadow);
    }

    public void setTitle(String title) {
        titleView.setText(title);
    }

    public void setTitleVisibility(boolean visible) {
        titleView.setVisibility(visible ? VISIBLE : INVISIBLE);
    }

    public void setTitleFade(float alpha) {
        titleView.setAlpha(alpha);
    }

    public void setLineFade(float alpha) {
        lineView.setAlpha(alpha);
    }

    public void setTitleCompoundDrawables(Drawable left, Drawable top, Drawable right, Drawable bottom) {
        titleView.setCompoundDrawablesWithIntrinsicBounds(left, top, right, bottom);
    }

    public void setRightIcon(int resId, boolean visible) {
        rightButton.setImageResource(resId);
        setRightButtonVisibility(visible);
    }

    public void setRightButtonVisibility(boolean visible) {
        rightButton.setVisibility(visible ? VISIBLE : GONE);
    }

    public void showShadow(boolean show) {
        shadowView.setVisibility(show ? VISIBLE : GONE);
    }

    public void setOnLeftClickListener(OnClickListener listener) {
        leftButton.setOnClickListener(listener);
    }

    public void setOnRightClickListener(OnClickListener listener) {
        rightButton.setOnClickListener(listener);
    }

    public void setOnTitleClickListener(OnClickListener listener) {
        titleView.setOnClickListener(listener);
        titleView.setClickable(listener != null);
    }

    /**
     * Picking a picture for another screen: only going back and the title stay.
     */
    public void switchToSelectMode() {
        setRightButtonVisibility(false);
    }

    /**
     * Shows the loading indicator in place of the right button.
     */
    public void showLoading() {
        loadingView.setVisibility(VISIBLE);
    }

    public void resetState() {
        loadingView.setVisibility(GONE);
    }
}
