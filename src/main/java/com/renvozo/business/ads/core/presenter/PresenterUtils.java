/*
 * Static helpers for presenters. They convert dp to pixels, measure a view's natural height,
 * decode a drawable resource and turn any object into a non-null string. The dp conversion and
 * resource decoding both go through the application object from MtbGlobalAdConfig.
 */
package com.renvozo.business.ads.core.presenter;

import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.view.View;

import com.renvozo.business.ads.core.MtbGlobalAdConfig;
import com.renvozo.business.ads.core.utils.LogUtils;
import com.renvozo.business.ads.core.utils.UIUtils;

public final class PresenterUtils {
    private static final boolean debug = LogUtils.enabled;

    public static final int dpToPx(float dp) {
        if (debug) {
            LogUtils.logInfo("PresenterUtils", "[PresenterUtils] dp2px(): " +
                    "dp = " + UIUtils.dp2px(MtbGlobalAdConfig.getApplication(), dp));
        }
        return UIUtils.dp2px(MtbGlobalAdConfig.getApplication(), dp);
    }

    public static final int getMeasureHeight(View view) {
        // Both specs are UNSPECIFIED with size 0, so the view reports the height it wants with no
        // width limit; text that would wrap at a real width may measure as a single line.
        int w = View.MeasureSpec.makeMeasureSpec(0,
                View.MeasureSpec.UNSPECIFIED);
        int h = View.MeasureSpec.makeMeasureSpec(0,
                View.MeasureSpec.UNSPECIFIED);
        // This overwrites the view's measured size until the next real layout pass measures it
        // again.
        view.measure(w, h);

        if (debug) {
            LogUtils.logInfo("PresenterUtils", "[PresenterUtils] getMeasureHeight(): " +
                    view.getMeasuredHeight());
        }
        return view.getMeasuredHeight();
    }

    public static final Bitmap decodeResource(int id) {
        return BitmapFactory.decodeResource(MtbGlobalAdConfig.getApplication().getResources(),
                id);
    }

    public static final String getString(Object obj) {
        if (debug) {
            LogUtils.logInfo("PresenterUtils", "[PresenterUtils] getString(): " + obj);
        }
        // Null maps to the empty string, so the result can go straight to setText; e.g. null gives
        // "" and 42 gives "42".
        return (obj == null) ? "" : obj.toString();
    }
}
