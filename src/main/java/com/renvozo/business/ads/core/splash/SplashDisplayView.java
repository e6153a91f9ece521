/*
 * Builds the view that shows a splash ad's main image and hands back the pieces a presenter needs.
 * Its constructor inflates the main icon layout and picks the root layout depending on whether a
 * wrapper and parent were supplied. It then looks up the main ImageView and creates a
 * SplashDisplayStrategy bound to itself, and the getters return those fixed references.
 */
package com.renvozo.business.ads.core.splash;

import android.view.LayoutInflater;
import android.widget.FrameLayout;
import android.widget.ImageView;

import com.renvozo.business.ads.core.AdContext;
import com.renvozo.business.ads.core.presenter.DisplayStrategy;
import com.renvozo.business.ads.core.presenter.PresenterArgs;
import com.renvozo.business.ads.core.presenter.display.DspDisplayView;
import com.renvozo.business.ads.core.utils.LogUtils;
import com.renvozo.business.ads.core.view.MtbBaseLayout;

/**
 * <p>
 * 原生开屏广告素材展示视图，继承自{@link DspDisplayView}。
 */
public class SplashDisplayView extends DspDisplayView {
    private static final boolean LOG_ENABLED = LogUtils.enabled;
    /**
     * Created once in the constructor with this view, so getDisplayStrategy always returns the
     * same instance.
     */
    private DisplayStrategy displayStrategy;
    private ImageView mainImage;

    /**
     * @param args presenter combine widgets model, data, callback together
     */
    public SplashDisplayView(final PresenterArgs<SplashData, SplashAdCallback> args) {
        super();
        if (LOG_ENABLED) {
            LogUtils.logInfo("SplashDisplayView", "[SplashDisplayView] SplashDisplayView()");
        }
        SplashData splashData = args.getData();
        // The inflater's context comes from the MtbBaseLayout held by the render bean, so that
        // bean and its layout must be present. SplashPresenter checks hasLayout before
        // constructing this view.
        MtbBaseLayout parentLayout = splashData.getDspBean().getMtbBaseLayout();
        LayoutInflater inflater = LayoutInflater.from(parentLayout.getContext());
        // With both a wrapper and a parent, the wrapper becomes the root and the newly inflated
        // icon layout is attached to the parent. Otherwise the icon layout itself is the root; it
        // is inflated against the base layout only for layout parameters and left unattached for
        // the caller.
        if (args.getWrapperLayout() != null && args.getParent() != null) {
            if (LOG_ENABLED) {
                LogUtils.logInfo("SplashDisplayView", "[SplashDisplayView] SplashDisplayView(): hasParent");
            }
            rootLayout = args.getWrapperLayout();
            FrameLayout mainIconLayout = (FrameLayout) inflater
                    .inflate(AdContext.Layout.mtb_main_icon_layout, args.getParent(), false);
            args.getParent().addView(mainIconLayout);
        } else {
            if (LOG_ENABLED) {
                LogUtils.logInfo("SplashDisplayView", "[SplashDisplayView] SplashDisplayView(): no parent");
            }
            rootLayout = (FrameLayout) inflater.inflate(AdContext.Layout.mtb_main_icon_layout, parentLayout, false);
        }
        // The main image is looked up from rootLayout in both cases.
        mainImage = (ImageView) rootLayout.findViewById(AdContext.Id.mtb_main_image_icon);
        displayStrategy = new SplashDisplayStrategy(splashData.getDspBean(), this, splashData.getDspName());
    }

    @Override
    public DisplayStrategy getDisplayStrategy() {
        if (LOG_ENABLED) {
            LogUtils.logInfo("SplashDisplayView", "[SplashDisplayView] getDisplayStrategy()");
        }
        return displayStrategy;
    }

    @Override
    public ImageView getMainImage() {
        if (LOG_ENABLED) {
            LogUtils.logInfo("SplashDisplayView", "[SplashDisplayView] getMainImage()");
        }
        return mainImage;
    }

}
