/*
 * Turns one loaded DFP NativeContentAd into the data object that a core presenter expects, then
 * hands it to that presenter. Each display method takes the presenter for its slot from
 * PresenterRegistry and wraps the ad and DspRender in an anonymous data subclass. That subclass's
 * getters read the headline, body, call-to-action and image URLs from the ad at the moment they
 * are called. The data, the callback and any containers then go to presenter.apply inside
 * PresenterArgs. Every getDspName reads the exact DSP name from the render's view request, and the
 * icon path also casts that request to DfpRequest to read its circle flag.
 */
package com.renvozo.business.ads.dfp;

import android.view.ViewGroup;

import com.google.android.gms.ads.formats.NativeContentAd;
import com.renvozo.business.ads.core.dsp.bean.DspRender;
import com.renvozo.business.ads.core.presenter.AdPresenter;
import com.renvozo.business.ads.core.presenter.PresenterArgs;
import com.renvozo.business.ads.core.presenter.PresenterRegistry;
import com.renvozo.business.ads.core.presenter.PresenterUtils;
import com.renvozo.business.ads.core.presenter.background.BackgroundCallback;
import com.renvozo.business.ads.core.background.BackgroundDisplay;
import com.renvozo.business.ads.core.presenter.banner.BannerAdData;
import com.renvozo.business.ads.core.presenter.banner.BannerCallback;
import com.renvozo.business.ads.core.presenter.gallery.GalleryAdData;
import com.renvozo.business.ads.core.presenter.gallery.GalleryCallback;
import com.renvozo.business.ads.core.presenter.icon.IconAdData;
import com.renvozo.business.ads.core.presenter.icon.IconCallback;
import com.renvozo.business.ads.core.presenter.interstitial.InterstitialAdData;
import com.renvozo.business.ads.core.presenter.interstitial.InterstitialCallback;
import com.renvozo.business.ads.core.splash.SplashAdCallback;
import com.renvozo.business.ads.core.splash.SplashData;
import com.renvozo.business.ads.core.utils.LogUtils;
import com.renvozo.business.ads.core.view.MtbBaseLayout;
import com.renvozo.business.ads.dfp.utils.DfpAdUtils;

/**
 * DFP对应的render类的渲染数据帮助类
 */

public final class DfpPresenterHelper {
    /**
     * Captured once when the class initialises, so every debug branch below uses that same value
     * for the life of the process.
     */
    private static final boolean DEBUG = LogUtils.isEnabled;

