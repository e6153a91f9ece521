/*
 * Holds account data for a sign-in platform: an id, a screen name, an access token, an avatar and
 * verification text. Three Boolean flags cover login-account, verified and expired state. The
 * eight-argument constructor sets every field, and all of them are reference types that can be
 * null.
 */
package com.renvozo.makeup.bean;

public class PlatformInformation extends BaseBean {

	private String id;
	private String screen_name;
	/**
	 * Kept as a plain String field, and the getter returns it as is.
	 */
	private String access_token;
	/**
	 * Boolean, not boolean, so this flag and the two below can each be true, false or null. A null
	 * means the value was never supplied.
	 */
	private Boolean is_login_account;
	private String avatar;
	private String verified_reason;
	private Boolean verified;
	private Boolean is_expired;

	public PlatformInformation() {
		super();
	}

	/**
	 * The Boolean arguments sit at positions four, seven and eight. Passing them out of order
	 * compiles, because they share one type.
	 */
	public PlatformInformation(String id, String screen_name,
			String access_token, Boolean is_login_account, String avatar,
			String verified_reason, Boolean verified, Boolean is_expired) {
		super();
		this.id = id;
		this.screen_name = screen_name;
		this.access_token = access_token;
		this.is_login_account = is_login_account;
		this.avatar = avatar;
		this.verified_reason = verified_reason;
		this.verified = verified;
		this.is_expired = is_expired;
	}

	public String getAccess_token() {
		return access_token;
	}

	public String getAvatar() {
		return avatar;
	}

	public String getId() {
		return id;
	}

	/**
	 * May return null. Code that uses the result directly in a condition unboxes it and throws
	 * when the flag was never set.
	 */
	public Boolean getIs_expired() {
		return is_expired;
	}

	/**
	 * Same as getIs_expired: null unless supplied, so check before unboxing.
	 */
	public Boolean getIs_login_account() {
		return is_login_account;
	}

	public String getScreen_name() {
		return screen_name;
	}

	public Boolean getVerified() {
		return verified;
	}

	public String getVerified_reason() {
		return verified_reason;
	}

	public void setAccess_token(String access_token) {
		this.access_token = access_token;
	}

	public void setAvatar(String avatar) {
		this.avatar = avatar;
	}

	public void setId(String id) {
		this.id = id;
	}

	public void setIs_expired(Boolean is_expired) {
		this.is_expired = is_expired;
	}

	public void setIs_login_account(Boolean is_login_account) {
		this.is_login_account = is_login_account;
	}

	public void setScreen_name(String screen_name) {
		this.screen_name = screen_name;
	}

	public void setVerified(Boolean verified) {
		this.verified = verified;
	}

	public void setVerified_reason(String verified_reason) {
		this.verified_reason = verified_reason;
	}
}
