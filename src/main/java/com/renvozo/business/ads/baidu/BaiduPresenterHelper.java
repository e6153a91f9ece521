/*
 * Turns a Baidu NativeResponse into the presenter data each ad form expects and hands it to the
 * matching presenter from PresenterRegistry. Each display method wraps the response in an
 * anonymous AdData subclass whose getters read the response when the presenter asks, not when the
 * wrapper is built, then passes it with the callback in a PresenterArgs to apply. Every form
 * reports the DSP name baidu; banner, gallery and interstitial also supply the bundled Baidu logo
 * at 20 dp square and take the title and the download flag from the response.
 */
package com.renvozo.business.ads.baidu;

import android.graphics.Bitmap;
import android.view.ViewGroup;

import com.baidu.mobad.feeds.NativeResponse;
import com.renvozo.business.ads.core.dsp.bean.DspRender;
import com.renvozo.business.ads.core.presenter.AdPresenter;
import com.renvozo.business.ads.core.presenter.PresenterArgs;
import com.renvozo.business.ads.core.presenter.PresenterRegistry;
import com.renvozo.business.ads.core.presenter.PresenterUtils;
import com.renvozo.business.ads.core.presenter.banner.BannerAdData;
import com.renvozo.business.ads.core.presenter.banner.BannerCallback;
import com.renvozo.business.ads.core.presenter.gallery.GalleryAdData;
import com.renvozo.business.ads.core.presenter.gallery.GalleryCallback;
import com.renvozo.business.ads.core.presenter.icon.IconAdData;
import com.renvozo.business.ads.core.presenter.icon.IconCallback;
import com.renvozo.business.ads.core.presenter.interstitial.InterstitialAdData;
import com.renvozo.business.ads.core.presenter.interstitial.InterstitialCallback;
import com.renvozo.business.ads.core.utils.LogUtils;
import com.renvozo.business.ads.core.view.MtbBaseLayout;

/**
 * Holds only static methods and keeps no state between calls.
 */
public class BaiduPresenterHelper {
    private static final boolean DEBUG = LogUtils.isEnabled;

    /**
     * 展示图标广告页面
     */
    public static final void displayIcon(final NativeResponse nativeAd, DspRender render, IconCallback callback) {
        // The icon form needs only a main image, taken from d(), the same getter the banner and
        // interstitial forms use for their main image.
        AdPresenter presenter = PresenterRegistry.iconPresenter;
        if (DEBUG) {
            LogUtils.logInfo("BaiduPresenterHelper", "[BaiduPresenterHelper] displayIcon(): presenter = " + presenter);
        }

        // nativeAd is captured by the anonymous class, so it is dereferenced only when a getter is
        // first called, not here.
        IconAdData adData = new IconAdData(render) {
            @Override
            public String getDspName() {
                // The DSP name is fixed and not read from the response.
                return "baidu";
            }

            @Override
            public String getMainImageUrl() {
                if (DEBUG) {
                    LogUtils.logInfo("BaiduPresenterHelper", "[BaiduPresenterHelper] getMainImageUrl(): " + nativeAd.d());
                }

                return nativeAd.d();
            }
        };

        PresenterArgs args = new PresenterArgs<>(adData, callback);
        if (DEBUG) {
            LogUtils.logInfo("BaiduPresenterHelper", "[BaiduPresenterHelper] displayIcon(): apply()");
        }
        presenter.apply(args);
    }