    /**
     * The ad is final because the anonymous getters capture it and go back to it on every call,
     * long after this method has returned.
     */
    public static final void displayInterstitial(
            final NativeContentAd ad,
            DspRender dspRender, ViewGroup parent,
            ViewGroup wrapperLayout, InterstitialCallback callback) {

        AdPresenter presenter = PresenterRegistry.interstitialPresenter;
        // Nothing is copied out of the ad up front, so each getter re-reads the ad and re-runs its
        // DfpAdUtils or PresenterUtils helper whenever the presenter asks.
        InterstitialAdData data = new InterstitialAdData(dspRender) {
            @Override
            public String getMainImageUrl() {
                return DfpAdUtils.getLargeImageUrl(ad);
            }

            @Override
            public String getDspName() {
                // The debug branch evaluates the same expression a second time only to log it, so
                // keep the logged expression and the returned one in step when changing either.
                if (DEBUG) {
                    LogUtils.i("DfpPresenterHelper", "[DfpPresenterHelper] getDspName(): " + dspRender.getViewRequest().getDspExactName());
                }
                return dspRender.getViewRequest().getDspExactName();
            }

            @Override
            public String getIconUrl() {
                return DfpAdUtils.getLogoUrl(ad);
            }

            @Override
            public String getTitle() {
                if (DEBUG) {
                    LogUtils.i("DfpPresenterHelper", "[DfpPresenterHelper] getTitle(): " + PresenterUtils.getString(ad.getHeadline()));
                }
                return PresenterUtils.getString(ad.getHeadline());
            }

            @Override
            public String getButtonText() {
                if (DEBUG) {
                    LogUtils.i("DfpPresenterHelper", "[DfpPresenterHelper] getButtonText(): " + PresenterUtils.getString(ad.getCallToAction()));
                }
                return PresenterUtils.getString(ad.getCallToAction());
            }

            @Override
            public int getAdjustType() {
                // Starts at 101 and is overridden by the layout checks: no layout gives 0, and a
                // layout whose max height is above 0 gives 102. For example, maxHeight 0 keeps 101
                // and maxHeight 300 gives 102.
                int type = 101;
                if (dspRender.hasLayout()) {
                    if (DEBUG) {
                        LogUtils.i("DfpPresenterHelper", "[BaiduPresenterHelper] getAdjustType(): has parent");
                    }
                    // This local parent is an MtbBaseLayout and shadows the method's ViewGroup
                    // parent, but only inside this block.
                    MtbBaseLayout parent = dspRender.getMtbBaseLayout();
                    if (DEBUG) {
                        LogUtils.i("DfpPresenterHelper", "[BaiduPresenterHelper] getAdjustType(): maxHeight = " + parent.getMaxHeight());
                    }
                    // A max height of exactly 0 counts as not configured, so it stays on the
                    // default type.
                    if (parent.getMaxHeight() > 0) {
                        // 根据配置面板高度设置
                        type = 102;
                    }
                } else {
                    if (DEBUG) {
                        LogUtils.i("DfpPresenterHelper", "[BaiduPresenterHelper] getAdjustType(): dspRender has no mtbBaseLayout");
                    }
                    type = 0;
                }
                return type;
            }

            @Override
            public String getUiType() {
                if (DEBUG) {
                    // Here parent is the enclosing method's ViewGroup argument, captured by the
                    // anonymous class and logged only.
                    LogUtils.i("DfpPresenterHelper", "[BaiduPresenterHelper] getUiType(): parent = " + parent);
                }
                // This value separates ordinary interstitial data from the full-screen variant,
                // which returns ui_type_interstitial_full_screen.
                return "ui_type_interstitial";
            }

        };
        // The arguments are passed in the order data, callback, parent container, then wrapper
        // layout.
        presenter.apply(new PresenterArgs<>(data, callback, parent, wrapperLayout));
    }

    /**
     * Builds the same data as displayInterstitial, except for a simpler adjust-type rule and a
     * different UI type string.
     */
    public static final void displayInterstitialFullScreen(
            final NativeContentAd ad,
            DspRender dspRender, ViewGroup parent,
            ViewGroup wrapperLayout, InterstitialCallback callback) {

        AdPresenter presenter = PresenterRegistry.interstitialPresenter;
        InterstitialAdData data = new InterstitialAdData(dspRender) {
            @Override
            public String getMainImageUrl() {
                return DfpAdUtils.getLargeImageUrl(ad);
            }

            @Override
            public String getDspName() {
                if (DEBUG) {
                    LogUtils.i("DfpPresenterHelper", "[DfpPresenterHelper] getDspName(): " + dspRender.getViewRequest().getDspExactName());
                }
                return dspRender.getViewRequest().getDspExactName();
            }

            @Override
            public String getIconUrl() {
                return DfpAdUtils.getLogoUrl(ad);
            }

            @Override
            public String getTitle() {
                if (DEBUG) {
                    LogUtils.i("DfpPresenterHelper", "[DfpPresenterHelper] getTitle(): " + PresenterUtils.getString(ad.getHeadline()));
                }
                return PresenterUtils.getString(ad.getHeadline());
            }

            @Override
            public String getButtonText() {
                if (DEBUG) {
                    LogUtils.i("DfpPresenterHelper", "[DfpPresenterHelper] getButtonText(): " + PresenterUtils.getString(ad.getCallToAction()));
                }
                return PresenterUtils.getString(ad.getCallToAction());
            }

            @Override
            public int getAdjustType() {
                // Max height is never consulted here: any render with a layout gets 101, and one
                // without a layout gets 0.
                int type = 101;
                if (!dspRender.hasLayout()) {
                    if (DEBUG) {
                        LogUtils.i("DfpPresenterHelper", "[BaiduPresenterHelper] getAdjustType(): dspRender has no mtbBaseLayout");
                    }
                    type = 0;
                }
                return type;
            }

            @Override
            public String getUiType() {
                if (DEBUG) {
                    LogUtils.i("DfpPresenterHelper", "[BaiduPresenterHelper] getUiType(): parent = " + parent);
                }
                return "ui_type_interstitial_full_screen";
            }

        };
        presenter.apply(new PresenterArgs<>(data, callback, parent, wrapperLayout));
    }

