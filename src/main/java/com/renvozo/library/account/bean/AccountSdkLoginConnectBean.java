package com.renvozo.library.account.bean;

import java.util.ArrayList;

/**
 * A login as the account page sends it (tokens, platform), plus the parts kept as raw JSON: the
 * user, the suggested info and the user id.
 */
public class AccountSdkLoginConnectBean {
    private String access_token;
    private String refresh_token;
    private long expires_at;
    private long refresh_expires_at;
    private String platform;
    private String user_ex;
    private String suggested_info_ex;
    private String id_ex;
    private ArrayList<AccountModuleClientBean> moduleClients;

    public String getAccess_token() {
        return access_token;
    }

    public String getRefresh_token() {
        return refresh_token;
    }

    public long getExpires_at() {
        return expires_at;
    }

    public long getRefresh_expires_at() {
        return refresh_expires_at;
    }

    public String getPlatform() {
        return platform;
    }

    public String getUser_ex() {
        return user_ex;
    }

    public void setUser_ex(String user_ex) {
        this.user_ex = user_ex;
    }

    public String getSuggested_info_ex() {
        return suggested_info_ex;
    }

    public void setSuggested_info_ex(String suggested_info_ex) {
        this.suggested_info_ex = suggested_info_ex;
    }

    public String getId_ex() {
        return id_ex;
    }

    public void setId_ex(String id_ex) {
        this.id_ex = id_ex;
    }

    public ArrayList<AccountModuleClientBean> getModuleClients() {
        return moduleClients;
    }

    public void setModuleClients(ArrayList<AccountModuleClientBean> moduleClients) {
        this.moduleClients = moduleClients;
    }
}
