/*
 * Logs two fixed analytics events for the country or region picker: one on click, one on confirm.
 */
package com.renvozo.makeup.setting;

import com.renvozo.library.analytics.AnalyticsAgent;

public class CountryEventLogger {
	public static void logCountryClick() {
		//点击国/地区选择 统计事件
		AnalyticsAgent.logEvent("personal_country_click");
	}
	
	public static void logCountryConfirm() {
		//国/地区选择 选择某国 统计事件
		AnalyticsAgent.logEvent("personal_country_confirm");
	}
}
