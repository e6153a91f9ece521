/*
 * Another TextElement subtype, distinct only by its type.
 */
package com.renvozo.library.optimus.sampler.element;

public class ThreadNameElement extends TextElement {
	public ThreadNameElement(String s) {
		super(s);
	}
}
