package com.renvozo.makeup.setting.account.bean;

import java.io.Serializable;

/**
 * What the account SDK suggests for a new profile: name, gender ("m" or "f") and avatar url.
 */
public class AccountSuggestionBean implements Serializable {
    private String screen_name;
    private String gender;
    private String avatar;

    public String getScreen_name() {
        return screen_name;
    }

    public void setScreen_name(String screen_name) {
        this.screen_name = screen_name;
    }

    public String getGender() {
        return gender;
    }

    public void setGender(String gender) {
        this.gender = gender;
    }

    public String getAvatar() {
        return avatar;
    }

    public void setAvatar(String avatar) {
        this.avatar = avatar;
    }
}
