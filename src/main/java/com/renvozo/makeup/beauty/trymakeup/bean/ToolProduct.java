/*
 * Carries one try-on tool product and moves it between Android components as a Parcelable. It
 * holds identifiers, brand details, price and coin strings, zipurl and md5, version bounds, and
 * four lists of colors, color-shape pairs, shades and shapes. The Parcel constructor and
 * writeToParcel form a matched pair that must keep the same field order. CREATOR is the entry
 * point Android uses to rebuild instances, and getProduct copies part of the data into a fresh
 * Product.
 */
package com.renvozo.makeup.beauty.trymakeup.bean;

import android.os.Parcel;
import android.os.Parcelable;

import com.renvozo.makeup.bean.BaseBean;
import com.renvozo.makeup.bean.Product;
import com.renvozo.makeup.bean.ProductColor;
import com.renvozo.makeup.bean.ProductShape;
import com.renvozo.makeup.bean.ShadeBean;

import java.util.ArrayList;
import java.util.List;

public class ToolProduct extends BaseBean implements Parcelable {

	private long id;
	private String category_id;
	private String product_id;
	private String name;
	private String brand_id;
	private String brand_name;
	private String brand_logo;
	private String default_pic;
	private String descript;
	private String price;
	private String coin;
	private String zipurl;
	private String md5;
	private String minversion;
	private String maxversion;

	//色号
	private List<ProductColor> colors;
	//颜色、形状
	private List<ToolColorShapeBean> colorShapeBeanList;
	private List<ShadeBean> shade;
	//形状
	private List<ProductShape> eyebrows;

	public ToolProduct() {
	}

	/**
	 * Reads values in exactly the order writeToParcel writes them. Adding, removing or reordering
	 * a field on one side without the other shifts every later read and corrupts the object.
	 */
	protected ToolProduct(Parcel in) {
		id = in.readLong();
		category_id = in.readString();
		product_id = in.readString();
		name = in.readString();
		brand_id = in.readString();
		brand_name = in.readString();
		brand_logo = in.readString();
		default_pic = in.readString();
		descript = in.readString();
		price = in.readString();
		coin = in.readString();
		zipurl = in.readString();
		md5 = in.readString();
		minversion = in.readString();
		maxversion = in.readString();

		// readList appends into a list that must already exist, so a fresh ArrayList is made
		// first. A list written as null comes back empty rather than null, because readList adds
		// nothing for a negative count.
		colors = new ArrayList<ProductColor>();
		in.readList(colors, ProductColor.class.getClassLoader());
		// Unlike the other lists, this uses the typed form paired with writeTypedList. A null list
		// is restored as null, and each element is rebuilt through the element type's CREATOR.
		colorShapeBeanList = in.createTypedArrayList(ToolColorShapeBean.CREATOR);

		shade = new ArrayList<ShadeBean>();
		in.readList(shade, ShadeBean.class.getClassLoader());
		eyebrows = new ArrayList<ProductShape>();
		in.readList(eyebrows, ProductShape.class.getClassLoader());
	}

	/**
	 * Android calls this to rebuild instances from a Parcel. newArray only allocates an array of
	 * nulls.
	 */
	public static final Creator<ToolProduct> CREATOR = new Creator<ToolProduct>() {
		@Override
		public ToolProduct createFromParcel(Parcel in) {
			return new ToolProduct(in);
		}

		@Override
		public ToolProduct[] newArray(int size) {
			return new ToolProduct[size];
		}
	};

	@Override
	public int describeContents() {
		// Zero means the parcel holds no file descriptors.
		return 0;
	}

