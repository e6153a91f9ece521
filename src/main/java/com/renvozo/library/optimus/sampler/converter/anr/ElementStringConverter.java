/*
 * Turns an AnrInfo into text by stringifying its toValue result, returning an empty string when
 * the info itself or that result is null.
 */
package com.renvozo.library.optimus.sampler.converter.anr;

import com.renvozo.library.optimus.sampler.converter.Converter;
import com.renvozo.library.optimus.sampler.element.AnrInfo;

public class ElementStringConverter implements Converter<AnrInfo> {

	@Override
	public String convert(AnrInfo object) {
		String value = "";
		if (object != null) {
			Object o = object.toValue();
			if (o == null) {
				return value;
			}
			return o.toString();
		}
		return value;
	}
}
