/*
 * Turns an AdMob NativeContentAd into the ad-data objects that the shared presenters expect, and
 * hands them to the icon, banner or gallery presenter held in PresenterRegistry. Each display
 * method subclasses its style's data class with anonymous getters. These getters read the captured
 * native ad whenever the presenter calls them, not in advance. The method then wraps the data, the
 * callback, the root view and the container in PresenterArgs and calls apply, which starts the
 * drawing. Every getDspName returns "admob". Banner and gallery expose headline, body and
 * call-to-action as title, content and button text, while icon exposes only a main image.
 */
package com.renvozo.business.ads.admob;

import android.view.ViewGroup;

import com.google.android.gms.ads.formats.NativeContentAd;
import com.renvozo.business.ads.admob.utils.AdmobImageUrls;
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
import com.renvozo.business.ads.core.dsp.bean.DspRender;
import com.renvozo.business.ads.core.utils.LogUtils;

public final class AdmobPresenterHelper {
    private static final boolean DEBUG = LogUtils.isEnabled;

    // 通过presenter绘制图标样式
    public static final void displayIcon(final NativeContentAd nativeContentAd, DspRender dspRender, ViewGroup rootView, ViewGroup adContainer, IconCallback iconCallback) {
        // The icon style uses iconPresenter.
        AdPresenter presenter = PresenterRegistry.iconPresenter;

        if (DEBUG) {
            LogUtils.logInfo("AdmobPresenterHelper", "[AdmobPresenterHelper] displayIcon(): presenter = " + presenter);
        }

        // The icon data overrides only the main image, using the ad's first image URL, and the dsp
        // name. All other getters stay as IconAdData defines them for the given dspRender.
        IconAdData iconAdData = new IconAdData(dspRender) {
            @Override
            public String getMainImageUrl() {
                if (DEBUG) {
                    LogUtils.logInfo("AdmobPresenterHelper", "[AdmobPresenterHelper] getMainImageUrl(): " + AdmobImageUrls.getFirstImageUrl(nativeContentAd));
                }
                return AdmobImageUrls.getFirstImageUrl(nativeContentAd);
            }

            @Override
            public String getDspName() {
                return "admob";
            }
        };

        // The callback given here is the one the presenter reports through; the root view and the
        // container tell it where to draw.
        PresenterArgs<IconAdData, IconCallback> presenterArgs = new PresenterArgs<>(iconAdData, iconCallback, rootView, adContainer);
        presenter.apply(presenterArgs);
    }

    // 通过presenter绘制banner样式
    public static final void displayBanner(final NativeContentAd nativeContentAd, DspRender dspRender, ViewGroup rootView, ViewGroup adContainer, BannerCallback bannerCallback) {

        // The banner style uses bannerPresenter.
        AdPresenter presenter = PresenterRegistry.bannerPresenter;

        if (DEBUG) {
            LogUtils.logInfo("AdmobPresenterHelper", "[AdmobPresenterHelper] displayBanner(): presenter = " + presenter);
        }

        // The banner uses the ad's first image as its main image and the ad's logo as its icon.
        BannerAdData bannerAdData = new BannerAdData(dspRender) {
            @Override
            public String getMainImageUrl() {
                if (DEBUG) {
                    LogUtils.logInfo("AdmobPresenterHelper", "[AdmobPresenterHelper] getMainImageUrl(): " + AdmobImageUrls.getFirstImageUrl(nativeContentAd));
                }
                return AdmobImageUrls.getFirstImageUrl(nativeContentAd);
            }

            @Override
            public String getDspName() {
                return "admob";
            }

            @Override
            public String getIconUrl() {
                if (DEBUG) {
                    LogUtils.logInfo("AdmobPresenterHelper", "[AdmobPresenterHelper] getIconUrl(): " + AdmobImageUrls.getLogoUrl(nativeContentAd));
                }
                return AdmobImageUrls.getLogoUrl(nativeContentAd);
            }

            @Override
            public String getTitle() {
                if (DEBUG) {
                    LogUtils.logInfo("AdmobPresenterHelper", "[AdmobPresenterHelper] getTitle(): " + PresenterUtils.getString(nativeContentAd.getHeadline()));
                }
                // PresenterUtils.getString turns the ad's CharSequence fields into the String the
                // data class returns; the same conversion is used for the button text and the
                // content.
                return PresenterUtils.getString(nativeContentAd.getHeadline());
            }

            @Override
            public String getButtonText() {
                if (DEBUG) {
                    LogUtils.logInfo("AdmobPresenterHelper", "[AdmobPresenterHelper] getButtonText(): " + PresenterUtils.getString(nativeContentAd.getCallToAction()));
                }
                return PresenterUtils.getString(nativeContentAd.getCallToAction());
            }

            @Override
            public String getContent() {
                if (DEBUG) {
                    LogUtils.logInfo("AdmobPresenterHelper", "[AdmobPresenterHelper] getContent(): " + PresenterUtils.getString(nativeContentAd.getBody()));
                }
                return PresenterUtils.getString(nativeContentAd.getBody());
            }
        };

        PresenterArgs<BannerAdData, BannerCallback> presenterArgs = new PresenterArgs<>(bannerAdData, bannerCallback, rootView, adContainer);
        if (DEBUG) {
            LogUtils.logInfo("AdmobPresenterHelper", "[AdmobPresenterHelper] displayBanner(): apply()");
        }
        presenter.apply(presenterArgs);
    }

