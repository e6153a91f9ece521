package com.renvozo.business.ads.core.presenter.gallery;

import com.renvozo.business.ads.core.presenter.PresenterArgs;
import com.renvozo.business.ads.core.presenter.display.ContentDisplayView;

/**
 * The views of a gallery ad.
 */
public class GalleryDisplayView extends ContentDisplayView {

    public GalleryDisplayView(PresenterArgs<GalleryAdData, GalleryCallback> args) {
        super(args, args.getData().getDspBean(), args.getData().getDspName());
    }
}
