/*
 * Turns a layout adjust id into a fresh Adjuster that resizes ad views inside their base layout.
 * Ids 100 and 200 give icon adjusters, 101 and 102 give interstitial ones, 1001 and 1002 give
 * centre-scaling ones, and any other id gives a NullAdjust.
 */
package com.renvozo.business.ads.core.adjust;

import com.renvozo.business.ads.core.presenter.Adjuster;
import com.renvozo.business.ads.core.adjust2.CenterRatioScaleAdjust;
import com.renvozo.business.ads.core.adjust2.CenterRatioScaleLogoAdjust;
import com.renvozo.business.ads.core.adjust2.CircleIconAdjust;
import com.renvozo.business.ads.core.adjust2.DefaultInterstitialAdjust;
import com.renvozo.business.ads.core.adjust2.MaxHeightInterstitialAdjust;
import com.renvozo.business.ads.core.adjust2.NullAdjust;
import com.renvozo.business.ads.core.adjust2.SquareIconAdjust;

public class LayoutAdjustFactory {



    /**
     * A new instance is built on every call rather than shared. This matters because adjusters
     * such as CenterRatioScaleAdjust keep the data and callback of their current adjust call in
     * fields. The result is never null.
     */
    public static Adjuster getLayoutAdjust(final int id) {
        Adjuster adjuster = null;
        switch (id) {
            case 101:
                adjuster = new DefaultInterstitialAdjust();
                break;
            case 102:
                adjuster = new MaxHeightInterstitialAdjust();
                break;
            case 100:
                adjuster = new CircleIconAdjust();
                break;
            case 200:
                adjuster = new SquareIconAdjust();
                break;
            case 1001:
                adjuster = new CenterRatioScaleAdjust();
                break;
            case 1002:
                adjuster = new CenterRatioScaleLogoAdjust();
                break;
            default:
                adjuster = new NullAdjust();
                break;
        }
        return adjuster;
    }
}
