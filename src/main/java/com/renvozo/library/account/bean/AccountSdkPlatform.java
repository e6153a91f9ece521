package com.renvozo.library.account.bean;

/**
 * The third-party platforms an account can log in with, by the name the account service uses.
 */
public enum AccountSdkPlatform {
    FACEBOOK("facebook"),
    GOOGLE("google"),
    QQ("qq"),
    SINA("weibo"),
    WECHAT("weixin");

    private final String value;

    AccountSdkPlatform(String value) {
        this.value = value;
    }

    public String getValue() {
        return value;
    }
}
