/*
 * Contract for turning a value of type T into a String.
 */
package com.renvozo.library.optimus.sampler.converter;

public interface Converter<T> {
	String convert(T object);
}
