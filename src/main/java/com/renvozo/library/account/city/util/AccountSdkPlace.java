package com.renvozo.library.account.city.util;

import android.text.TextUtils;

/**
 * A place picked in the account pages: country, province and city, by id (-1 or absent when not
 * picked) and name.
 */
public class AccountSdkPlace {
    public Country country;
    public Province province;
    public City city;

    public static class Country {
        public int id;
        public String name;
    }

    public static class Province {
        public int id;
        public String name;
    }

    public static class City {
        public int id;
        public String name;
    }

    public AccountSdkPlace() {
    }

    /** Ids of -1 leave that level out. */
    public AccountSdkPlace(int countryId, int provinceId, int cityId) {
        if (countryId != -1) {
            country = new Country();
            country.id = countryId;
        }
        if (provinceId != -1) {
            province = new Province();
            province.id = provinceId;
        }
        if (cityId != -1) {
            city = new City();
            city.id = cityId;
        }
    }

    /** The names of the picked levels, separated by spaces. */
    public String getText() {
        StringBuilder sb = new StringBuilder();
        for (String name : new String[]{country == null ? null : country.name, province == null ? null : province.name,
                city == null ? null : city.name}) {
            if (!TextUtils.isEmpty(name)) {
                sb.append(sb.length() == 0 ? "" : " ").append(name);
            }
        }
        return sb.toString();
    }
}
