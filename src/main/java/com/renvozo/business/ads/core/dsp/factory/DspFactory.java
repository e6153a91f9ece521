package com.renvozo.business.ads.core.dsp.factory;

import com.renvozo.business.ads.core.dsp.Dsp;

/**
 * Dsp工厂接口
 */
public interface DspFactory {

	/**
	 * 构建Dsp
	 * 
	 * @param clsName
	 *            DSP类名
	 * @return 该类名的实例
	 */
	public <T extends Dsp> T buildDsp(String clsName);
}
