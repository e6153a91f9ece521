package com.renvozo.business.ads.core.presenter.icon;

import com.renvozo.business.ads.core.presenter.base.AbsDisplayCallback;

/**
 * Callback of the icon presenter.
 */
public abstract class IconCallback extends AbsDisplayCallback<IconDisplayView> {
}
