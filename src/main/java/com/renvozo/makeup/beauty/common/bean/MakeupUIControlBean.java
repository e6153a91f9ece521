/*
 * Holds display state for a makeup editing panel: whether the second-level panel, its seek bar and
 * the favorite button are shown, whether the item is marked favorite, and the title and random
 * text. Booleans start false and strings start empty rather than null, so a fresh instance
 * describes a hidden, unfavorited panel with blank labels. Setters store whatever they are given,
 * including null, which the getters then return instead of the empty default.
 */
package com.renvozo.makeup.beauty.common.bean;

import com.renvozo.makeup.bean.BaseBean;

public class MakeupUIControlBean extends BaseBean {

	/**
	 * second level visibility
	 */
	private boolean isShowSecondLevel = false;
	/**
	 * random text
	 */
	private String randomText = "";
	/**
	 * visibility of favorite button
	 */
	private boolean isFavoriteBtnVisible = false;
	/**
	 * favorite flag
	 */
	private boolean isFavorite = false;
	/**
	 * title text
	 */
	private String titleText = "";
	/**
	 * visibility of seekbar in second level panel
	 */
	private boolean isShowSeekBar = false;

	

	public String getRandomText() {
		return randomText;
	}

	public String getTitleText() {
		return titleText;
	}
	

	public boolean isFavorite() {
		return isFavorite;
	}
	
	public boolean isFavoriteBtnVisible() {
		return isFavoriteBtnVisible;
	}

	
	public boolean isShowSecondLevel() {
		return isShowSecondLevel;
	}

	public boolean isShowSeekBar() {
		return isShowSeekBar;
	}

	public void setIsFavorite(boolean isFavorite) {
		this.isFavorite = isFavorite;
	}
	
	public void setIsFavoriteBtnVisible(boolean isFavoriteBtnVisible) {
		this.isFavoriteBtnVisible = isFavoriteBtnVisible;
	}
	
	public void setIsShowSecondLevel(boolean isShowSecondLevel) {
		this.isShowSecondLevel = isShowSecondLevel;
	}

	public void setIsShowSeekBar(boolean isShowSeekBar) {
		this.isShowSeekBar = isShowSeekBar;
	}

	public void setRandomText(String randomText) {
		this.randomText = randomText;
	}

	public void setTitleText(String titleText) {
		this.titleText = titleText;
	}
}
