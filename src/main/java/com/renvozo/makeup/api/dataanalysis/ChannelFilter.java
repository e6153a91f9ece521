package com.renvozo.makeup.api.dataanalysis;

import android.text.TextUtils;

import com.renvozo.makeup.location.LocationCache;

/**
 * 根据地区规则限制显示的 Banner、功能入口等.<br>
 *
 */
public class ChannelFilter {

	/**
	 * 判断用户当前地域是否符合指定的规则.<br><br>
	 * 判断情况分为以下几种：<br>
	 * 1、规则为 null 时可见.<br>
	 * 2、channel 为 1 时规则为白名单：用户地域命中则可见，否则不可见.<br>
	 * 3、channel 为 2 时规则为黑名单：用户地域命中则不可见，否则可见.<br>
	 * 4、其它情况(如用户地域为空)：规则为空才可见.<br>
	 *
	 * @param channel 规则类型：1 白名单，2 黑名单
	 * @param channelRules 地域规则集合字符串，以“,”分割
	 * @return true:可见(visible), false：不可见.(invisible)
	 */
	public static boolean isVisibleForChannel(int channel, String channelRules) {

		// With null rules the result is visible regardless of channel or location.
		if (channelRules == null) {
			return true;
		}

		String userCountry = LocationCache.getUserCountry();
		String[] countryRulesArray = channelRules.split(",");

		//白名单:准入模式
		if (countryRulesArray.length > 0  && channel == 1 && !TextUtils.isEmpty(userCountry)) {
			for (String country : countryRulesArray) {
				// A hit means the user country contains the rule, not that it equals it. Rules are
				// not trimmed, so "CN, US" checks " US".
				if (userCountry.contains(country)) {
					return true;
				}
			}
			return false;
		}
		//黑名单:命中则不可见
		if (countryRulesArray.length > 0  && channel == 2 && !TextUtils.isEmpty(userCountry)) {
			for (String country : countryRulesArray) {
				if (!TextUtils.isEmpty(country) && userCountry.contains(country)) {
					return false;
				}
			}
			return true;
		}
		//不符合地域规则：规则为空才可见.
		return TextUtils.isEmpty(channelRules);
	}

	/**
	 * 根据本方法的调用环境，返回 true 即可见
	 * @param denyRules 黑名单规则(地域)
	 * @param allowRules 白名单规则(地域)
	 * @return 返回 true 即可见
	 */
	public static boolean isAllowedByRules(String denyRules, String allowRules) {
		
		if (TextUtils.isEmpty(denyRules) && TextUtils.isEmpty(allowRules)) {
			return true;
		}
		
		String userCountry = LocationCache.getUserCountry();
		
		//黑名单:跳出
		if (!TextUtils.isEmpty(denyRules)) {
			String[] countryRulesArray = denyRules.split(",");
			for (String country : countryRulesArray) {
				if (!TextUtils.isEmpty(country) && userCountry.contains(country)) {
					return false;//不可见
				}
			}
			return true;
		}
		//白名单:首先假设不可见，如果有，则改成可见。
		else if (!TextUtils.isEmpty(allowRules)) {
			String[] countryRulesArray = allowRules.split(",");
			for (String country : countryRulesArray) {
				if (userCountry.contains(country)) {
					return true;
				}
			}
		}
		// Only allow rules were given and none matched.
		return false;
	}
}
