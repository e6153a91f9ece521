/*
 * Holds one shared presenter per ad format (icon, interstitial, gallery, banner, background and
 * splash) in static final fields that are created when the class is first loaded. Each field is
 * typed by AdPresenter with its matching data and callback types, so a caller picks the presenter
 * for its format and passes it PresenterArgs built from those same types. Every caller of a format
 * gets the same instance, so any state a presenter kept in fields would be shared by all ads of
 * that format.
 */
package com.renvozo.business.ads.core.presenter;

import com.renvozo.business.ads.core.presenter.background.BackgroundCallback;
import com.renvozo.business.ads.core.background.BackgroundDisplay;
import com.renvozo.business.ads.core.background.BackgroundPresenter;
import com.renvozo.business.ads.core.presenter.banner.BannerAdData;
import com.renvozo.business.ads.core.presenter.banner.BannerCallback;
import com.renvozo.business.ads.core.presenter.banner.BannerPresenter;
import com.renvozo.business.ads.core.presenter.gallery.GalleryAdData;
import com.renvozo.business.ads.core.presenter.gallery.GalleryCallback;
import com.renvozo.business.ads.core.presenter.gallery.GalleryPresenter;
import com.renvozo.business.ads.core.presenter.icon.IconAdData;
import com.renvozo.business.ads.core.presenter.icon.IconCallback;
import com.renvozo.business.ads.core.presenter.icon.IconPresenter;
import com.renvozo.business.ads.core.presenter.interstitial.InterstitialAdData;
import com.renvozo.business.ads.core.presenter.interstitial.InterstitialCallback;
import com.renvozo.business.ads.core.presenter.interstitial.InterstitialPresenter;
import com.renvozo.business.ads.core.splash.SplashAdCallback;
import com.renvozo.business.ads.core.splash.SplashData;
import com.renvozo.business.ads.core.splash.SplashPresenter;

public final class PresenterRegistry {

    public static final AdPresenter<IconAdData, IconCallback> iconPresenter = new IconPresenter();
    public static final AdPresenter<InterstitialAdData, InterstitialCallback> interstitialPresenter = new
            InterstitialPresenter();
    public static final AdPresenter<GalleryAdData, GalleryCallback> galleryPresenter = new GalleryPresenter();
    public static final AdPresenter<BannerAdData, BannerCallback> bannerPresenter = new BannerPresenter();
    /**
     * The background format uses BackgroundDisplay from the core background package as its data
     * type rather than a presenter ad-data class.
     */
    public static final AdPresenter<BackgroundDisplay, BackgroundCallback> backgroundPresenter = new
            BackgroundPresenter();
    public static final AdPresenter<SplashData, SplashAdCallback> splashPresenter = new SplashPresenter();

}
