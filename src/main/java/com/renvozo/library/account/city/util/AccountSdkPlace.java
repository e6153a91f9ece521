package com.renvozo.library.account.city.util;

import android.text.TextUtils;

import java.util.ArrayList;

/**
 * A place picked in the account pages: country, province and city, by id (-1 or absent when not
 * picked) and name.
 */
public class AccountSdkPlace {
    public Country country;
    public Province province;
    public City city;

    /** Places sort by id. */
    public static class Country implements Comparable<Country> {
        public int id;
        public String name;
        public ArrayList<Province> provinceArrayList = new ArrayList<>();

        @Override
        public int compareTo(Country other) {
            return Integer.compare(id, other.id);
        }
    }

    public static class Province implements Comparable<Province> {
        public int id;
        public String name;
        public ArrayList<City> cityArrayList = new ArrayList<>();

        @Override
        public int compareTo(Province other) {
            return Integer.compare(id, other.id);
        }
    }

    public static class City implements Comparable<City> {
        public int id;
        public String name;

        @Override
        public int compareTo(City other) {
            return Integer.compare(id, other.id);
        }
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
