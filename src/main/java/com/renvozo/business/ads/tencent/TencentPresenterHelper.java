/*
 * Adapts a TencentAdsBean to the four shared presenters in PresenterRegistry: banner, gallery,
 * icon and interstitial. Each display method wraps the bean in an anonymous AdData subclass, pairs
 * it with the caller's callback in PresenterArgs, and hands that to the presenter's apply. The
 * subclass getters read the bean's native ad data when they are called. Every item reports the DSP
 * name "gdt", and the banner, gallery and interstitial items also supply a fixed ad logo bitmap
 * and size. The interstitial path also captures an optional parent and wrapper layout, which
 * decide the adjust type and UI type the presenter receives.
 */
package com.renvozo.business.ads.tencent;

import android.graphics.Bitmap;
import android.view.ViewGroup;

import com.renvozo.business.ads.core.presenter.AdPresenter;
import com.renvozo.business.ads.core.presenter.PresenterArgs;
import com.renvozo.business.ads.core.presenter.PresenterRegistry;
import com.renvozo.makeup.R;
import com.renvozo.business.ads.core.presenter.PresenterUtils;
import com.renvozo.business.ads.core.presenter.banner.BannerAdData;
import com.renvozo.business.ads.core.presenter.banner.BannerCallback;
import com.renvozo.business.ads.core.presenter.gallery.GalleryAdData;
import com.renvozo.business.ads.core.presenter.gallery.GalleryCallback;
import com.renvozo.business.ads.core.presenter.icon.IconAdData;
import com.renvozo.business.ads.core.presenter.icon.IconCallback;
import com.renvozo.business.ads.core.presenter.interstitial.InterstitialAdData;
import com.renvozo.business.ads.core.presenter.interstitial.InterstitialCallback;
import com.renvozo.business.ads.core.dsp.bean.DspRender;
import com.renvozo.business.ads.core.utils.LogUtils;
import com.renvozo.business.ads.core.view.MtbBaseLayout;

/**
 * Holds only static methods and no state besides the log constants, and each call builds a fresh
 * data item, so nothing is shared between displays.
 */
public final class TencentPresenterHelper {
    private static final String TAG = "TencentPresenterHelper";
    /**
     * Copied from LogUtils.isEnabled once, when the class is initialized, so later changes to that
     * flag do not change logging here.
     */
    private static final boolean DEBUG = LogUtils.isEnabled;

