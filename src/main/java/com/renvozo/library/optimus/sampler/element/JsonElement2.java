package com.renvozo.library.optimus.sampler.element;

import java.util.Map;

import org.json.JSONObject;

public class JsonElement2 extends JSONObject implements Element2 {

	public JsonElement2() {
	}

	public JsonElement2(Map<String, ?> copyFrom) {
		super(copyFrom);
	}

	public JsonElement2 asJson() {
		return this;
	}

	/**
	 * The value is this JSON object itself, not a copy.
	 */
	@Override
	public Object toValue() {
		return asJson();
	}
}
