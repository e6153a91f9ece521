/*
 * Describes a downloadable zip: an id, a path, an md5 string, a name for the bins archive, a
 * download status, a category id and the list of bins file names. The six-argument constructor
 * sets everything except the bins list, which stays null until setBins runs.
 */
package com.renvozo.makeup.bean;

import java.util.List;

public class NativeOnlineBean extends BaseBean {

	private long id;
	private String zip_path;
	private String md5;
	private String binsName;//bins.zip后文件名
	private int downStatus;//下载状态
	private int category_id;//物体类型
	private List<String> bins;//包含的bins文件文件名

	public NativeOnlineBean() {

	}

	/**
	 * Does not touch bins, so getBins returns null on an object built here until a list is
	 * supplied.
	 */
	public NativeOnlineBean(long id,String zip_path,String md5,String binsName,int downStatus,int category_id){
		this.id = id;
		this.zip_path =  zip_path;
		this.md5 = md5;
		this.binsName = binsName;
		this.downStatus = downStatus;
		this.category_id = category_id;
	}

	public List<String> getBins() {
		return bins;
	}

	public String getBinsName() {
		return binsName;
	}

	public int getCategory_id() {
		return category_id;
	}

	public int getDownStatus() {
		return downStatus;
	}

	/**
	 * Autoboxes the primitive id into a Long, so the result is never null. An unset id reads as 0.
	 */
	public Long getId() {
		return id;
	}

	public String getMd5() {
		return md5;
	}

	public String getZip_path() {
		return zip_path;
	}

	public void setBins(List<String> bins) {
		this.bins = bins;
	}

	public void setBinsName(String binsName) {
		this.binsName = binsName;
	}

	public void setCategory_id(int category_id) {
		this.category_id = category_id;
	}

	public void setDownStatus(int downStatus) {
		this.downStatus = downStatus;
	}

	/**
	 * Two overloads share the name. A literal or other long argument picks this one, while a Long
	 * object picks the one below.
	 */
	public void setId(long id) {
		this.id = id;
	}

	/**
	 * Unboxes the Long into the primitive field, so passing null throws a NullPointerException
	 * instead of clearing the id.
	 */
	public void setId(Long id) {
		this.id = id;
	}

	public void setMd5(String md5) {
		this.md5 = md5;
	}

	public void setZip_path(String zip_path) {
		this.zip_path = zip_path;
	}

}
