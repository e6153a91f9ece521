/*
 * Holds one picture record for upload: an id, a file path, logs and points strings, and a type and
 * a state. DaoManager reads these rows through its DAO, selecting state 0 and a given type, newest
 * id first.
 */
package com.renvozo.makeup.bean;

public class UploadPicBean extends BaseBean{
	private Long id;
	private String picPath;
	private String logs;
	private String points;
	private Integer type;
	private Integer state;
	
	public UploadPicBean() {
		super();
	}
	
	/**
	 * Assigns all six fields in the given order; id may be null.
	 */
	public UploadPicBean(Long id, String picPath, String logs, String points,
			Integer type, Integer state) {
		super();
		this.id = id;
		this.picPath = picPath;
		this.logs = logs;
		this.points = points;
		this.type = type;
		this.state = state;
	}
	public Long getId() {
		return id;
	}
	public String getLogs() {
		return logs;
	}
	public String getPicPath() {
		return picPath;
	}
	public String getPoints() {
		return points;
	}
	public Integer getState() {
		return state;
	}
	public Integer getType() {
		return type;
	}
	public void setId(Long id) {
		this.id = id;
	}
	public void setLogs(String logs) {
		this.logs = logs;
	}
	public void setPicPath(String picPath) {
		this.picPath = picPath;
	}
	public void setPoints(String points) {
		this.points = points;
	}
	public void setState(Integer state) {
		this.state = state;
	}
	public void setType(Integer type) {
		this.type = type;
	}
	
}
