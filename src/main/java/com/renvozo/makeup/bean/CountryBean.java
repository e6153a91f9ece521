package com.renvozo.makeup.bean;

/**
 * Reply of the user-area API: the country the server places the user in.
 */
public class CountryBean extends BaseBean {

    private String country;

    public String getCountry() {
        return country;
    }

    @Override
    public String toString() {
        return "CountryBean{country=" + country + "}";
    }
}
