/*
 * Parses the label response: the "data" array becomes MijiLabel objects and the optional "flag"
 * string is copied. When the parsed list is non-empty, it replaces every stored label. Gson syntax
 * errors return an empty bean and leave stored labels unchanged.
 */
package com.renvozo.makeup.api.dataanalysis;

import android.text.TextUtils;

import com.google.gson.Gson;
import com.google.gson.JsonArray;
import com.google.gson.JsonDeserializationContext;
import com.google.gson.JsonDeserializer;
import com.google.gson.JsonElement;
import com.google.gson.JsonObject;
import com.google.gson.JsonParseException;
import com.google.gson.JsonSyntaxException;
import com.google.gson.reflect.TypeToken;
import com.renvozo.library.util.Debug.Debug;
import com.renvozo.makeup.bean.DaoManager;
import com.renvozo.makeup.bean.MijiLabel;
import com.renvozo.makeup.bean.MijiLableApiBean;

import java.lang.reflect.Type;
import java.util.List;

/**
 * 美迹底纹标签 Json 解析类
 *
 */

public class MijiLabelDeserilizer implements JsonDeserializer<MijiLableApiBean> {

    private static final String TAG = MijiLabelDeserilizer.class.getSimpleName();

    @Override
    public MijiLableApiBean deserialize(JsonElement json, Type typeOfT, JsonDeserializationContext context) throws JsonParseException {
        return parse(json, typeOfT, context);
    }

    public MijiLableApiBean parse(JsonElement json, Type typeOfT, JsonDeserializationContext context){

        if (json == null || TextUtils.isEmpty(json.toString()) || !(json.isJsonArray()||json.isJsonObject())) {
            throw new JsonParseException("can not parse a MijiLableApiBean object");
        }

        final MijiLableApiBean mijiLabelBean = new MijiLableApiBean();
        try {
            JsonObject jsObj = json.getAsJsonObject();
            // If "data" is absent, the array is null and Gson returns null for it. The labels then
            // stay null and storage is not touched below.
            JsonArray labelArray = jsObj.getAsJsonArray("data");
            List<MijiLabel> mijiLabels = new Gson().fromJson(labelArray,
                    new TypeToken<List<MijiLabel>>() {
                    }.getType());
            mijiLabelBean.setLabels(mijiLabels);
            // An absent or JSON null flag leaves the bean's flag at its default.
            JsonElement flag = jsObj.get("flag");
            if (flag != null && !flag.isJsonNull()) {
                mijiLabelBean.setFlag(flag.getAsString());
            }
        } catch (JsonSyntaxException e) {
            Debug.d(TAG, e);
            // Returning here skips the storage step, so previously stored labels survive a
            // malformed response.
            return new MijiLableApiBean();
        }

        List<MijiLabel> mijiLabels = mijiLabelBean.getLabels();
        // Clearing before inserting makes this a full replace. An empty list keeps the old labels
        // rather than wiping them.
        if(mijiLabels != null && mijiLabels.size() > 0){
            DaoManager.clearMijiLabels();
            DaoManager.insertMijiLabels(mijiLabels);
        }

        return mijiLabelBean;
    }

}
