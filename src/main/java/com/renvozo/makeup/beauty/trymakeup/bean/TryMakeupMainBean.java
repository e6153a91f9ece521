/*
 * Groups the lists of a try-makeup main screen: three product lists, banners, brands and subjects,
 * plus an int next. Each setter stores the given list as is and each getter returns it. Lists
 * never set are null, and callers share the same list objects.
 */
package com.renvozo.makeup.beauty.trymakeup.bean;

import com.renvozo.makeup.bean.BaseBean;
import com.renvozo.makeup.bean.Brand;
import com.renvozo.makeup.bean.Product;
import com.renvozo.makeup.bean.Subject;
import com.renvozo.makeup.bean.TryMakeupBanner;

import java.util.List;

/**
 * 彩妆试妆 - 主页
 */
public class TryMakeupMainBean extends BaseBean {
	private List<Product> all;
	private List<TryMakeupBanner> banner;
	private List<Brand> brand;
	private List<Product> hot;
	private List<Product> news;
	/**
	 * Unlike the lists this is a primitive, so it reads 0 when never set.
	 */
	private int next;
	private List<Subject> subject;

	public List<Product> getAll() {
		return all;
	}

	public List<TryMakeupBanner> getBanner() {
		return banner;
	}

	public List<Brand> getBrand() {
		return brand;
	}

	public List<Product> getHot() {
		return hot;
	}

	public List<Product> getNews() {
		return news;
	}

	public int getNext() {
		return next;
	}

	public List<Subject> getSubject() {
		return subject;
	}

	public void setAll(List<Product> all) {
		this.all = all;
	}

	public void setBanner(List<TryMakeupBanner> banner) {
		this.banner = banner;
	}

	public void setBrand(List<Brand> brand) {
		this.brand = brand;
	}

	public void setHot(List<Product> hot) {
		this.hot = hot;
	}

	public void setNews(List<Product> news) {
		this.news = news;
	}

	public void setNext(int next) {
		this.next = next;
	}

	public void setSubject(List<Subject> subject) {
		this.subject = subject;
	}
}
