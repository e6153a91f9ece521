/*
 * Marker interface whose empty nested callback type PhotoView implements and stores.
 */
package com.renvozo.business.ads.core.cpm.s2s;

public interface BitmapLoadable {

    interface BitmapLoadCallback {}
}
