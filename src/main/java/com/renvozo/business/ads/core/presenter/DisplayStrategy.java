package com.renvozo.business.ads.core.presenter;

/**
 * What happens to the ad layout once an ad is (or isn't) displayed.
 */
public interface DisplayStrategy<V extends AdData> {
    void displaySuccess();

    /**
     * The DFP generators' name for {@link #displaySuccess()}.
     */
    default void markRendered() {
        displaySuccess();
    }

    void displayFailure();
}