    /**
     * Banners go to PresenterRegistry.bannerPresenter. The getters read adsBean.getNativeADDataRef()
     * on every call rather than at construction, so the bean must still hold its native data when
     * the presenter asks; a null native ref throws NullPointerException inside the getter.
     */
    public static final void displayBanner(final TencentAdsBean adsBean,
                                    final DspRender dspRender,
                                    final BannerCallback callback) {
        // Read at call time, so whichever presenter is registered when displayBanner runs receives
        // the item; it is not null-checked, so an unset registry entry throws NullPointerException
        // at apply.
        AdPresenter presenter = PresenterRegistry.bannerPresenter;
        if (DEBUG) {
            LogUtils.i(TAG, "[TencentPresenterHelper] displayBanner(): presenter = " + presenter);
        }
        // The anonymous subclass keeps references to adsBean and dspRender, so the presenter may
        // call these getters after displayBanner returns and still see the bean's current native
        // data.
        BannerAdData presenterItem = new BannerAdData(dspRender) {

            @Override
            public String getMainImageUrl() {
                // With DEBUG on, logging calls getNativeADDataRef a second time, so the native
                // data is fetched twice per getter call.
                if (DEBUG) {
                    LogUtils.i(TAG, "[TencentPresenterHelper] getMainImageUrl(): " + adsBean.getNativeADDataRef().getImgUrl());
                }
                return adsBean.getNativeADDataRef().getImgUrl();
            }

            @Override
            public String getDspName() {
                // This is the same "gdt" id that TencentRequest.getDspId returns and that
                // TencentReport writes as the network id.
                return "gdt";
            }

            @Override
            public String getIconUrl() {
                if (DEBUG) {
                    LogUtils.i(TAG, "[TencentPresenterHelper] getIconUrl(): " + adsBean.getNativeADDataRef().getIconUrl());
                }
                return adsBean.getNativeADDataRef().getIconUrl();
            }

            @Override
            public String getTitle() {
                if (DEBUG) {
                    LogUtils.i(TAG, "[TencentPresenterHelper] getTitle(): " + adsBean.getNativeADDataRef().getTitle());
                }
                return adsBean.getNativeADDataRef().getTitle();
            }

            @Override
            public String getContent() {
                if (DEBUG) {
                    LogUtils.i(TAG, "[TencentPresenterHelper] getContent(): " + adsBean.getNativeADDataRef().getDesc());
                }
                // The banner body text comes from the native data's description field.
                return adsBean.getNativeADDataRef().getDesc();
            }

            @Override
            public boolean hasAdLogo() {
                return true;
            }

            @Override
            public Bitmap getAdLogo() {
                // Each call goes through PresenterUtils.decodeResource with the banner logo
                // drawable; the interstitial item uses a different drawable.
                return PresenterUtils.decodeResource(R.drawable.mtb_gdt_tag_ad_logo);
            }

            @Override
            public int getLogoWidth() {
                // The logo is given as 20 dp wide and 25 dp tall, both passed through
                // PresenterUtils.dpToPx; the gallery and interstitial items use the same pair.
                return PresenterUtils.dpToPx(20.0F);
            }

            @Override
            public int getLogoHeight() {
                return PresenterUtils.dpToPx(25.0F);
            }

            @Override
            public boolean isDownloadable() {
                // Reports the native data's isAPP flag as the downloadable state.
                return adsBean.getNativeADDataRef().isAPP();
            }

        };
        // The banner args carry only the item and callback, with no parent views.
        PresenterArgs presenterArgs = new PresenterArgs<>(presenterItem, callback);
        if (DEBUG) {
            LogUtils.i(TAG, "[TencentPresenterHelper] displayBanner(): apply()");
        }
        presenter.apply(presenterArgs);
    }

    /**
     * Gallery ads go to PresenterRegistry.galleryPresenter. It overrides no logo URL, so the
     * GalleryAdData default applies.
     */
    public static final void displayGallery(final TencentAdsBean adsBean,
                                     final DspRender dspRender,
                                     final GalleryCallback callback) {
        // As with the banner, the presenter is read from the registry on every call and is not
        // null-checked.
        AdPresenter presenter = PresenterRegistry.galleryPresenter;
        if (DEBUG) {
            LogUtils.i(TAG, "[TencentPresenterHelper] displayGallery(): presenter = " + presenter);
        }
        GalleryAdData presenterItem = new GalleryAdData(dspRender) {

            @Override
            public boolean hasAdLogo() {
                return true;
            }

            @Override
            public Bitmap getAdLogo() {
                return PresenterUtils.decodeResource(R.drawable.mtb_gdt_tag_ad_logo);
            }

            @Override
            public int getLogoWidth() {
                return PresenterUtils.dpToPx(20.0F);
            }

            @Override
            public int getLogoHeight() {
                return PresenterUtils.dpToPx(25.0F);
            }

            @Override
            public String getMainImageUrl() {
                if (DEBUG) {
                    LogUtils.i(TAG, "[TencentPresenterHelper] getMainImageUrl(): " + adsBean.getNativeADDataRef().getIconUrl());
                }
                return adsBean.getNativeADDataRef().getIconUrl();
            }

            @Override
            public String getDspName() {
                return "gdt";
            }

            @Override
            public String getTitle() {
                if (DEBUG) {
                    LogUtils.i(TAG, "[TencentPresenterHelper] getTitle(): " + adsBean.getNativeADDataRef().getTitle());
                }
                return adsBean.getNativeADDataRef().getTitle();
            }

            @Override
            public String getContent() {
                if (DEBUG) {
                    LogUtils.i(TAG, "[TencentPresenterHelper] getContent(): " + adsBean.getNativeADDataRef().getDesc());
                }
                return adsBean.getNativeADDataRef().getDesc();
            }

            @Override
            public boolean isDownloadable() {
                return adsBean.getNativeADDataRef().isAPP();
            }

        };
        PresenterArgs presenterArgs = new PresenterArgs<>(presenterItem, callback);
        if (DEBUG) {
            LogUtils.i(TAG, "[TencentPresenterHelper] displayGallery(): apply()");
        }
        presenter.apply(presenterArgs);
    }

