package com.renvozo.makeup.widget.pulltorefresh;

import android.content.Context;
import android.content.res.TypedArray;
import android.graphics.drawable.Drawable;
import android.view.Gravity;
import android.view.ViewGroup;
import android.view.animation.Interpolator;
import android.view.animation.LinearInterpolator;
import android.widget.FrameLayout;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.renvozo.makeup.R;

import java.text.DateFormat;
import java.util.Date;

/**
 * The header or footer shown while the user pulls: an icon and a text telling what releasing will
 * do, with an optional "last updated" line. Subclasses animate the icon.
 */
public abstract class LoadingLayout extends FrameLayout {

    static final Interpolator ANIMATION_INTERPOLATOR = new LinearInterpolator();

    protected final ImageView imageView;
    protected final PullToRefreshBase.Mode mode;
    protected final PullToRefreshBase.Orientation scrollDirection;
    private final TextView headerText;
    private final TextView subHeaderText;
    private boolean showLastUpdateTime = true;
    private long lastUpdateTime;

    public LoadingLayout(Context context, PullToRefreshBase.Mode mode, PullToRefreshBase.Orientation scrollDirection,
                         TypedArray attrs) {
        super(context);
        this.mode = mode;
        this.scrollDirection = scrollDirection;

        LinearLayout inner = new LinearLayout(context);
        inner.setOrientation(LinearLayout.HORIZONTAL);
        inner.setGravity(Gravity.CENTER);
        addView(inner, new LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT, ViewGroup.LayoutParams.MATCH_PARENT));

        imageView = new ImageView(context);
        inner.addView(imageView);
        LinearLayout texts = new LinearLayout(context);
        texts.setOrientation(LinearLayout.VERTICAL);
        texts.setGravity(Gravity.CENTER);
        headerText = new TextView(context);
        subHeaderText = new TextView(context);
        texts.addView(headerText);
        texts.addView(subHeaderText);
        inner.addView(texts);

        Drawable drawable = getResources().getDrawable(getDefaultDrawableResId());
        imageView.setImageDrawable(drawable);
        onLoadingDrawableSet(drawable);
        reset();
    }

    public void setShowLastUpdateTime(boolean show) {
        showLastUpdateTime = show;
        updateSubText();
    }

    private void updateSubText() {
        if (showLastUpdateTime && lastUpdateTime > 0) {
            subHeaderText.setVisibility(VISIBLE);
            subHeaderText.setText(getResources().getString(R.string.pull_to_refresh_last_update,
                    DateFormat.getTimeInstance(DateFormat.SHORT).format(new Date(lastUpdateTime))));
        } else {
            subHeaderText.setVisibility(GONE);
        }
    }

    /** scaleOfLayout is the pulled distance over the layout's size (1 = fully shown). */
    public final void onPullScale(float scaleOfLayout) {
        onPull(scaleOfLayout);
    }

    public final void pullToRefresh() {
        headerText.setText(mode == PullToRefreshBase.Mode.PULL_FROM_END
                ? R.string.pull_to_refresh_from_bottom_pull_label : R.string.pull_to_refresh_pull_label);
        onReset();
    }

    public final void releaseToRefresh() {
        headerText.setText(R.string.pull_to_refresh_release_label);
        onRelease();
    }

    public final void refreshing() {
        headerText.setText(R.string.pull_to_refresh_refreshing_label);
        startLoading();
    }

    public final void reset() {
        if (headerText.getText().toString().equals(getResources().getString(R.string.pull_to_refresh_refreshing_label))) {
            lastUpdateTime = System.currentTimeMillis();
        }
        headerText.setText(mode == PullToRefreshBase.Mode.PULL_FROM_END
                ? R.string.pull_to_refresh_from_bottom_pull_label : R.string.pull_to_refresh_pull_label);
        stopLoading();
        updateSubText();
    }

    protected abstract void onReset();

    protected abstract void onPull(float scaleOfLayout);

    protected abstract void onLoadingDrawableSet(Drawable imageDrawable);

    protected abstract void startLoading();

    protected abstract void onRelease();

    protected abstract void stopLoading();

    protected abstract int getDefaultDrawableResId();
}
