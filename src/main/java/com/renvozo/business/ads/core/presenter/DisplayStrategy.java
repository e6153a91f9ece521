package com.renvozo.business.ads.core.presenter;

/**
 * What happens to the ad layout once an ad is (or isn't) displayed.
 */
public interface DisplayStrategy<V extends AdData> {
    void displaySuccess();

    void displayFailure();
}