	@Override
	public void writeToParcel(Parcel dest, int flags) {
		dest.writeLong(id);
		dest.writeString(category_id);
		dest.writeString(product_id);
		dest.writeString(name);
		dest.writeString(brand_id);
		dest.writeString(brand_name);
		dest.writeString(brand_logo);
		dest.writeString(default_pic);
		dest.writeString(descript);
		dest.writeString(price);
		dest.writeString(coin);
		dest.writeString(zipurl);
		dest.writeString(md5);
		dest.writeString(minversion);
		dest.writeString(maxversion);

		// writeList stores each element with its type through writeValue, so elements must be of a
		// type Parcel can write, or the write throws at run time.
		dest.writeList(colors);
		// Must stay the typed form to match createTypedArrayList in the reader.
		dest.writeTypedList(colorShapeBeanList);
		dest.writeList(shade);
		dest.writeList(eyebrows);
	}

	public String getBrand_id() {
		return brand_id;
	}

	public String getBrand_logo() {
		return brand_logo;
	}

	public String getBrand_name() {
		return brand_name;
	}

	public String getCategory_id() {
		return category_id;
	}

	public String getCoin() {
		return coin;
	}

	/**
	 * List getters and setters hand over the same list reference, so a caller's changes are seen
	 * by this object.
	 */
	public List<ToolColorShapeBean> getColorShapeBeanList() {
		return colorShapeBeanList;
	}

	public List<ProductColor> getColors() {
		return colors;
	}

	public String getDefault_pic() {
		return default_pic;
	}

	public String getDescript() {
		return descript;
	}

	public List<ProductShape> getEyebrows() {
		return eyebrows;
	}

	public long getId() {
		return id;
	}

	public String getMaxversion() {
		return maxversion;
	}

	public String getMd5() {
		return md5;
	}

	public String getMinversion() {
		return minversion;
	}

	public String getName() {
		return name;
	}

	public String getPrice() {
		return price;
	}

	/**
	 * Builds a new Product on every call, copying only name, brand fields, category, picture, both
	 * ids, zipurl and md5. Description, price, coin, version bounds and all four lists are not set
	 * on it, so code needing them must read this object instead.
	 */
	public Product getProduct(){
		Product product = new Product();
		product.setName(name);
		product.setBrand_id(brand_id);
		product.setCategory_id(category_id);
		product.setBrand_logo(brand_logo);
		product.setBrand_name(brand_name);
		product.setDefault_pic(default_pic);
		product.setId(id);
		product.setZipurl(zipurl);
		product.setMd5(md5);
		product.setProduct_id(product_id);
		return product;
	}

	public String getProduct_id() {
		return product_id;
	}

	public List<ShadeBean> getShade() {
		return shade;
	}

	public String getZipurl() {
		return zipurl;
	}

	public void setBrand_id(String brand_id) {
		this.brand_id = brand_id;
	}

	public void setBrand_logo(String brand_logo) {
		this.brand_logo = brand_logo;
	}

	public void setBrand_name(String brand_name) {
		this.brand_name = brand_name;
	}

	public void setCategory_id(String category_id) {
		this.category_id = category_id;
	}

	public void setCoin(String coin) {
		this.coin = coin;
	}

	public void setColorShapeBeanList(List<ToolColorShapeBean> colorShapeBeanList) {
		this.colorShapeBeanList = colorShapeBeanList;
	}

	public void setColors(List<ProductColor> colors) {
		this.colors = colors;
	}

	public void setDefault_pic(String default_pic) {
		this.default_pic = default_pic;
	}

	public void setDescript(String descript) {
		this.descript = descript;
	}

	public void setEyebrows(List<ProductShape> eyebrows) {
		this.eyebrows = eyebrows;
	}

	public void setId(long id) {
		this.id = id;
	}

	public void setMaxversion(String maxversion) {
		this.maxversion = maxversion;
	}

	public void setMd5(String md5) {
		this.md5 = md5;
	}

	public void setMinversion(String minversion) {
		this.minversion = minversion;
	}

	public void setName(String name) {
		this.name = name;
	}

	public void setPrice(String price) {
		this.price = price;
	}

	public void setProduct_id(String product_id) {
		this.product_id = product_id;
	}

	public void setShade(List<ShadeBean> shade) {
		this.shade = shade;
	}

	public void setZipurl(String zipurl) {
		this.zipurl = zipurl;
	}


}
