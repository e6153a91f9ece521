package com.renvozo.business.ads.core.presenter.icon;

import android.view.LayoutInflater;
import android.view.ViewGroup;
import android.widget.FrameLayout;
import android.widget.ImageView;

import com.renvozo.business.ads.core.AdContext;
import com.renvozo.business.ads.core.presenter.DisplayStrategy;
import com.renvozo.business.ads.core.presenter.PresenterArgs;
import com.renvozo.business.ads.core.presenter.display.DspDisplayStrategy;
import com.renvozo.business.ads.core.presenter.display.DspDisplayView;
import com.renvozo.business.ads.core.view.MtbBaseLayout;

/**
 * The icon layout (mtb_main_icon_layout): one image. Like the splash view, with a wrapper and a
 * parent the wrapper is the root and the layout goes into the parent.
 */
public class IconDisplayView extends DspDisplayView {
    private final ImageView mainImage;
    private final DisplayStrategy<IconDisplayView> displayStrategy;

    public IconDisplayView(PresenterArgs<IconAdData, IconCallback> args) {
        IconAdData data = args.getData();
        MtbBaseLayout baseLayout = data.getDspBean().getMtbBaseLayout();
        LayoutInflater inflater = LayoutInflater.from(baseLayout.getContext());
        ViewGroup layout;
        if (args.getWrapperLayout() != null && args.getParent() != null) {
            rootLayout = args.getWrapperLayout();
            layout = (FrameLayout) inflater.inflate(AdContext.Layout.mtb_main_icon_layout, args.getParent(), false);
            args.getParent().addView(layout);
        } else {
            layout = (FrameLayout) inflater.inflate(AdContext.Layout.mtb_main_icon_layout, baseLayout, false);
            rootLayout = layout;
        }
        mainImage = (ImageView) layout.findViewById(AdContext.Id.mtb_main_image_icon);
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

    public ImageView getImageView() {
        return mainImage;
    }
}
