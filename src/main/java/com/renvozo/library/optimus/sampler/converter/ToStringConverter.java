/*
 * Converts any value by returning its toString result; a null argument throws
 * NullPointerException.
 */
package com.renvozo.library.optimus.sampler.converter;

public class ToStringConverter<T> implements Converter<T> {

	@Override
	public String convert(T object) {
		return object.toString();
	}
}