    /**
     * The gallery data adds the ad body as its content and does not override an icon URL.
     */
    public static final void displayGallery(
            final NativeContentAd ad,
            DspRender dspRender,
            ViewGroup parent,
            ViewGroup wrapperLayout,
            GalleryCallback callback) {
        AdPresenter presenter = PresenterRegistry.galleryPresenter;

        if (DEBUG) {
            LogUtils.i("DfpPresenterHelper", "[DfpPresenterHelper] displayGallery(): presenter = " + presenter);
        }
        GalleryAdData data = new GalleryAdData(dspRender) {
            @Override
            public String getMainImageUrl() {
                if (DEBUG) {
                    LogUtils.i("DfpPresenterHelper", "[DfpPresenterHelper] getMainImageUrl(): " + DfpAdUtils.getLogoUrl(ad));
                }
                // The gallery main image is the ad's logo URL, whereas every other display method
                // in this class uses the large image URL.
                return DfpAdUtils.getLogoUrl(ad);
            }

            @Override
            public String getDspName() {
                if (DEBUG) {
                    LogUtils.i("DfpPresenterHelper", "[DfpPresenterHelper] getDspName(): " + dspRender.getViewRequest().getDspExactName());
                }
                return dspRender.getViewRequest().getDspExactName();
            }

            @Override
            public String getTitle() {
                if (DEBUG) {
                    LogUtils.i("DfpPresenterHelper", "[DfpPresenterHelper] getTitle(): " + PresenterUtils.getString(ad.getHeadline()));
                }
                return PresenterUtils.getString(ad.getHeadline());
            }

            @Override
            public String getContent() {
                if (DEBUG) {
                    LogUtils.i("DfpPresenterHelper", "[DfpPresenterHelper] getContent(): " + PresenterUtils.getString(ad.getBody()));
                }
                // Content comes from the ad body, passed through PresenterUtils.getString like the
                // other text fields.
                return PresenterUtils.getString(ad.getBody());
            }

            @Override
            public String getButtonText() {
                if (DEBUG) {
                    LogUtils.i("DfpPresenterHelper", "[DfpPresenterHelper] getButtonText(): " + PresenterUtils.getString(ad.getCallToAction()));
                }
                return PresenterUtils.getString(ad.getCallToAction());
            }
        };
        if (DEBUG) {
            LogUtils.i("DfpPresenterHelper", "[DfpPresenterHelper] displayGallery(): apply()");
        }
        presenter.apply(new PresenterArgs<>(data, callback, parent, wrapperLayout));
    }

