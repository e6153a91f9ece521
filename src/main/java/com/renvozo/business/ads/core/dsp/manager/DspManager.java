/*
 * Contract for the Dsp objects of one ad position: lookup by name, listing, and release.
 */
package com.renvozo.business.ads.core.dsp.manager;

import com.renvozo.business.ads.core.dsp.Dsp;

import java.util.List;

/**
 * Dsp管理器接口
 */
public interface DspManager {

	int getPosition();

	Dsp findDsp(String dspName);

	List<Dsp> getDsps();

	void destroy();
}
