/*
 * Template for ad presenters. apply checks its arguments, asks the subclass to build and fill a
 * view with bindView, attaches the callback with bindController, then hands data, view and
 * callback to a layout adjuster chosen by the data's display type. Subclasses fill views through
 * the helpers here, which show a widget only when it has content: the text and button helpers need
 * non-empty text, the logo helper needs a logo bitmap, and the image helpers need a URL whose
 * image is already cached. Each helper returns whether it made its widget visible.
 */
package com.renvozo.business.ads.core.presenter.base;

import android.text.TextUtils;
import android.view.View;
import android.widget.Button;
import android.widget.ImageView;
import android.widget.TextView;

import com.renvozo.business.ads.core.presenter.AdData;
import com.renvozo.business.ads.core.presenter.DspData;
import com.renvozo.business.ads.core.presenter.AdPresenter;
import com.renvozo.business.ads.core.presenter.DisplayCallback;
import com.renvozo.business.ads.core.presenter.PresenterArgs;
import com.renvozo.business.ads.core.adjust.ImageAdjustManager;
import com.renvozo.business.ads.core.adjust.LayoutAdjustFactory;
import com.renvozo.business.ads.core.data.DataManager;
import com.renvozo.business.ads.core.utils.LogUtils;

public abstract class AbsPresenter<M extends DspData, V extends AdData, C extends DisplayCallback>
		implements AdPresenter<M, C> {
	private static final boolean debug = LogUtils.enabled;

	protected abstract V bindView(PresenterArgs<M, C> presenterArgs);

	protected abstract void bindController(V view, C strategy);

	/**
	 * The logo shows only when the view has a logo ImageView, the data reports a logo and the
	 * bitmap is non-null; otherwise an existing logo view is set to GONE so it takes no space.
	 */
	protected final void setAdLogo(DspData data, AdData view) {
		if (debug) {
			LogUtils.logInfo("AbsPresenter", "[AbsPresenter] setAdLogo()");
		}
		ImageView adLogo = view.getLogoView();
		if (adLogo != null && data.hasAdLogo() && data.getAdLogo() != null) {
			adLogo.setVisibility(View.VISIBLE);
			adLogo.setImageBitmap(data.getAdLogo());
			// Assumes the logo view already has layout params; the data's width and height are
			// used as raw pixel values.
			adLogo.getLayoutParams().width = data.getLogoWidth();
			adLogo.getLayoutParams().height = data.getLogoHeight();
		} else {
			if (adLogo != null) {
				adLogo.setVisibility(View.GONE);
			}
		}
	}

	/**
	 * Overridable; the default picks the adjuster by getDisplayType, which is 0 for AbsAdData
	 * unless a subclass overrides it.
	 */
	protected void adjustView(M data, V adView, C strategy) {
		if (debug) {
			LogUtils.logInfo("AbsPresenter", "[AbsPresenter] adjustView()");
		}
		LayoutAdjustFactory.getLayoutAdjust(data.getDisplayType()).adjust(data, adView, strategy);
	}

	@Override
	public void apply(PresenterArgs<M, C> presenterArgs) {
		if (presenterArgs == null) {
			if (debug) {
				LogUtils.logInfo("AbsPresenter", "[AbsPresenter] apply(): presenterArgs is null");
			}
			return;
		}
		M data = presenterArgs.getData();
		C strategy = presenterArgs.getStrategy();
		// Missing data or callback ends apply before bindView, so nothing is bound or adjusted.
		if (data == null || strategy == null) {
			if (debug) {
				LogUtils.logInfo("AbsPresenter", "[AbsPresenter] apply(): dspData or strtegy is null");
			}
			return;
		}
		if (debug) {
			LogUtils.logInfo("AbsPresenter", "[AbsPresenter] apply(): bindView()");
		}
		V view = bindView(presenterArgs);
		if (debug) {
			LogUtils.logInfo("AbsPresenter", "[AbsPresenter] apply(): view is null ? " + (view == null));
		}
		// A subclass returns null from bindView to stop here; controller binding and adjustment
		// are then skipped.
		if (view != null) {
			if (debug) {
				LogUtils.logInfo("AbsPresenter", "[AbsPresenter] apply(): bindController()");
			}
			bindController(view, strategy);
			if (debug) {
				LogUtils.logInfo("AbsPresenter", "[AbsPresenter] apply(): adjustView()");
			}
			// Adjustment runs last so it sees the view after its content and controller are bound.
			adjustView(data, view, strategy);
		}
	}

	/**
	 * Empty or null text returns false and leaves the button's visibility as it was rather than
	 * hiding it.
	 */
	protected final boolean setButtonText(Button button, String text) {
		boolean show = false;
		if (TextUtils.isEmpty(text)) {
			if (debug) {
				LogUtils.logInfo("AbsPresenter", "[AbsPresenter] setButtonText(): text is null");
			}
		} else {
			button.setVisibility(View.VISIBLE);
			button.setText(text);
			show = true;
			if (debug) {
				LogUtils.logInfo("AbsPresenter", "[AbsPresenter] setButtonText(): text = " + text);
			}
		}
		return show;
	}

	/**
	 * Like setButtonText: empty text returns false and does not hide the view.
	 */
	protected final boolean setText(TextView textView, String text) {
		boolean show = false;
		if (TextUtils.isEmpty(text)) {
			if (debug) {
				LogUtils.logInfo("AbsPresenter", "[AbsPresenter] setText(): text is null");
			}
		} else {
			textView.setVisibility(View.VISIBLE);
			if (debug) {
				LogUtils.logInfo("AbsPresenter", "[AbsPresenter] setText(): " + text);
			}
			textView.setText(text);
			show = true;
		}
		return show;
	}

	protected final boolean displayImage(V adView, C strategy, ImageView imageView, String url) {
		// Type 0 selects the default image adjuster.
		return displayImageWithType(adView, strategy, imageView, url, 0);
	}

	protected final boolean displayImageWithType(V adView, C strategy, ImageView imageView, String url, int type) {
		boolean show = false;
		if (debug) {
			LogUtils.logInfo("AbsPresenter", "[AbsPresenter] displayImage(): url = " + url);
		}
		// Three outcomes: an empty url returns false, a url with no cached file returns false, and
		// otherwise the view is made visible and render is called, returning true.
		if (TextUtils.isEmpty(url)) {
			if (debug) {
				LogUtils.logInfo("AbsPresenter", "[AbsPresenter] displayImage(): url is null");
			}
		} else if (!DataManager.ImageCacheHelper.hasCachedFile(url)){
			if (debug) {
				LogUtils.logInfo("AbsPresenter", "[AbsPresenter] displayImage(): no cache");
			}
		} else {
			imageView.setVisibility(View.VISIBLE);
			if (debug) {
				LogUtils.logInfo("AbsPresenter", "[AbsPresenter] displayImage(): loadImage");
			}
			ImageAdjustManager.getImageAdjust(type).render(adView, strategy, imageView, url);
			show = true;
		}
		return show;
	}
}
