/*
 * Holds the settings this platform needs beyond PlatformConfig: the app secret, the redirect
 * address and the refresh interval for cached user and album data. The secret is kept as set and
 * decoded through KeyCodec on every read.
 */
package com.renvozo.libmtsns.Renren;

import com.renvozo.libmtsns.framwork.codec.KeyCodec;
import com.renvozo.libmtsns.framwork.i.PlatformConfig;

/**
 * 人人网SDK配置
 */
public class PlatformRenrenConfig extends PlatformConfig {
	private String AppSecret;
	private String RediretUrl;
	private long UserInterval;
	
	public static final String SCOPE = "read_user_album photo_upload";
	private static final long DEFAULT_USER_INTERVAL = 10;

	/**
	 * 获取App Secret
	 * 
	 * @return App Secret
	 */
	public String getAppSecret() {
		return KeyCodec.decode(this.AppSecret, false);
	}
	

	public String getRediretUrl() {
		return this.RediretUrl;
	}

	/**
	 * 获取更新用户数据的最小时间间隔
	 * 
	 * @return 最小时间间隔
	 */
	public long getUserInterval() {
		return this.UserInterval;
	}

	/**
	 * 设置App Secret
	 * 
	 * @param secret
	 *            App Secret
	 */
	public void setAppSecret(String secret) {
		this.AppSecret = secret;
	}

	/**
	 * 设置授权回调地址
	 * 
	 * @param redirectUrl
	 *            回调地址
	 */
	public void setRediretUrl(String redirectUrl) {
		this.RediretUrl = redirectUrl;
	}

	/**
	 * 设置更新用户数据的最小时间间隔，不小于默认值
	 * 
	 * @param userInterval
	 *            最小时间间隔
	 */
	public void setUserInterval(long userInterval) {
		// Clamped to at least 10: setting 3 stores 10 and setting 60 stores 60. Without a setter
		// call, the field stays 0.
		this.UserInterval = Math.max(userInterval, DEFAULT_USER_INTERVAL);
	}

}
