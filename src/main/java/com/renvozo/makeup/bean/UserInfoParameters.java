/*
 * Groups user profile fields as nullable properties with plain accessors: avatar, birthday, name,
 * gender and country, province and city ids. The ids and gender are Integer rather than int, so
 * each can stay null when unset. Setters do no checking; any value, null included, is stored as
 * given and returned unchanged by the matching getter.
 */
package com.renvozo.makeup.bean;

/**
 * 用户信息的参数类
 *
 */
public class UserInfoParameters extends BaseBean{
    /**
     * Each field starts as null and stays null until its setter runs.
     */
    private String avatar;  // string 头像url
    private String birthday;  // string 生日
    private Integer city_id;  // int 城市id
    private Integer country_id;  // int 国家id
    private Integer gender;  // int 性别
    private String name;  // string 用户名
    private Integer province_id;  // int 省id
    
    public String getAvatar() {
        return avatar;
    }
    public String getBirthday() {
        return birthday;
    }
    public Integer getCity_id() {
        return city_id;
    }
    public Integer getCountry_id() {
        return country_id;
    }
    public Integer getGender() {
        return gender;
    }
    public String getName() {
        return name;
    }
    public Integer getProvince_id() {
        return province_id;
    }
    public void setAvatar(String avatar) {
        this.avatar = avatar;
    }
    public void setBirthday(String birthday) {
        this.birthday = birthday;
    }
    public void setCity_id(Integer city_id) {
        this.city_id = city_id;
    }
    public void setCountry_id(Integer country_id) {
        this.country_id = country_id;
    }
    public void setGender(Integer gender) {
        this.gender = gender;
    }
    public void setName(String name) {
        this.name = name;
    }
    public void setProvince_id(Integer province_id) {
        this.province_id = province_id;
    }
    
}
