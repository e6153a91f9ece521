/*
 * A JSONObject that is itself an Element. toValue returns this same object, so callers get the
 * live JSON rather than a snapshot.
 */
package com.renvozo.library.optimus.sampler.element;

import java.util.Map;

import org.json.JSONObject;

public class JsonElement extends JSONObject implements Element {

	public JsonElement() {
	}

	public JsonElement(Map<String, ?> copyFrom) {
		super(copyFrom);
	}

	public JsonElement asJson() {
		return this;
	}

	@Override
	public Object toValue() {
		return asJson();
	}
}