    /**
     * 展示Banner广告页面
     */
    public static final void displayBanner(final NativeResponse nativeAd, DspRender render, BannerCallback callback) {
        // The banner takes its main image from d() and its icon from c(), so both downloads that
        // Baidu.handleLoaded requests for a banner are used here.
        AdPresenter presenter = PresenterRegistry.bannerPresenter;
        if (DEBUG) {
            LogUtils.logInfo("BaiduPresenterHelper", "[BaiduPresenterHelper] displayBanner(): presenter = " + presenter);
        }

        BannerAdData adData = new BannerAdData(render) {
            @Override
            public String getDspName() {
                return "baidu";
            }

            @Override
            public String getMainImageUrl() {
                if (DEBUG) {
                    LogUtils.logInfo("BaiduPresenterHelper", "[BaiduPresenterHelper] getMainImageUrl(): " + nativeAd.d());
                }
                return nativeAd.d();
            }

            @Override
            public String getIconUrl() {
                if (DEBUG) {
                    LogUtils.logInfo("BaiduPresenterHelper", "[BaiduPresenterHelper] getIconUrl(): " + nativeAd.c());
                }
                return nativeAd.c();
            }

            @Override
            public String getTitle() {
                if (DEBUG) {
                    LogUtils.logInfo("BaiduPresenterHelper", "[BaiduPresenterHelper] getTitle(): " + nativeAd.a());
                }
                return nativeAd.a();
            }

            @Override
            public String getContent() {
                if (DEBUG) {
                    LogUtils.logInfo("BaiduPresenterHelper", "[BaiduPresenterHelper] getContent(): " + nativeAd.b());
                }
                return nativeAd.b();
            }

            // Always true here, so the presenter is told to draw the logo supplied below.
            @Override
            public boolean hasAdLogo() {
                return true;
            }

            // The logo bitmap is decoded again on every call rather than kept.
            @Override
            public Bitmap getAdLogo() {
                return PresenterUtils.decodeResource(BaiduResIds.drawable.mtb_baidu_logo);
            }

            // Width and height are both 20 dp converted to pixels, giving a square logo.
            @Override
            public int getLogoWidth() {
                return PresenterUtils.dpToPx(20.0F);
            }

            @Override
            public int getLogoHeight() {
                return PresenterUtils.dpToPx(20.0F);
            }

            // The download flag is e() read on each call, unchanged.
            @Override
            public boolean isDownloadable() {
                if (DEBUG) {
                    LogUtils.logInfo("BaiduPresenterHelper", "[BaiduPresenterHelper] isDownloadApp(): " + nativeAd.e());
                }
                return nativeAd.e();
            }
        };

        // The banner args carry no wrapper or interstitial view, unlike the interstitial form.
        PresenterArgs args = new PresenterArgs<>(adData, callback);
        if (DEBUG) {
            LogUtils.logInfo("BaiduPresenterHelper", "[BaiduPresenterHelper] displayBanner(): apply()");
        }
        presenter.apply(args);
    }

    /**
     * 展示Gallery广告页面
     */
    public static final void displayGallery(final NativeResponse nativeAd, DspRender render, GalleryCallback callback) {
        // The gallery's main image comes from c(), not d(), which matches Baidu.handleLoaded
        // requesting only c() for ui_type_gallery; the gallery has no icon.
        AdPresenter presenter = PresenterRegistry.galleryPresenter;
        if (DEBUG) {
            LogUtils.logInfo("BaiduPresenterHelper", "[BaiduPresenterHelper] displayGallery(): presenter = " + presenter);
        }

        GalleryAdData adData = new GalleryAdData(render) {
            @Override
            public String getDspName() {
                return "baidu";
            }

            @Override
            public String getMainImageUrl() {
                if (DEBUG) {
                    LogUtils.logInfo("BaiduPresenterHelper", "[BaiduPresenterHelper] getMainImageUrl(): " + nativeAd.c());
                }
                return nativeAd.c();
            }

            @Override
            public String getTitle() {
                if (DEBUG) {
                    LogUtils.logInfo("BaiduPresenterHelper", "[BaiduPresenterHelper] getTitle(): " + nativeAd.a());
                }
                return nativeAd.a();
            }

            @Override
            public String getContent() {
                if (DEBUG) {
                    LogUtils.logInfo("BaiduPresenterHelper", "[BaiduPresenterHelper] getContent(): " + nativeAd.b());
                }
                return nativeAd.b();
            }

            @Override
            public boolean hasAdLogo() {
                return true;
            }

            @Override
            public Bitmap getAdLogo() {
                return PresenterUtils.decodeResource(BaiduResIds.drawable.mtb_baidu_logo);
            }

            @Override
            public int getLogoWidth() {
                return PresenterUtils.dpToPx(20.0F);
            }

            @Override
            public int getLogoHeight() {
                return PresenterUtils.dpToPx(20.0F);
            }

            @Override
            public boolean isDownloadable() {
                if (DEBUG) {
                    LogUtils.logInfo("BaiduPresenterHelper", "[BaiduPresenterHelper] isDownloadApp(): " + nativeAd.e());
                }
                return nativeAd.e();
            }
        };

        PresenterArgs args = new PresenterArgs<>(adData, callback);
        if (DEBUG) {
            LogUtils.logInfo("BaiduPresenterHelper", "[BaiduPresenterHelper] displayGallery(): apply()");
        }
        presenter.apply(args);
    }

    /**
     * 展示插屏广告页面
     */
    public static final void displayInterstitial(final NativeResponse nativeAd, final DspRender dspRender, final InterstitialCallback callback) {
        // The short form passes no wrapper or interstitial view, so the ui type is
        // ui_type_interstitial and the adjust type depends only on the layout and its max height.
        displayInterstitial(nativeAd, dspRender, callback, null, null);
    }

