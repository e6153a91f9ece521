package com.renvozo.business.ads.core.presenter.banner;

import com.renvozo.business.ads.core.presenter.PresenterArgs;
import com.renvozo.business.ads.core.presenter.display.ContentDisplayView;

/**
 * The views of a banner ad.
 */
public class BannerDisplayView extends ContentDisplayView {

    public BannerDisplayView(PresenterArgs<BannerAdData, BannerCallback> args) {
        super(args, args.getData().getDspBean(), args.getData().getDspName());
    }
}