    public static final void displayBanner(
            final NativeContentAd ad,
            DspRender dspRender,
            ViewGroup parent,
            ViewGroup wrapperLayout,
            BannerCallback callback) {
        AdPresenter presenter = PresenterRegistry.bannerPresenter;

        if (DEBUG) {
            LogUtils.i("DfpPresenterHelper", "[DfpPresenterHelper] displayBanner(): presenter = " + presenter);
        }
        // Banner data is the only data class here that fills both a large main image and a logo
        // icon, along with title, body and button text.
        BannerAdData data = new BannerAdData(dspRender) {
            @Override
            public String getMainImageUrl() {
                if (DEBUG) {
                    LogUtils.i("DfpPresenterHelper", "[DfpPresenterHelper] getMainImageUrl(): " + DfpAdUtils.getLargeImageUrl(ad));
                }
                return DfpAdUtils.getLargeImageUrl(ad);
            }

            @Override
            public String getDspName() {
                if (DEBUG) {
                    LogUtils.i("DfpPresenterHelper", "[DfpPresenterHelper] getDspName(): " + dspRender.getViewRequest().getDspExactName());
                }
                return dspRender.getViewRequest().getDspExactName();
            }

            @Override
            public String getIconUrl() {
                if (DEBUG) {
                    LogUtils.i("DfpPresenterHelper", "[DfpPresenterHelper] getIconUrl(): " + DfpAdUtils.getLogoUrl(ad));
                }
                return DfpAdUtils.getLogoUrl(ad);
            }

            @Override
            public String getTitle() {
                if (DEBUG) {
                    LogUtils.i("DfpPresenterHelper", "[DfpPresenterHelper] getTitle(): " + PresenterUtils.getString(ad.getHeadline()));
                }
                return PresenterUtils.getString(ad.getHeadline());
            }

            @Override
            public String getContent() {
                if (DEBUG) {
                    LogUtils.i("DfpPresenterHelper", "[DfpPresenterHelper] getContent(): " + PresenterUtils.getString(ad.getBody()));
                }
                return PresenterUtils.getString(ad.getBody());
            }

            @Override
            public String getButtonText() {
                if (DEBUG) {
                    LogUtils.i("DfpPresenterHelper", "[DfpPresenterHelper] getButtonText(): " + PresenterUtils.getString(ad.getCallToAction()));
                }
                return PresenterUtils.getString(ad.getCallToAction());
            }
        };
        if (DEBUG) {
            LogUtils.i("DfpPresenterHelper", "[DfpPresenterHelper] displayBanner(): apply()");
        }
        presenter.apply(new PresenterArgs<>(data, callback, parent, wrapperLayout));
    }

    /**
     * 开屏页广告数据显示
     */
    public static final void displaySplash(
            final NativeContentAd ad,
            DspRender dspRender,
            ViewGroup parent,
            ViewGroup wrapperLayout,
            SplashAdCallback callback) {
        AdPresenter presenter = PresenterRegistry.splashPresenter;

        if (DEBUG) {
            LogUtils.i("DfpPresenterHelper", "[DfpPresenterHelper] displaySplash(): presenter = " + presenter);
        }
        SplashData data = new SplashData(dspRender) {
            @Override
            public String getMainImageUrl() {
                if (DEBUG) {
                    LogUtils.i("DfpPresenterHelper", "[DfpPresenterHelper] getMainImageUrl(): " + DfpAdUtils.getLargeImageUrl(ad));
                }
                // The splash data uses the large image plus headline and body text, and has no
                // button text override.
                return DfpAdUtils.getLargeImageUrl(ad);
            }

            @Override
            public String getDspName() {
                if (DEBUG) {
                    LogUtils.i("DfpPresenterHelper", "[DfpPresenterHelper] getDspName(): " + dspRender.getViewRequest().getDspExactName());
                }
                return dspRender.getViewRequest().getDspExactName();
            }

            @Override
            public int getDisplayType() {
                // Splash data always reports display type 1002, which differs from the 1001 that
                // the background data reports.
                return 1002;
            }

            @Override
            public String getTitle() {
                return PresenterUtils.getString(ad.getHeadline());
            }

            @Override
            public String getDescription() {
                return PresenterUtils.getString(ad.getBody());
            }
        };
        if (DEBUG) {
            LogUtils.i("DfpPresenterHelper", "[DfpPresenterHelper] displaySplash(): apply()");
        }
        presenter.apply(new PresenterArgs<>(data, callback, parent, wrapperLayout));
    }

