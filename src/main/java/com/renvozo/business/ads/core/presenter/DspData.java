/*
 * Read-only view of an ad's content: title, description, an optional logo bitmap with its size, a
 * display type and its render bean.
 */
package com.renvozo.business.ads.core.presenter;

import android.graphics.Bitmap;

import com.renvozo.business.ads.core.dsp.bean.DspRender;

public interface DspData {
	String getTitle();
	String getDescription();
	boolean hasAdLogo();
	Bitmap getAdLogo();
	int getLogoHeight();
	int getLogoWidth();
	int getDisplayType();
	DspRender getDspBean();
}
