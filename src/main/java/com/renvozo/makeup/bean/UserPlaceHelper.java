/*
 * Builds a display string for a user's location. It turns the user's country, province and city
 * ids into an AccountSdkPlace, lets CityCodeLoader fill in the names, and returns the place's
 * text.
 */
package com.renvozo.makeup.bean;

import android.content.Context;

import com.renvozo.library.account.city.util.AccountSdkPlace;
import com.renvozo.makeup.util.CityCodeLoader;

public class UserPlaceHelper {

    public static String getPlaceText(Context activity, AccountUser accountUser) {
        // -1 marks an id the user has not set. Each of the three stays -1 when its getter returns
        // null.
        int countryId = -1;
        int provinceId = -1;
        int cityId = -1;
        Integer iCountry = accountUser.getCountry_id();
        if (iCountry != null) {
            countryId = iCountry.intValue();
        }

        Integer iProvince = accountUser.getProvince_id();
        if (iProvince != null) {
            provinceId = iProvince.intValue();
        }

        Integer iCity = accountUser.getCity_id();
        if (iCity != null) {
            cityId = iCity.intValue();
        }
        AccountSdkPlace place = new AccountSdkPlace(countryId, provinceId, cityId);
        // Must run before getText, which relies on the names filled in here.
        CityCodeLoader.fillPlaceNames(activity, place);
        return place.getText();
    }
}
