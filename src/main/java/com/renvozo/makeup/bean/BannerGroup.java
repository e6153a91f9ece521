/*
 * Holds three separately settable lists of Banner on top of whatever BannerList carries.
 */
package com.renvozo.makeup.bean;

import java.util.List;

/**
 * 三组Banner列表
 */
public class BannerGroup extends BannerList {
	/**
	 * Each list is null until its setter runs; the getters and setters pass the list reference
	 * through as given.
	 */
	private List<Banner> firstBanners;
	private List<Banner> secondBanners;
	private List<Banner> thirdBanners;

	public List<Banner> getFirstBanners() {
		return firstBanners;
	}

	public void setFirstBanners(List<Banner> firstBanners) {
		this.firstBanners = firstBanners;
	}

	public List<Banner> getSecondBanners() {
		return secondBanners;
	}

	public void setSecondBanners(List<Banner> secondBanners) {
		this.secondBanners = secondBanners;
	}

	public List<Banner> getThirdBanners() {
		return thirdBanners;
	}

	public void setThirdBanners(List<Banner> thirdBanners) {
		this.thirdBanners = thirdBanners;
	}
}