    /**
     * Icon ads go to PresenterRegistry.iconPresenter. Only the main image and DSP name are
     * overridden; title, content, tag and app flag keep the IconAdData defaults.
     */
    public static final void displayIcon(final TencentAdsBean adsBean,
                                  final DspRender dspRender,
                                  final IconCallback callback) {
        AdPresenter presenter = PresenterRegistry.iconPresenter;
        if (DEBUG) {
            LogUtils.i(TAG, "[TencentPresenterHelper] displayIcon(): presenter = " + presenter);
        }
        // Only two getters are overridden, so the icon item reads the native data only for its
        // image URL.
        IconAdData presenterItem = new IconAdData(dspRender) {

            @Override
            public String getMainImageUrl() {
                if (DEBUG) {
                    LogUtils.i(TAG, "[TencentPresenterHelper] getMainImageUrl(): " + adsBean.getNativeADDataRef().getImgUrl());
                }
                return adsBean.getNativeADDataRef().getImgUrl();
            }

            @Override
            public String getDspName() {
                return "gdt";
            }

        };
        PresenterArgs presenterArgs = new PresenterArgs<>(presenterItem, callback);
        if (DEBUG) {
            LogUtils.i(TAG, "[TencentPresenterHelper] displayIcon(): apply()");
        }
        presenter.apply(presenterArgs);
    }

    /**
     * Passes a null parent and a null wrapper layout, so the item's UI type is
     * "ui_type_interstitial" and its adjust type depends only on the render's layout.
     */
    public static final void displayInterstitial(final TencentAdsBean adsBean,
                                          final DspRender dspRender,
                                          final InterstitialCallback callback) {
        if (DEBUG) {
            LogUtils.i(TAG, "[TencentPresenterHelper] displayInterstitial()");
        }
        displayInterstitial(adsBean, dspRender, callback, null, null);
    }

