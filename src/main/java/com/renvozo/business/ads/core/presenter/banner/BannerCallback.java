package com.renvozo.business.ads.core.presenter.banner;

import com.renvozo.business.ads.core.presenter.base.AbsDisplayCallback;

/**
 * Callback of the banner presenter.
 */
public abstract class BannerCallback extends AbsDisplayCallback<BannerDisplayView> {
}
