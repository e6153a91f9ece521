/*
 * Parses the template response straight into a MijiPageNewBean with Gson's default mapping. Null,
 * primitive and JsonNull input throws JsonParseException. A Gson syntax error gives an empty bean.
 * Nothing is stored or cached here.
 */
package com.renvozo.makeup.api.dataanalysis;

import android.text.TextUtils;

import com.google.gson.Gson;
import com.google.gson.JsonDeserializationContext;
import com.google.gson.JsonDeserializer;
import com.google.gson.JsonElement;
import com.google.gson.JsonParseException;
import com.google.gson.JsonSyntaxException;
import com.renvozo.library.util.Debug.Debug;
import com.renvozo.makeup.bean.MijiPageNewBean;

import java.lang.reflect.Type;

/**
 * 美迹模版新版API解析.<br>
 */
public class MijiPageNewDeserializer implements JsonDeserializer<MijiPageNewBean> {

	private String tag = getClass().getSimpleName();

	@Override
	public MijiPageNewBean deserialize(JsonElement json, Type typeOfT, JsonDeserializationContext context)
			throws JsonParseException {
		return parse(json, typeOfT, context);
	}

	public MijiPageNewBean parse(JsonElement json, Type typeOfT, JsonDeserializationContext context) {

		if (json == null || TextUtils.isEmpty(json.toString()) || !(json.isJsonArray() || json.isJsonObject())) {
			throw new JsonParseException("can not parse a MijiPageNewBean object");
		}

		MijiPageNewBean bean;
		
		try {
			bean = new Gson().fromJson(json, MijiPageNewBean.class);
		}catch (JsonSyntaxException e) {
			Debug.d(tag, e);
			// This falls back to a new empty bean instead of returning early, so both paths go
			// through the single return below.
			bean = new MijiPageNewBean();
		}
		return bean;
	}

}
