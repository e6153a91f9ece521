/*
 * Creates Dsp instances by reflection from fully qualified class names.
 */
package com.renvozo.business.ads.core.dsp.factory;

import android.text.TextUtils;

import com.renvozo.business.ads.core.dsp.Dsp;
import com.renvozo.business.ads.core.utils.LogUtils;

/**
 * Dsp工厂模式实现类
 *         返回具体的Dsp
 */
public final class DspFactoryImpl implements DspFactory {

	private static final boolean DEBUG = LogUtils.isEnabled;

	/**
	 * 私有化，外层采用create代之
	 */
	private DspFactoryImpl() {
	}

	public static DspFactoryImpl create() {
		return new DspFactoryImpl();
	}

	@Override
	@SuppressWarnings("unchecked")
	public <T extends Dsp> T buildDsp(String clsName) {
		if (DEBUG) {
			LogUtils.logDebug("DspFactoryImpl", "buildDsp className : " + clsName);
		}

		Class<T> cls;
		// Empty or dotless names throw, while names that fail to load return null, so callers must
		// handle both outcomes.
		if (TextUtils.isEmpty(clsName)) {
			throw new RuntimeException("Dsp name is empty!");
		} else if (!clsName.contains(".")) {
			throw new RuntimeException("Please fill in the full package name + dsp name!");
		}

		try {
			cls = (Class<T>) Class.forName(clsName);
			// Requires an accessible no-argument constructor; any reflection failure is logged and
			// yields null.
			return cls.newInstance();
		} catch (Exception e) {
			LogUtils.logException(e);
			return null;
		}
	}
}
