package com.renvozo.makeup.bean;

/**
 * Signed-in account as the account API returns it; stored by id as a history user.
 */
public class AccountUser extends BaseBean {

    private Long id;
    private String name;
    private String avatar;
    private String phone;
    private String old_account_uid;
    private Boolean show_user_info_form;
    private Integer country_id;
    private Integer province_id;
    private Integer city_id;

    public Long getId() {
        return id;
    }

    public void setId(Long id) {
        this.id = id;
    }

    public String getName() {
        return name;
    }

    public void setName(String name) {
        this.name = name;
    }

    public String getAvatar() {
        return avatar;
    }

    public void setAvatar(String avatar) {
        this.avatar = avatar;
    }

    public String getPhone() {
        return phone;
    }

    public void setPhone(String phone) {
        this.phone = phone;
    }

    public String getOld_account_uid() {
        return old_account_uid;
    }

    public void setOld_account_uid(String old_account_uid) {
        this.old_account_uid = old_account_uid;
    }

    public Boolean getShow_user_info_form() {
        return show_user_info_form;
    }

    public void setShow_user_info_form(Boolean show_user_info_form) {
        this.show_user_info_form = show_user_info_form;
    }

    public Integer getCountry_id() {
        return country_id;
    }

    public void setCountry_id(Integer country_id) {
        this.country_id = country_id;
    }

    public Integer getProvince_id() {
        return province_id;
    }

    public void setProvince_id(Integer province_id) {
        this.province_id = province_id;
    }

    public Integer getCity_id() {
        return city_id;
    }

    public void setCity_id(Integer city_id) {
        this.city_id = city_id;
    }
}
