package com.renvozo.business.ads.core.data.net.json;

import org.json.JSONException;

/**
 * json 解析
 */
public interface JsonParser<T> {
    /**
     * 解析网络请求Json数据
     *
     * @param json 网络请求返回的json字段数据
     *
     * @return 解析得到的对象
     *
     * @throws JSONException json解析错误时抛出异常
     */
    T parse(String json) throws JSONException;
}
