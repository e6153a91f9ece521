// Stand-in for the country location SDK (com.renvozo.countrylocation, not available here).
// Where the user is: continent and country (code, local and English names) and area.
package com.renvozo.countrylocation;

public class LocationBean {
    private int continent_code;
    private String continent_en;
    private String continent;
    private String country_code;
    private String country_en;
    private String country;
    private String area;
    private String area_code;

    public LocationBean() {
    }

    public LocationBean(int continent_code, String continent_en, String continent, String country_code,
                        String country_en, String country, String area) {
        this.continent_code = continent_code;
        this.continent_en = continent_en;
        this.continent = continent;
        this.country_code = country_code;
        this.country_en = country_en;
        this.country = country;
        this.area = area;
    }

    public int getContinent_code() {
        return continent_code;
    }

    public void setContinent_code(int continent_code) {
        this.continent_code = continent_code;
    }

    public String getContinent_en() {
        return continent_en;
    }

    public void setContinent_en(String continent_en) {
        this.continent_en = continent_en;
    }

    public String getContinent() {
        return continent;
    }

    public void setContinent(String continent) {
        this.continent = continent;
    }

    public String getCountry_code() {
        return country_code;
    }

    public void setCountry_code(String country_code) {
        this.country_code = country_code;
    }

    public String getCountry_en() {
        return country_en;
    }

    public void setCountry_en(String country_en) {
        this.country_en = country_en;
    }

    public String getCountry() {
        return country;
    }

    public void setCountry(String country) {
        this.country = country;
    }

    public String getArea() {
        return area;
    }

    public void setArea(String area) {
        this.area = area;
    }

    public String getArea_code() {
        return area_code;
    }

    public void setArea_code(String area_code) {
        this.area_code = area_code;
    }

    @Override
    public String toString() {
        return "LocationBean{" + continent_code + "," + continent_en + "," + country_code + "," + country_en + "," + area + "}";
    }
}
