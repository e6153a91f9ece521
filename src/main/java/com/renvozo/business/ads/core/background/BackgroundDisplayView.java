/*
 * Builds the view side of a background ad from PresenterArgs: it chooses the root held in keyView,
 * exposes the main image inside it and keeps a BackgroundDisplayArgs as its binder. With both a
 * wrapper layout and a parent, the wrapper becomes keyView and a newly inflated icon layout is
 * added to the parent. Otherwise keyView is the inflated icon layout itself, not yet attached to
 * anything. getImageView searches keyView on every call.
 */
package com.renvozo.business.ads.core.background;

import android.view.LayoutInflater;
import android.view.ViewGroup;
import android.widget.FrameLayout;
import android.widget.ImageView;

import com.renvozo.business.ads.core.AdContext;
import com.renvozo.business.ads.core.presenter.DisplayStrategy;
import com.renvozo.business.ads.core.presenter.PresenterArgs;
import com.renvozo.business.ads.core.presenter.background.BackgroundCallback;
import com.renvozo.business.ads.core.presenter.base.BaseDisplayView;
import com.renvozo.business.ads.core.utils.LogUtils;
import com.renvozo.business.ads.core.view.MtbBaseLayout;

public class BackgroundDisplayView extends BaseDisplayView {
    private static final boolean DEBUG = LogUtils.enabled;

    private DisplayStrategy<BackgroundDisplayView> binder;

    public BackgroundDisplayView(PresenterArgs<BackgroundDisplay, BackgroundCallback> arg) {
        if (DEBUG) {
            LogUtils.d("BackgroundDisplayView", "[BackgroundDisplayView] " + "BackgroundDisplayView()");
        }
        BackgroundDisplay data = arg.getData();
        MtbBaseLayout baseLayout = data.getDspBean().getMtbBaseLayout();
        // The inflater takes the base layout's context, so views are created with that context's
        // theme and resources.
        LayoutInflater inflater = LayoutInflater.from(baseLayout.getContext());
        ViewGroup realView;
        if (arg.getWrapperLayout() != null && arg.getParent() != null) {
            if (DEBUG) {
                LogUtils.d("BackgroundDisplayView",
                        "[BackgroundDisplayView] BackgroundDisplayView(): has parent");
            }
            realView = arg.getWrapperLayout();
            keyView = realView;
            // Inflating with attachToRoot false only builds layout params for the parent; the next
            // line adds the view explicitly.
            FrameLayout layout = (FrameLayout) inflater.inflate(AdContext.Layout.mtb_main_icon_layout,
                    arg.getParent(), false);
            arg.getParent().addView(layout);
        } else {
            if (DEBUG) {
                LogUtils.d("BackgroundDisplayView",
                        "[BackgroundDisplayView] BackgroundDisplayView(): has no parent");
            }
            // The base layout serves only as the source of layout params; the result is not
            // attached to it.
            realView = (FrameLayout) inflater.inflate(AdContext.Layout.mtb_main_icon_layout, baseLayout, false);
            keyView = realView;
        }
        // The name from getDspName is passed as the id string of the strategy.
        this.binder = new BackgroundDisplayArgs(data.getDspBean(), this, data.getDspName());
    }

    @Override
    public ImageView getImageView() {
        // Returns null if keyView holds no view with that id, and throws ClassCastException if the
        // view found is not an ImageView.
        return (ImageView) keyView.findViewById(AdContext.Id.mtb_main_image_icon);
    }

    @Override
    public DisplayStrategy getBinder() {
        return this.binder;
    }
}
