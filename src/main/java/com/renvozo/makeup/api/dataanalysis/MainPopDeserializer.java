/*
 * Parses the home popup response into a MainPopBean using Gson's default mapping. It also rebuilds
 * the stored popup texts, keyed by icon type. Texts are cleared at the start of every call, so
 * after a parse only the entries from this response remain.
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
import com.renvozo.makeup.bean.MainPop;
import com.renvozo.makeup.bean.MainPopBean;
import com.renvozo.makeup.home.util.MainPopPrefs;
import com.renvozo.makeupcore.util.ParseUtils;

import java.lang.reflect.Type;
import java.util.List;

/**
 * 首页气泡解析器.<br>
 *
 */
public class MainPopDeserializer implements JsonDeserializer<MainPopBean> {

    private String tag = getClass().getSimpleName();

    @Override
    public MainPopBean deserialize(JsonElement json, Type typeOfT, JsonDeserializationContext context) throws JsonParseException {
        return parse(json, typeOfT, context);
    }

    public MainPopBean parse(JsonElement json, Type typeOfT, JsonDeserializationContext context) {

        // This clear runs before validation. Invalid input that throws, or a syntax error, still
        // leaves no popup texts stored.
        MainPopPrefs.clearPopTexts();

        if (json == null || TextUtils.isEmpty(json.toString()) || !(json.isJsonArray() || json.isJsonObject())) {
            throw new JsonParseException("can not parse a MainPopBean object");
        }

        MainPopBean bean;

        try {
            bean = new Gson().fromJson(json, MainPopBean.class);
        } catch (JsonSyntaxException e) {
            Debug.d(tag, e);
            // A malformed body gives an empty bean. The prefs were already cleared above, so no
            // texts remain.
            return new MainPopBean();
        }

        final List<MainPop> data = bean.getData();
        if (null != data && data.size() > 0) {
            //解析数组，逐个保存气泡文案
            for (int i = 0; i < data.size(); i++) {
                final MainPop pop = data.get(i);
                // Entries without icon_type are skipped. Others are saved under their type.
                if (null != pop.getIcon_type()) {
                    // If two entries share an icon type, the later one in the array overwrites the
                    // earlier text.
                    MainPopPrefs.setPopText(pop.getIcon_type(), pop.getIcon_text());
                }
            }
        }
        return bean;
    }

}
