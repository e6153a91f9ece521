/*
 * Describes an entry linked to a makeup id through an id, a link, a picture and a min/max version
 * pair. All fields are reference types and can be null.
 */
package com.renvozo.makeup.bean;

public class MaterialCourseAd extends BaseBean {

	private Integer id;
	private String makeupId;	//妆容id
	private String url;
	private String pic;
	private String minversion;
	private String maxversion;
	public MaterialCourseAd() {
		super();
	}
	/**
	 * The parameters put makeupId before id, which is not the field order. Callers passing
	 * positional arguments must follow this order, or the two values swap silently when their
	 * types allow it.
	 */
	public MaterialCourseAd(String makeupId, Integer id, String url,
			String pic, String minversion, String maxversion) {
		super();
		this.makeupId = makeupId;
		this.id = id;
		this.url = url;
		this.pic = pic;
		this.minversion = minversion;
		this.maxversion = maxversion;
	}
	/**
	 * Returns an Integer that is null unless a constructor or setter supplied it, so unboxing it
	 * to int can throw.
	 */
	public Integer getId() {
		return id;
	}
	public void setId(Integer id) {
		this.id = id;
	}
	public String getMakeupId() {
		return makeupId;
	}
	public void setMakeupId(String makeupId) {
		this.makeupId = makeupId;
	}
	public String getMaxversion() {
		return maxversion;
	}
	public void setMaxversion(String maxversion) {
		this.maxversion = maxversion;
	}
	public String getMinversion() {
		return minversion;
	}
	public void setMinversion(String minversion) {
		this.minversion = minversion;
	}
	public String getPic() {
		return pic;
	}
	public void setPic(String pic) {
		this.pic = pic;
	}
	public String getUrl() {
		return url;
	}
	public void setUrl(String url) {
		this.url = url;
	}
	
	
}
