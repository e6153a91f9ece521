/*
 * A TextElement under its own type, adding no behaviour.
 */
package com.renvozo.library.optimus.sampler.element;

public class ThreadLabelElement extends TextElement {
	public ThreadLabelElement(String s) {
		super(s);
	}
}