    /**
     * The icon slot takes no containers, so PresenterArgs is built from only the data and the
     * callback.
     */
    public static final void displayIcon(
            final NativeContentAd ad,
            DspRender dspRender,
            IconCallback callback) {
        AdPresenter presenter = PresenterRegistry.iconPresenter;

        if (DEBUG) {
            LogUtils.i("DfpPresenterHelper", "[DfpPresenterHelper] displayIcon(): presenter = " + presenter);
        }
        IconAdData data = new IconAdData(dspRender) {
            @Override
            public String getMainImageUrl() {
                if (DEBUG) {
                    LogUtils.i("DfpPresenterHelper", "[DfpPresenterHelper] getMainImageUrl(): " + DfpAdUtils.getLargeImageUrl(ad));
                }
                return DfpAdUtils.getLargeImageUrl(ad);
            }

            @Override
            public String getDspName() {
                if (DEBUG) {
                    LogUtils.i("DfpPresenterHelper", "[DfpPresenterHelper] getDspName(): " + dspRender.getViewRequest().getDspExactName());
                }
                return dspRender.getViewRequest().getDspExactName();
            }

            @Override
            public boolean isCircleImage() {
                // This is a precondition: the render's view request must be a DfpRequest, or the
                // cast throws ClassCastException when the presenter asks for the image shape.
                DfpRequest request = (DfpRequest) dspRender.getViewRequest();
                if (DEBUG) {
                    LogUtils.i("DfpPresenterHelper", "[DfpPresenterHelper] isCircleImage(): " + request.isCircleView());
                }
                return request.isCircleView();
            }

            @Override
            public int getDisplayType() {
                // Goes through isCircleImage on every call. For example, a request built
                // withCircleView(true) gives 100, and any other request gives 200.
                return isCircleImage() ? 100 : 200;
            }
        };
        if (DEBUG) {
            LogUtils.i("DfpPresenterHelper", "[DfpPresenterHelper] displayIcon(): apply()");
        }
        presenter.apply(new PresenterArgs<>(data, callback));
    }

    /**
     * Fills background data in the same way as splash data (large image, headline and body), but
     * with its own presenter and display type.
     */
    public static final void displayBackground(
            final NativeContentAd ad,
            final DspRender dspRender,
            ViewGroup parent,
            ViewGroup wrapperLayout,
            BackgroundCallback callback) {

        AdPresenter presenter = PresenterRegistry.backgroundPresenter;

        if (DEBUG) {
            LogUtils.i("DfpPresenterHelper", "[DfpPresenterHelper] displayBackground(): presenter = " + presenter);
        }
        BackgroundDisplay data = new BackgroundDisplay(dspRender) {

            @Override
            public String getMainImageUrl() {
                if (DEBUG) {
                    LogUtils.i("DfpPresenterHelper", "[DfpPresenterHelper] getMainImageUrl(): " + DfpAdUtils.getLargeImageUrl(ad));
                }
                return DfpAdUtils.getLargeImageUrl(ad);
            }

            @Override
            public String getDspName() {
                if (DEBUG) {
                    LogUtils.i("DfpPresenterHelper", "[DfpPresenterHelper] getDspName(): " + dspRender.getViewRequest().getDspExactName());
                }
                return dspRender.getViewRequest().getDspExactName();
            }

            @Override
            public int getDisplayType() {
                // A fixed display type for background data, distinct from the 1002 that splash
                // reports.
                return 1001;
            }

            @Override
            public String getTitle() {
                return PresenterUtils.getString(ad.getHeadline());
            }

            @Override
            public String getDescription() {
                return PresenterUtils.getString(ad.getBody());
            }
        };
        if (DEBUG) {
            LogUtils.i("DfpPresenterHelper", "[DfpPresenterHelper] displayBackground(): apply()");
        }
        presenter.apply(new PresenterArgs<>(data, callback, parent, wrapperLayout));
    }

}