    // 通过presenter绘制gallery样式
    public static final void displayGallery(final NativeContentAd nativeContentAd, DspRender dspRender, ViewGroup rootView, ViewGroup adContainer, GalleryCallback galleryCallback) {

        // The gallery style uses galleryPresenter.
        AdPresenter presenter = PresenterRegistry.galleryPresenter;

        if (DEBUG) {
            LogUtils.logInfo("AdmobPresenterHelper", "[AdmobPresenterHelper] displayGallery(): presenter = " + presenter);
        }

        // The gallery uses the logo URL, not the first image, as its main image, and it has no
        // separate icon getter.
        GalleryAdData galleryAdData = new GalleryAdData(dspRender) {
            @Override
            public String getMainImageUrl() {
                if (DEBUG) {
                    LogUtils.logInfo("AdmobPresenterHelper", "[AdmobPresenterHelper] getMainImageUrl(): " + AdmobImageUrls.getLogoUrl(nativeContentAd));
                }
                return AdmobImageUrls.getLogoUrl(nativeContentAd);
            }

            @Override
            public String getDspName() {
                return "admob";
            }

            @Override
            public String getTitle() {
                if (DEBUG) {
                    LogUtils.logInfo("AdmobPresenterHelper", "[AdmobPresenterHelper] getTitle(): " + PresenterUtils.getString(nativeContentAd.getHeadline()));
                }
                return PresenterUtils.getString(nativeContentAd.getHeadline());
            }

            @Override
            public String getContent() {
                if (DEBUG) {
                    LogUtils.logInfo("AdmobPresenterHelper", "[AdmobPresenterHelper] getContent(): " + PresenterUtils.getString(nativeContentAd.getBody()));
                }
                return PresenterUtils.getString(nativeContentAd.getBody());
            }

            @Override
            public String getButtonText() {
                if (DEBUG) {
                    LogUtils.logInfo("AdmobPresenterHelper", "[AdmobPresenterHelper] getButtonText(): " + PresenterUtils.getString(nativeContentAd.getCallToAction()));
                }
                return PresenterUtils.getString(nativeContentAd.getCallToAction());
            }
        };
        // As for the banner, the args pair the gallery data with its callback and both views
        // before apply.
        PresenterArgs<GalleryAdData, GalleryCallback> presenterArgs = new PresenterArgs<>(galleryAdData, galleryCallback, rootView, adContainer);
        if (DEBUG) {
            LogUtils.logInfo("AdmobPresenterHelper", "[AdmobPresenterHelper] displayGallery(): apply()");
        }
        presenter.apply(presenterArgs);
    }

}
