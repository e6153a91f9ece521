/*
 * Holds one product's detail: identifiers, brand and category, pricing, version bounds, checksum,
 * package URL, and the lists of colors and eyebrow shapes. Every accessor is a plain getter or
 * setter with no validation. Apart from id, which is a long, all scalar values are kept as
 * strings, so callers must parse price, coin or versions themselves. The lists are stored and
 * returned by reference, so a caller that changes a returned list changes this object. A list that
 * was never set is null, not empty.
 */
package com.renvozo.makeup.beauty.trymakeup.bean;

import com.renvozo.makeup.bean.BaseBean;
import com.renvozo.makeup.bean.ProductColor;
import com.renvozo.makeup.bean.ProductShape;

import java.util.List;

public class ProductDetail extends BaseBean {
    // -----------------------------------------------------------------------------------//
    // region: bean fields
    // -----------------------------------------------------------------------------------//

    private String zipurl;
    /**
     * A string identifier kept separately from the numeric id field.
     */
    private String product_id;
    /**
     * Kept as a string; this class never computes or checks it.
     */
    private String md5;
    private String default_pic;
    private String name;
    private String descript;
    /**
     * Minimum and maximum versions are stored as raw strings, with no comparison done here.
     */
    private String minversion;
    private String maxversion;
    private long id;
    /**
     * Price and coin stay strings, so any formatting or arithmetic happens in the caller.
     */
    private String price;
    private String coin;
    /**
     * May be null if it was never set.
     */
    private List<ProductColor> colors;
    /**
     * Eyebrow shapes use the same ProductShape type as other shape lists, and may be null.
     */
    private List<ProductShape> eyebrows;
    private String brand_id;
    private String brand_logo;
    private String brand_name;
    private String category_id;
    /**
     * An external identifier stored as a string, with no checks.
     */
    private String taobao_id;

    // -----------------------------------------------------------------------------------//
    // endregion: bean fields
    // -----------------------------------------------------------------------------------//

    // -----------------------------------------------------------------------------------//
    // region: getters
    // -----------------------------------------------------------------------------------//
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

    public String getProduct_id() {
        return product_id;
    }

    public String getTaobao_id() {
        return taobao_id;
    }

    public String getZipurl() {
        return zipurl;
    }
    // -----------------------------------------------------------------------------------//
    // endregion: getters
    // -----------------------------------------------------------------------------------//

    public void setBrand_id(final String brand_id) {
        this.brand_id = brand_id;
    }

    public void setBrand_logo(final String brand_logo) {
        this.brand_logo = brand_logo;
    }

    public void setBrand_name(final String brand_name) {
        this.brand_name = brand_name;
    }

    public void setCategory_id(final String category_id) {
        this.category_id = category_id;
    }

    public void setCoin(final String coin) {
        this.coin = coin;
    }

    public void setColors(final List<ProductColor> colors) {
        this.colors = colors;
    }

    public void setDefault_pic(final String default_pic) {
        this.default_pic = default_pic;
    }

    public void setDescript(final String descript) {
        this.descript = descript;
    }

    public void setEyebrows(final List<ProductShape> eyebrows) {
        this.eyebrows = eyebrows;
    }

    public void setId(final long id) {
        this.id = id;
    }

    public void setMaxversion(final String maxversion) {
        this.maxversion = maxversion;
    }

    public void setMd5(final String md5) {
        this.md5 = md5;
    }

    public void setMinversion(final String minversion) {
        this.minversion = minversion;
    }

    public void setName(final String name) {
        this.name = name;
    }

    public void setPrice(final String price) {
        this.price = price;
    }

    public void setProduct_id(final String product_id) {
        this.product_id = product_id;
    }

    public void setTaobao_id(final String taobao_id) {
        this.taobao_id = taobao_id;
    }

    public void setZipurl(final String zipurl) {
        this.zipurl = zipurl;
    }
}
