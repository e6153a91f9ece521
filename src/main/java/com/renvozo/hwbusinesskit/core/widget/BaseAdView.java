package com.renvozo.hwbusinesskit.core.widget;

import android.content.Context;
import android.util.AttributeSet;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.RelativeLayout;
import android.widget.TextView;

/**
 * The container an HW ad is shown in. Subclasses inflate the ad's content layout
 * (inflateContentView) and find its views; addContentView puts it in, and each showing first
 * removes the views added for the previous ad (the Facebook AdChoices mark).
 */
public abstract class BaseAdView extends RelativeLayout {
    protected RelativeLayout mRlContainer;
    protected TextView mTvTitle;
    protected TextView mTvContent;
    protected TextView mTvButton;
    protected ImageView mIvIcon;
    protected ImageView mIvAdChoices;
    protected View mViewPlatformAdChoices;
    private View mAddedAdChoices;

    public BaseAdView(Context context) {
        this(context, null, 0);
    }

    public BaseAdView(Context context, AttributeSet attrs) {
        this(context, attrs, 0);
    }

    public BaseAdView(Context context, AttributeSet attrs, int defStyleAttr) {
        super(context, attrs, defStyleAttr);
    }

    public abstract void inflateContentView();

    /**
     * Puts the inflated content in this view, once.
     */
    public void addContentView() {
        if (mRlContainer != null && mRlContainer.getParent() == null) {
            addView(mRlContainer);
        }
    }

    /**
     * Removes what the previous ad added to the content.
     */
    public void removeOldAdContentView() {
        if (mAddedAdChoices != null && mAddedAdChoices.getParent() instanceof ViewGroup) {
            ((ViewGroup) mAddedAdChoices.getParent()).removeView(mAddedAdChoices);
        }
        mAddedAdChoices = null;
    }

    /**
     * Adds the Facebook AdChoices mark to parent, with the given layout params when there are.
     */
    public void addFacebookAdChoices(View adChoicesView, ViewGroup parent, RelativeLayout.LayoutParams params) {
        if (adChoicesView == null || parent == null) {
            return;
        }
        if (params != null) {
            parent.addView(adChoicesView, new RelativeLayout.LayoutParams(params));
        } else {
            parent.addView(adChoicesView);
        }
        mAddedAdChoices = adChoicesView;
    }

    public RelativeLayout getRlContainer() {
        return mRlContainer;
    }

    public TextView getTvTitle() {
        return mTvTitle;
    }

    public TextView getTvContent() {
        return mTvContent;
    }

    public TextView getTvButton() {
        return mTvButton;
    }

    public ImageView getIvIcon() {
        return mIvIcon;
    }

    public ImageView getIvAdChoices() {
        return mIvAdChoices;
    }

    public View getViewPlatformAdChoices() {
        return mViewPlatformAdChoices;
    }
}
