/*
 * Maps a product row through greenDAO. It pairs plain column fields with two lazily loaded lists:
 * ProductTypeMix rows and ProductShape rows, each queried by this product's id. __setDaoSession
 * attaches the entity to a DaoSession and derives a ProductDao from it. delete, refresh, update
 * and both list getters need that session and throw DaoException while it is null. The reset
 * methods drop a cached list so the next getter call queries again.
 */
package com.renvozo.makeup.bean;

import com.renvozo.makeup.bean.dao.DaoSession;
import com.renvozo.makeup.bean.dao.ProductDao;

import java.util.List;

import org.greenrobot.greendao.DaoException;

/**
 * 商品bean
 */
public class Product extends BaseBean {

	/**
	 * The primitive id is the key that both relation queries pass to their DAO. It reads 0 until
	 * set.
	 */
	private long id;
	private String category_id;
	private String product_id;// 商品id
	private String name;
	private String is_hot;
	private String hot_title;
	private String brand_id;
	private String brand_name;
	private String brand_logo;
	private String default_pic;
	private String zipurl;
	private String md5;
	/**
	 * Integer, so a product built with the no-argument constructor has a null state rather than 0.
	 */
	private Integer downloadState;// 下载状态
	private Boolean hasProductColor;// 是否包含商品颜色
	private String taobao_id;
	
	/** Used to resolve relations */
	private transient DaoSession daoSession;

	/** Used for active entity operations. */
	private transient ProductDao myDao;

	/**
	 * Neither list is set by a constructor. Each starts null and is filled on the first call of
	 * its getter.
	 */
	private List<ProductTypeMix> productTypeMixList;
	private List<ProductShape> eyebrows;

	public Product() {
	}

	/**
	 * Sets the column fields only. daoSession, myDao and both relation lists stay null until a
	 * session is attached.
	 */
	public Product(long id, String category_id, String product_id, String name,
			String is_hot, String hot_title, String brand_id, String brand_name, String brand_logo,
			String default_pic, String zipurl, String md5, Integer downloadState,
			Boolean hasProductColor,String taobao_id) {
		this.id =id;
		this.category_id = category_id;
		this.product_id = product_id;
		this.name = name;
		this.is_hot = is_hot;
		this.hot_title = hot_title;
		this.brand_id = brand_id;
		this.brand_name = brand_name;
		this.brand_logo = brand_logo;
		this.default_pic = default_pic;
		this.zipurl = zipurl;
		this.md5 = md5;
		this.downloadState = downloadState;
		this.hasProductColor = hasProductColor;
		this.taobao_id = taobao_id;
	}

	/** called by internal mechanisms, do not call yourself. */
	public void __setDaoSession(DaoSession daoSession) {
		// Stores the session before deriving the DAO from it. Passing null clears both fields,
		// which detaches the entity.
		this.daoSession = daoSession;
		myDao = daoSession != null ? daoSession.getProductDao() : null;
	}

	public void delete() {
		// myDao is null until __setDaoSession receives a non-null session, so calling delete on a
		// freshly constructed product throws here.
		if (myDao == null) {
			throw new DaoException("Entity is detached from DAO context");
		}
		myDao.delete(this);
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

	public String getDefault_pic() {
		return default_pic;
	}

	public Integer getDownloadState() {
		return downloadState;
	}

	/** To-many relationship, resolved on first access (and after reset). Changes to to-many relations are not persisted, make changes to the target entity. */
    public List<ProductShape> getEyebrows() {
        // The unsynchronized check lets calls skip the lock once the list is cached.
        if (eyebrows == null) {
            if (daoSession == null) {
                throw new DaoException("Entity is detached from DAO context");
            }
            // The query runs outside the lock. Two threads arriving together may both query, but
            // the check inside the lock keeps only the first result, and every caller then returns
            // that same list.
            List<ProductShape> eyebrowsNew = daoSession.getProductShapeDao()._queryProduct_Eyebrows(id);
            synchronized (this) {
                // Checked again under the lock because another thread may have stored a list after
                // the first check.
                if(eyebrows == null) {
                    eyebrows = eyebrowsNew;
                }
            }
        }
        return eyebrows;
    }

	public Boolean getHasProductColor() {
		return hasProductColor;
	}

	public String getHot_title() {
		return hot_title;
	}
	
	public long getId() {
		return id;
	}

	public String getIs_hot() {
		return is_hot;
	}

	public String getMd5() {
		return md5;
	}

	public String getName() {
		return name;
	}

	/** To-many relationship, resolved on first access (and after reset). Changes to to-many relations are not persisted, make changes to the target entity. */
	public List<ProductTypeMix> getProductTypeMixList() {
		// Same lazy pattern as getEyebrows: query by id outside the lock, then store the result
		// under the lock only if no list is cached yet.
		if (productTypeMixList == null) {
			if (daoSession == null) {
				throw new DaoException("Entity is detached from DAO context");
			}
			// Uses the primitive id, so an unset id of 0 is queried as is rather than rejected.
			List<ProductTypeMix> productTypeMixListNew = daoSession.getProductTypeMixDao()._queryProduct_ProductTypeMixList(id);
			synchronized (this) {
				if(productTypeMixList == null) {
					productTypeMixList = productTypeMixListNew;
				}
			}
		}
		return productTypeMixList;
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

	public void refresh() {
		// Requires an attached entity, like delete. refresh then reloads this object's fields
		// through the DAO.
		if (myDao == null) {
			throw new DaoException("Entity is detached from DAO context");
		}
		myDao.refresh(this);
	}

	/**
	 * Resets a to-many relationship, making the next get call to query for a fresh result.
	 */
    public synchronized void resetEyebrows() {
        // Synchronized on this, the same lock the getter takes, so a reset cannot interleave with
        // the getter's store step.
        eyebrows = null;
    }

	/**
	 * Resets a to-many relationship, making the next get call to query for a fresh result.
	 */
	public synchronized void resetProductTypeMixList() {
		// After this call, the next getProductTypeMixList runs a new query, and it needs an
		// attached session, or it throws.
		productTypeMixList = null;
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

	public void setDefault_pic(String default_pic) {
		this.default_pic = default_pic;
	}

	public void setDownloadState(Integer downloadState) {
		this.downloadState = downloadState;
	}

	public void setHasProductColor(Boolean hasProductColor) {
		this.hasProductColor = hasProductColor;
	}

	public void setHot_title(String hot_title) {
		this.hot_title = hot_title;
	}

	public void setId(long id) {
		this.id = id;
	}

	public void setIs_hot(String is_hot) {
		this.is_hot = is_hot;
	}

	public void setMd5(String md5) {
		this.md5 = md5;
	}

	public void setName(String name) {
		this.name = name;
	}

	public void setProduct_id(String product_id) {
		this.product_id = product_id;
	}

	public void setTaobao_id(String taobao_id) {
		this.taobao_id = taobao_id;
	}

	public void setZipurl(String zipurl) {
		this.zipurl = zipurl;
	}

	public void update() {
		// Throws DaoException when detached. Otherwise the DAO writes this object's current field
		// values.
		if (myDao == null) {
			throw new DaoException("Entity is detached from DAO context");
		}
		myDao.update(this);
	}

}
