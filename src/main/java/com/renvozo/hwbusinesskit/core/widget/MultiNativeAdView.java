package com.renvozo.hwbusinesskit.core.widget;

import android.content.Context;
import android.util.AttributeSet;
import android.view.LayoutInflater;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.renvozo.makeup.R;

/**
 * An HW ad view that also shows the titles and texts of the previous and next ads. Its content
 * layout is given as mthwb_advertLayout, like NativeAdView's.
 */
public class MultiNativeAdView extends BaseAdView {
    private int mLayoutResId;
    private TextView mPreviousTvTitle;
    private TextView mPreviousTvContent;
    private TextView mTvNextTitle;
    private TextView mTvNextContent;

    public MultiNativeAdView(Context context) {
        this(context, null, 0);
    }

    public MultiNativeAdView(Context context, AttributeSet attrs) {
        this(context, attrs, 0);
    }

    public MultiNativeAdView(Context context, AttributeSet attrs, int defStyleAttr) {
        super(context, attrs, defStyleAttr);
        if (attrs != null) {
            android.content.res.TypedArray ta = context.obtainStyledAttributes(attrs, R.styleable.HWBusinessAdView);
            mLayoutResId = ta.getResourceId(R.styleable.HWBusinessAdView_mthwb_advertLayout, 0);
            ta.recycle();
        }
    }

    @Override
    public void inflateContentView() {
        if (mRlContainer == null && mLayoutResId != 0) {
            mRlContainer = (RelativeLayout) LayoutInflater.from(getContext()).inflate(mLayoutResId, this, false);
            mTvTitle = mRlContainer.findViewById(R.id.tv_hwbusiness_ad_title);
            mTvContent = mRlContainer.findViewById(R.id.tv_hwbusiness_ad_content);
            mTvButton = mRlContainer.findViewById(R.id.tv_hwbusiness_ad_next);
            mIvIcon = mRlContainer.findViewById(R.id.iv_hwbusiness_ad_icon);
            mIvAdChoices = mRlContainer.findViewById(R.id.iv_hwbusiness_ad_choice);
            mViewPlatformAdChoices = mRlContainer.findViewById(R.id.iv_hwbusiness_ad_platform_choice);
            mPreviousTvTitle = mRlContainer.findViewById(R.id.tv_hwbusiness_ad_previous_title);
            mPreviousTvContent = mRlContainer.findViewById(R.id.tv_hwbusiness_ad_previous_content);
            mTvNextTitle = mRlContainer.findViewById(R.id.tv_hwbusiness_ad_next_title);
            mTvNextContent = mRlContainer.findViewById(R.id.tv_hwbusiness_ad_next_content);
        }
    }

    public TextView getPreviousTvTitle() {
        return mPreviousTvTitle;
    }

    public TextView getPreviousTvContent() {
        return mPreviousTvContent;
    }

    public TextView getTvNextTitle() {
        return mTvNextTitle;
    }

    public TextView getTvNextContent() {
        return mTvNextContent;
    }
}