    public static final void displayInterstitial(final NativeResponse nativeAd, final DspRender dspRender, final InterstitialCallback callback, final ViewGroup wrapperLayout, final ViewGroup interstitialView) {
        // Same data as the banner minus the content text, plus an adjust type and a ui type that
        // depend on the optional wrapper and interstitial views, which are also passed on in the
        // PresenterArgs.
        AdPresenter presenter = PresenterRegistry.interstitialPresenter;
        if (DEBUG) {
            LogUtils.logInfo("BaiduPresenterHelper", "[BaiduPresenterHelper] displayInterstitial(): presenter = " + presenter);
        }

        InterstitialAdData adData = new InterstitialAdData(dspRender) {
            @Override
            public String getDspName() {
                return "baidu";
            }

            @Override
            public String getMainImageUrl() {
                if (DEBUG) {
                    LogUtils.logInfo("BaiduPresenterHelper", "[BaiduPresenterHelper] getMainImageUrl(): " + nativeAd.d());
                }
                return nativeAd.d();
            }

            @Override
            public String getIconUrl() {
                if (DEBUG) {
                    LogUtils.logInfo("BaiduPresenterHelper", "[BaiduPresenterHelper] getIconUrl(): " + nativeAd.c());
                }
                return nativeAd.c();
            }

            @Override
            public String getTitle() {
                if (DEBUG) {
                    LogUtils.logInfo("BaiduPresenterHelper", "[BaiduPresenterHelper] getTitle(): " + nativeAd.a());
                }
                return nativeAd.a();
            }

            @Override
            public boolean hasAdLogo() {
                return true;
            }

            @Override
            public Bitmap getAdLogo() {
                return PresenterUtils.decodeResource(BaiduResIds.drawable.mtb_baidu_logo);
            }

            @Override
            public int getLogoWidth() {
                return PresenterUtils.dpToPx(20.0F);
            }

            @Override
            public int getLogoHeight() {
                return PresenterUtils.dpToPx(20.0F);
            }

            // Chosen from three cases: no layout gives 0; a layout with neither view passed gives
            // 102 when its max height is above zero and 101 otherwise; any passed view keeps 101.
            // For example, a layout with max height 300 and both views null gives 102, while the
            // same layout with a wrapper gives 101.
            @Override
            public int getAdjustType() {
                // 101 为默认插屏调整方式
                int result = 101;
                // A render without a layout returns 0 before the views are looked at.
                if (!dspRender.hasLayout()) {
                    if (DEBUG) {
                        LogUtils.logInfo("BaiduPresenterHelper", "[BaiduPresenterHelper] getAdjustType(): dspRender has no mtbBaseLayout");
                    }
                    result = 0;
                } else if (wrapperLayout == null && interstitialView == null) {
                    if (DEBUG) {
                        LogUtils.logInfo("BaiduPresenterHelper", "[BaiduPresenterHelper] getAdjustType(): has parent");
                    }
                    MtbBaseLayout mtbBaseLayout = dspRender.getMtbBaseLayout();
                    if (DEBUG) {
                        LogUtils.logInfo("BaiduPresenterHelper", "[BaiduPresenterHelper] getAdjustType(): maxHeight = " + mtbBaseLayout.getMaxHeight());
                    }
                    // A max height of exactly zero counts as unset and leaves 101.
                    if (mtbBaseLayout.getMaxHeight() > 0.0F) {
                        result = 102;
                    }
                } else {
                    if (DEBUG) {
                        LogUtils.logInfo("BaiduPresenterHelper", "[BaiduPresenterHelper] getAdjustType(): has no parent, adjustType = ADJUST_DEFAULT_INTERSTITIAL");
                    }
                }
                return result;
            }

            @Override
            public String getUiType() {
                if (DEBUG) {
                    LogUtils.logInfo("BaiduPresenterHelper", "[BaiduPresenterHelper] getUiType(): parent = " + String.valueOf(wrapperLayout));
                }
                // Only wrapperLayout decides: passing just interstitialView still gives
                // ui_type_interstitial, while passing a wrapper gives the full-screen type.
                return wrapperLayout == null ? "ui_type_interstitial" : "ui_type_interstitial_full_screen";
            }

            @Override
            public boolean isDownloadable() {
                if (DEBUG) {
                    LogUtils.logInfo("BaiduPresenterHelper", "[BaiduPresenterHelper] isDownloadApp(): " + nativeAd.e());
                }
                return nativeAd.e();
            }
        };

        // The views are forwarded as given, including the nulls that the short overload passes.
        PresenterArgs args = new PresenterArgs<>(adData, callback, wrapperLayout, interstitialView);
        if (DEBUG) {
            LogUtils.logInfo("BaiduPresenterHelper", "[BaiduPresenterHelper] displayInterstitial(): apply()");
        }
        presenter.apply(args);
    }
}
