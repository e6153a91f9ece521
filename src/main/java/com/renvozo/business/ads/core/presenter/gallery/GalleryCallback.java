package com.renvozo.business.ads.core.presenter.gallery;

import com.renvozo.business.ads.core.presenter.base.AbsDisplayCallback;

/**
 * Callback of the gallery presenter.
 */
public abstract class GalleryCallback extends AbsDisplayCallback<GalleryDisplayView> {
}
