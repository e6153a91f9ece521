// Stand-in for the country location SDK (com.renvozo.countrylocation, not available here).
// The outcome of a location task, on the main thread: coordinates when a fix is known, then the country
// found by one source, or failure when no source gave one, or timeout.
package com.renvozo.countrylocation;

public interface LocationCallback {
    void onCoordinates(double latitude, double longitude);

    void onSuccess(Localizer.Type type, String content, LocationBean locationBean);

    void onFailed();

    void onTimeout();
}
