/*
 * Common contract: each element exposes its content through toValue.
 */
package com.renvozo.library.optimus.sampler.element;

public interface Element {
	Object toValue();
}
