/*
 * Holds a URL with min and max version strings. With no constructor declared, all three start null
 * and are filled only through setters.
 */
package com.renvozo.makeup.bean;

/**
 * 妆容列表中的模型实体类
 */
public class ModelBean extends BaseBean {
	
	private String maxversion;
	private String minversion;
	private String url;
	public String getMaxversion() {
		return maxversion;
	}
	public String getMinversion() {
		return minversion;
	}
	public String getUrl() {
		return url;
	}
	public void setMaxversion(String maxversion) {
		this.maxversion = maxversion;
	}
	public void setMinversion(String minversion) {
		this.minversion = minversion;
	}
	public void setUrl(String url) {
		this.url = url;
	}

}