    /**
     * Interstitial ads go to PresenterRegistry.interstitialPresenter. parent and wrapperLayout may each be
     * null. Both are captured by the data item, which reads them lazily, and both are passed on in
     * PresenterArgs.
     */
    public static final void displayInterstitial(final TencentAdsBean adsBean,
                                          final DspRender dspRender,
                                          final InterstitialCallback callback,
                                          final ViewGroup parent,
                                          final ViewGroup wrapperLayout) {
        AdPresenter presenter = PresenterRegistry.interstitialPresenter;
        if (DEBUG) {
            LogUtils.i(TAG, "[TencentPresenterHelper] displayInterstitial(): presenter = " + presenter);
        }
        // parent and wrapperLayout are captured as finals, so getAdjustType and getUiType answer
        // from this call's values even when the presenter asks later.
        InterstitialAdData presenterItem = new InterstitialAdData(dspRender) {

            @Override
            public String getMainImageUrl() {
                if (DEBUG) {
                    LogUtils.i(TAG, "[TencentPresenterHelper] getMainImageUrl(): " + adsBean.getNativeADDataRef().getImgUrl());
                }
                return adsBean.getNativeADDataRef().getImgUrl();
            }

            @Override
            public String getDspName() {
                return "gdt";
            }

            @Override
            public String getIconUrl() {
                if (DEBUG) {
                    LogUtils.i(TAG, "[TencentPresenterHelper] getIconUrl(): " + adsBean.getNativeADDataRef().getIconUrl());
                }
                return adsBean.getNativeADDataRef().getIconUrl();
            }

            @Override
            public String getTitle() {
                if (DEBUG) {
                    LogUtils.i(TAG, "[TencentPresenterHelper] getTitle(): " + adsBean.getNativeADDataRef().getTitle());
                }
                return adsBean.getNativeADDataRef().getTitle();
            }

            @Override
            public boolean hasAdLogo() {
                return true;
            }

            @Override
            public Bitmap getAdLogo() {
                // Uses the interstitial-specific logo drawable, while the size stays at the same
                // 20 by 25 dp pair.
                return PresenterUtils.decodeResource(R.drawable.mtb_gdt_interstitial_logo);
            }

            @Override
            public int getLogoWidth() {
                return PresenterUtils.dpToPx(20.0F);
            }

            @Override
            public int getLogoHeight() {
                return PresenterUtils.dpToPx(25.0F);
            }

            // 0 without a layout, 102 for a standalone layout with a max height, 101 otherwise
            @Override
            public int getAdjustType() {
                if (DEBUG) {
                    LogUtils.i(TAG, "[TencentPresenterHelper] getAdjustType(): start");
                }
                int adjustType;
                // Worked cases: with no layout the result is 0 whatever the views are; with a
                // layout, both views null and a max height of 300 it is 102; with max height 0 it
                // is 101; with a layout and either view set it is 101.
                if (!dspRender.hasLayout()) {
                    if (DEBUG) {
                        LogUtils.i(TAG, "[TencentPresenterHelper] getAdjustType(): dspRender has no mtbBaseLayout");
                    }
                    adjustType = 0;
                } else {
                    if (DEBUG) {
                        LogUtils.i(TAG, "[TencentPresenterHelper] getAdjustType(): parent = " + parent);
                    }
                    // A single non-null view is enough to skip the max-height check.
                    if (parent == null && wrapperLayout == null) {
                        // getMtbBaseLayout is reached only after hasLayout has returned true.
                        MtbBaseLayout layout = dspRender.getMtbBaseLayout();
                        if (DEBUG) {
                            LogUtils.i(TAG, "[TencentPresenterHelper] getAdjustType(): maxHeight = " + layout.getMaxHeight());
                        }
                        if (layout.getMaxHeight() > 0) {
                            adjustType = 102;
                        } else {
                            adjustType = 101;
                        }
                    } else {
                        adjustType = 101;
                        if (DEBUG) {
                            LogUtils.i(TAG, "[TencentPresenterHelper] getAdjustType(): ADJUST_DEFAULT_INTERSTITIAL");
                        }
                    }
                }
                return adjustType;
            }

            @Override
            public boolean isDownloadable() {
                return adsBean.getNativeADDataRef().isAPP();
            }

            @Override
            public String getUiType() {
                if (DEBUG) {
                    LogUtils.i(TAG, "[TencentPresenterHelper] getUiType(): parent = " + parent);
                }
                // Only parent decides the UI type, so a wrapper layout with a null parent still
                // yields "ui_type_interstitial", while getAdjustType returns 101 for that case.
                return parent == null ? "ui_type_interstitial" : "ui_type_interstitial_full_screen";
            }

        };
        // Unlike the other display methods, these args also pass parent and wrapperLayout,
        // possibly null, to the presenter.
        PresenterArgs presenterArgs = new PresenterArgs<>(presenterItem, callback, parent, wrapperLayout);
        if (DEBUG) {
            LogUtils.i(TAG, "[TencentPresenterHelper] displayInterstitial(): apply()");
        }
        presenter.apply(presenterArgs);
    }

}
