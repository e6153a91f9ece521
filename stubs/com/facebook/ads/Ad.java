// Stand-in for the Facebook Audience Network SDK: an ad.
package com.facebook.ads;

public interface Ad {
    String getPlacementId();

    void destroy();
}
