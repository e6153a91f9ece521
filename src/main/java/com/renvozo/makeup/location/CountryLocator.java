/*
 * Provides two separate country lookups. refreshUserCountry sends the selected or cached country
 * code to an IP lookup service. When the answer is usable, it stores the returned country and sets
 * a LocationCache flag that stops further lookups until CountrySwitcher clears it. locate starts a
 * localizer task over SIM, GPS, IP and time-zone sources and reports only through the caller's
 * callback; nothing is cached on that path.
 */
package com.renvozo.makeup.location;

import android.content.Context;
import android.text.TextUtils;

import com.google.gson.Gson;
import com.renvozo.net.http.HttpClient;
import com.renvozo.net.http.HttpRequest;
import com.renvozo.net.http.callback.HttpResponseCallback;
import com.renvozo.countrylocation.LocalizerConfig;
import com.renvozo.countrylocation.LocalizerTask;
import com.renvozo.countrylocation.LocationCallback;
import com.renvozo.countrylocation.Localizer;
import com.renvozo.library.util.Debug.Debug;
import com.renvozo.library.util.net.NetworkUtils;
import com.renvozo.makeup.api.net.HttpRequestUtil;
import com.renvozo.makeup.app.MakeupApplication;
import com.renvozo.makeup.bean.CountryBean;
import com.renvozo.makeup.push.token.PushTokenStore;

import java.net.HttpURLConnection;
import java.util.Arrays;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

import org.json.JSONObject;

/**
 * 获取用户所在的国家地区
 **/
public class CountryLocator {
    private static final String tag = "Debug_" + CountryLocator.class.getSimpleName();

    /**
     * 刷新用户国家
     */
    public static void refreshUserCountry() {

        Context context = MakeupApplication.getCurrentApplication();
        // Without a network the method returns silently and the flag stays unset, so a later call
        // tries again.
        if (!NetworkUtils.isNetworkAvailable(context)) {
            return;
        }
        // The flag is set only after a successful lookup below and is cleared when the user
        // switches country. Until then, every call returns here.
        if (LocationCache.isChangeCountryReIp()) {
            Debug.log("Debug_", "isChangeCountryReIPLookSuccess = true ==getUserCountry==" + LocationCache.getUserCountry());
            return; //已解析IP,則無需再次解析
        }
        String countryCode = LocationCache.getSelectCountryCode();
        String url = "https://api.data.example/iplookup";
        HashMap<String, String> params = new HashMap<>();
        // With no user selection, the code falls back to the cached location's code. On a device
        // with nothing cached this is the default CN, which getLocationBean also writes to
        // preferences.
        if (TextUtils.isEmpty(countryCode)) {
            countryCode = LocationCache.getLocationBean().getCountry_code();
        }
        params.put("country_code", countryCode);
        Debug.log("Debug_", "countyCode==" + countryCode);

        HttpRequest request = buildRequest(url, params);
        try {
            // The callback runs after this method has returned. Exceptions from the request or
            // from parsing are only printed and leave the stored country and flag unchanged.
            HttpClient.getInstance().requestAsync(request, new HttpResponseCallback() {

                @Override
                public void onException(HttpRequest request, Exception e) {
                    e.printStackTrace();
                }

                @Override
                public void onResponse(int httpCode, Map<String, List<String>> headers, final String responseText) {
                    Debug.log("Debug_", "location result text==" + responseText);
                    // Responses other than 200 are ignored without a log line.
                    if (httpCode == HttpURLConnection.HTTP_OK) {
                        try {
                            if (TextUtils.isEmpty(responseText)) {
                                Debug.log("Debug_", "location result is null!");
                                return;
                            }

                            // Parsing into a JSONObject first rejects text that is not a JSON
                            // object before Gson maps it onto CountryBean.
                            JSONObject jsonObject = new JSONObject(responseText);
                            CountryBean countryBean = new Gson().fromJson(jsonObject.toString(), CountryBean.class);
                            Debug.log(tag, "getUserArea,onSuccessed() called with: type = getUserAreaChangeCountry, countryBean = [" + countryBean + "]");
                            String country = countryBean.getCountry();
                            // An empty country in the response leaves the flag unset, so the next
                            // refresh asks again.
                            if (!TextUtils.isEmpty(country)) {
                                LocationCache.setUserCountry(country);
                                LocationCache.setChangeCountryReIp(true);
                                Debug.log("Debug_", "setUserCountry==" + country);
                            }

                        } catch (Exception e) {
                            e.printStackTrace();
                        }
                    }
                }
            });
        } catch (Exception e) {
            e.printStackTrace();
        }

    }

    private static HttpRequest buildRequest(String url, HashMap<String, String> params) {
        HttpRequest request = new HttpRequest();
        request.setUrl(url);
        // The parameters are added as query parameters through the shared request helper.
        HttpRequestUtil.getInstance().addQueryParams(request, params);
        return request;
    }

    public static void locate(LocationCallback callback) {
        // Passes a timeout of 5000 and the four source types, in this fixed order, to startLocate.
        startLocate(
                callback,
                5000,
                Localizer.Type.SIM,
                Localizer.Type.GPS,
                Localizer.Type.IP,
                Localizer.Type.TIMEZONE);
    }

    private static void startLocate(LocationCallback callback, int timeOut, Localizer.Type... types) {

        Debug.log(tag, "startLocate() called with: timeOut = [" + timeOut + "], types = [" + Arrays.toString(types) + "]");
        // With null or no types nothing starts and the callback is never invoked.
        if (types != null && types.length > 0) {
            // The config is built from this application's push token, the fixed value 2 and the
            // timeout.
            LocalizerTask localizerTask = new LocalizerTask(
                    MakeupApplication.getCurrentApplication()
                    , new LocalizerConfig(PushTokenStore.getToken(MakeupApplication.getCurrentApplication()), 2, timeOut)
                    , types);
            localizerTask.setLocationCallback(callback);
            localizerTask.start();
        }
    }

}
