package com.renvozo.business.ads.core.presenter.interstitial;

import android.util.SparseArray;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.Button;
import android.widget.ImageView;
import android.widget.TextView;

import com.renvozo.business.ads.core.AdContext;
import com.renvozo.business.ads.core.presenter.DisplayStrategy;
import com.renvozo.business.ads.core.presenter.PresenterArgs;
import com.renvozo.business.ads.core.presenter.display.DspDisplayStrategy;
import com.renvozo.business.ads.core.presenter.display.DspDisplayView;
import com.renvozo.business.ads.core.view.MtbBaseLayout;

/**
 * The views of an interstitial ad (mtb_main_interstital_root_view): large picture, title and
 * call-to-action button under it, and close button. With a wrapper and a parent the wrapper is the root and the layout goes into
 * the parent.
 */
public class NativeAdResult extends DspDisplayView {
    private final ImageView mainImage;
    private final TextView headlineView;
    private final Button callToActionView;
    private final ImageView closeView;
    private final DisplayStrategy<NativeAdResult> displayStrategy;

    public NativeAdResult(PresenterArgs<InterstitialAdData, InterstitialCallback> args) {
        InterstitialAdData data = args.getData();
        MtbBaseLayout baseLayout = data.getDspBean().getMtbBaseLayout();
        LayoutInflater inflater = LayoutInflater.from(baseLayout.getContext());
        ViewGroup layout;
        if (args.getWrapperLayout() != null && args.getParent() != null) {
            rootLayout = args.getWrapperLayout();
            layout = (ViewGroup) inflater.inflate(AdContext.Layout.mtb_main_interstital_root_view, args.getParent(), false);
            args.getParent().addView(layout);
        } else {
            layout = (ViewGroup) inflater.inflate(AdContext.Layout.mtb_main_interstital_root_view, baseLayout, false);
            rootLayout = layout;
        }
        mainImage = (ImageView) layout.findViewById(AdContext.Id.mtb_interstitial_img_large_picture);
        headlineView = (TextView) layout.findViewById(AdContext.Id.mtb_interstitial_title);
        callToActionView = (Button) layout.findViewById(AdContext.Id.mtb_interstitial_call_to_action);
        closeView = (ImageView) layout.findViewById(AdContext.Id.mtb_interstitial_img_close_button);
        displayStrategy = new DspDisplayStrategy<>(data.getDspBean(), this, data.getDspName());
    }

    @Override
    public DisplayStrategy getDisplayStrategy() {
        return displayStrategy;
    }

    @Override
    public ImageView getMainImage() {
        return mainImage;
    }

    public TextView getHeadlineView() {
        return headlineView;
    }

    public Button getCallToActionView() {
        return callToActionView;
    }

    public ImageView getCloseView() {
        return closeView;
    }

    /**
     * @return 0 the picture, 1 the title under it
     */
    @Override
    public SparseArray<View> getAdapterViews() {
        SparseArray<View> views = super.getAdapterViews();
        views.put(1, headlineView);
        return views;
    }
}
