package com.renvozo.business.ads.core.presenter.display;

import android.content.Context;
import android.view.Gravity;
import android.view.View;
import android.view.ViewGroup;
import android.widget.Button;
import android.widget.FrameLayout;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.renvozo.business.ads.core.dsp.bean.DspRender;
import com.renvozo.business.ads.core.presenter.DisplayStrategy;
import com.renvozo.business.ads.core.presenter.PresenterArgs;

/**
 * The views of a native content ad (banner, gallery): main image, ad logo, icon, headline, body
 * and call-to-action button, built in code. With a wrapper and a parent the wrapper is the root
 * and the views go into the parent; else they are their own root. Texts, button and icon stay
 * hidden until the presenter sets them.
 */
public abstract class ContentDisplayView extends DspDisplayView {
    private final ImageView mainImage;
    private final ImageView logoView;
    private final ImageView iconView;
    private final TextView headlineView;
    private final TextView bodyView;
    private final Button callToActionView;
    private final DisplayStrategy<ContentDisplayView> displayStrategy;

    protected ContentDisplayView(PresenterArgs<?, ?> args, DspRender dspRender, String dspName) {
        Context context = dspRender.getMtbBaseLayout().getContext();
        FrameLayout content = new FrameLayout(context);
        LinearLayout column = new LinearLayout(context);
        column.setOrientation(LinearLayout.VERTICAL);
        mainImage = new ImageView(context);
        mainImage.setAdjustViewBounds(true);
        mainImage.setScaleType(ImageView.ScaleType.FIT_CENTER);
        // The image takes the height that the row of texts and button leaves.
        column.addView(mainImage, new LinearLayout.LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT, 0, 1f));
        LinearLayout row = new LinearLayout(context);
        row.setOrientation(LinearLayout.HORIZONTAL);
        row.setGravity(Gravity.CENTER_VERTICAL);
        iconView = new ImageView(context);
        iconView.setVisibility(View.GONE);
        int iconSize = (int) (40 * context.getResources().getDisplayMetrics().density);
        row.addView(iconView, new LinearLayout.LayoutParams(iconSize, iconSize));
        LinearLayout texts = new LinearLayout(context);
        texts.setOrientation(LinearLayout.VERTICAL);
        headlineView = new TextView(context);
        headlineView.setVisibility(View.GONE);
        bodyView = new TextView(context);
        bodyView.setVisibility(View.GONE);
        texts.addView(headlineView);
        texts.addView(bodyView);
        row.addView(texts, new LinearLayout.LayoutParams(0, ViewGroup.LayoutParams.WRAP_CONTENT, 1f));
        callToActionView = new Button(context);
        callToActionView.setVisibility(View.GONE);
        row.addView(callToActionView);
        column.addView(row);
        content.addView(column);
        logoView = new ImageView(context);
        logoView.setVisibility(View.GONE);
        content.addView(logoView, new FrameLayout.LayoutParams(ViewGroup.LayoutParams.WRAP_CONTENT,
                ViewGroup.LayoutParams.WRAP_CONTENT, Gravity.TOP | Gravity.END));
        if (args.getWrapperLayout() != null && args.getParent() != null) {
            rootLayout = args.getWrapperLayout();
            args.getParent().addView(content);
        } else {
            rootLayout = content;
        }
        displayStrategy = new DspDisplayStrategy<ContentDisplayView>(dspRender, this, dspName);
    }

    @Override
    public DisplayStrategy getDisplayStrategy() {
        return displayStrategy;
    }

    @Override
    public ImageView getMainImage() {
        return mainImage;
    }

    public ImageView getImageView() {
        return mainImage;
    }

    @Override
    public ImageView getLogoView() {
        return logoView;
    }

    public ImageView getIconView() {
        return iconView;
    }

    public TextView getHeadlineView() {
        return headlineView;
    }

    public TextView getBodyView() {
        return bodyView;
    }

    public Button getCallToActionView() {
        return callToActionView;
    }
}
