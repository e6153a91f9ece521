package com.renvozo.makeup.bean;

/**
 * A country of the country-code list, stored per language.
 */
public class Country extends BaseBean {

    private Long id;
    private String lang;
    private String code;
    private String name;
    private String continent;
    private Integer continentCode;
    private String pinyin;
    private String sortLetters;

    public Long getId() {
        return id;
    }

    public void setId(Long id) {
        this.id = id;
    }

    public String getLang() {
        return lang;
    }

    public void setLang(String lang) {
        this.lang = lang;
    }

    public String getCode() {
        return code;
    }

    public void setCode(String code) {
        this.code = code;
    }

    public String getName() {
        return name;
    }

    public void setName(String name) {
        this.name = name;
    }

    public String getContinent() {
        return continent;
    }

    public void setContinent(String continent) {
        this.continent = continent;
    }

    public Integer getContinentCode() {
        return continentCode;
    }

    public void setContinentCode(Integer continentCode) {
        this.continentCode = continentCode;
    }

    public String getPinyin() {
        return pinyin;
    }

    public void setPinyin(String pinyin) {
        this.pinyin = pinyin;
    }

    public String getSortLetters() {
        return sortLetters;
    }

    public void setSortLetters(String sortLetters) {
        this.sortLetters = sortLetters;
    }
}
