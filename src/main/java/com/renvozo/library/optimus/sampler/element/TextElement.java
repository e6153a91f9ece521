/*
 * Wraps one string, which toValue returns unchanged, possibly null.
 */
package com.renvozo.library.optimus.sampler.element;

public class TextElement implements Element {

	private String value;

	public TextElement(String value) {
		this.value = value;
	}

	@Override
	public Object toValue() {
		return value;
	}
}
