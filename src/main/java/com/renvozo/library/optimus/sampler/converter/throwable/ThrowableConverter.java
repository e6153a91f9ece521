/*
 * Raw Converter subtype; StackTraceConverter implements it and accepts any Object.
 */
package com.renvozo.library.optimus.sampler.converter.throwable;

import com.renvozo.library.optimus.sampler.converter.Converter;

public interface ThrowableConverter extends Converter {
}
