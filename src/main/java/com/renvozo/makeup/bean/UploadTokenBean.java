/*
 * Carries an upload token, its key and an expiry string as plain properties, each stored as given.
 */
package com.renvozo.makeup.bean;

public class UploadTokenBean  extends BaseBean{
    private String expires_at;  // string  过期时间
    private String key;  // string  key值
    private String upload_token;  // string  token值
    
    /**
     * Leaves all three fields null.
     */
    public UploadTokenBean() {
    }
    
    /**
     * Argument order is token, key, expiry, the reverse of the field order, so positional callers
     * must match this order.
     */
    public UploadTokenBean(String upload_token, String key, String expires_at) {
        super();
        setUpload_token(upload_token);
        setKey(key);
        setExpires_at(expires_at);
    }

    public String getExpires_at() {
        return expires_at;
    }
    public String getKey() {
        return key;
    }
    public String getUpload_token() {
        return upload_token;
    }
    public void setExpires_at(String expires_at) {
        this.expires_at = expires_at;
    }
    public void setKey(String key) {
        this.key = key;
    }
    public void setUpload_token(String upload_token) {
        this.upload_token = upload_token;
    }
    
    
}
