// Stand-in for the Google Mobile Ads SDK (play-services-ads 11): the base of a mediation adapter's mapped native ad.
package com.google.android.gms.ads.mediation;

import android.os.Bundle;
import android.view.View;

public abstract class NativeAdMapper {
    private boolean overrideImpressionRecording;
    private boolean overrideClickHandling;
    private Bundle extras = new Bundle();

    public void setOverrideImpressionRecording(boolean value) {
        overrideImpressionRecording = value;
    }

    public boolean getOverrideImpressionRecording() {
        return overrideImpressionRecording;
    }

    public void setOverrideClickHandling(boolean value) {
        overrideClickHandling = value;
    }

    public boolean getOverrideClickHandling() {
        return overrideClickHandling;
    }

    public void setExtras(Bundle extras) {
        this.extras = extras;
    }

    public Bundle getExtras() {
        return extras;
    }

    public void trackView(View view) {
    }

    public void recordImpression() {
    }

    public void handleClick(View view) {
    }
}
