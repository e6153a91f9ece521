package com.renvozo.business.ads.core.presenter.interstitial;

import android.view.View;

import com.renvozo.business.ads.core.callback.ViewCallback;
import com.renvozo.business.ads.core.presenter.PresenterArgs;
import com.renvozo.business.ads.core.presenter.base.AbsPresenter;
import com.renvozo.business.ads.core.utils.LogUtils;

/**
 * Binds an interstitial ad: picture (from the material cache), title, button and close button.
 */
public class InterstitialPresenter extends AbsPresenter<InterstitialAdData, NativeAdResult, InterstitialCallback> {
    private static final boolean DEBUG = LogUtils.isEnabled;

    /**
     * @return the bound view, null when the ad has no layout or its picture is not cached (the
     * callback is then told the binding failed)
     */
    @Override
    protected NativeAdResult bindView(PresenterArgs<InterstitialAdData, InterstitialCallback> args) {
        InterstitialAdData data = args.getData();
        final InterstitialCallback callback = args.getStrategy();
        if (data.getDspBean() == null || !data.getDspBean().hasLayout()) {
            if (DEBUG) {
                LogUtils.i("InterstitialPresenter", "bindView(): has no layout");
            }
            callback.onBindViewFailure(null);
            return null;
        }
        NativeAdResult view = new NativeAdResult(args);
        if (!displayImage(view, callback, view.getMainImage(), data.getMainImageUrl())) {
            callback.onBindViewFailure(view);
            return null;
        }
        setText(view.getHeadlineView(), data.getTitle());
        setButtonText(view.getCallToActionView(), data.getButtonText());
        view.getCloseView().setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                ViewCallback closeCallback = callback.getCloseCallback();
                if (closeCallback != null) {
                    closeCallback.onViewReady(v);
                }
            }
        });
        callback.onBindViewSuccess(view);
        return view;
    }

    @Override
    protected void bindController(NativeAdResult view, InterstitialCallback callback) {
        if (callback.getClickListener() != null) {
            view.getMainImage().setOnClickListener(callback.getClickListener());
        }
    }
}
