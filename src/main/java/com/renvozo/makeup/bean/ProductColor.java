/*
 * Maps a product colour row through greenDAO, linked to a product by pro_id. It holds a code,
 * colour strings, a name, pictures, a sort value, a URL and a default intensity. __setDaoSession
 * attaches a DaoSession and derives a ProductColorDao from it. delete, refresh, update and the
 * lazily loaded EyeBrow list all need that session and throw DaoException without it. resetEyebrow
 * clears the cached list so the next getter call queries again.
 */
package com.renvozo.makeup.bean;

import com.renvozo.makeup.bean.dao.DaoSession;
import com.renvozo.makeup.bean.dao.ProductColorDao;

import java.util.List;

import org.greenrobot.greendao.DaoException;

/**
 * 商品颜色列表
 */
public class ProductColor extends BaseBean {

	private long id;
	private String color_id;
	private long pro_id; // product Id
	/**
	 * Long here, while pro_id is a primitive long, so only the category can be null.
	 */
	private Long category_id;
	private String code;
	private String color;
	private String effect_color;
	private String name;
	private String thumbnail;
	private String pro_pic;
	/**
	 * Both sort and default_intensity are primitive ints that read 0 until set.
	 */
	private int sort;
	private String url;
	private int default_intensity;

	/** Used to resolve relations */
	private transient DaoSession daoSession;

	/** Used for active entity operations. */
	private transient ProductColorDao myDao;

	/**
	 * Not set by any constructor. It starts null and is filled on the first getEyebrow call.
	 */
	private List<EyeBrow> eyebrow;

	public ProductColor() {
	}

	/**
	 * Sets column fields only. daoSession, myDao and eyebrow stay null until a session is attached
	 * and the getter runs.
	 */
	public ProductColor(long id, String color_id, long pro_id,
			Long category_id, String code, String color, String effect_color, String name,
			String thumbnail, String pro_pic, int sort, String url,int default_intensity) {
		this.id =id;
		this.color_id = color_id;
		this.pro_id = pro_id;
		this.category_id = category_id;
		this.code = code;
		this.color = color;
		this.effect_color = effect_color;
		this.name = name;
		this.thumbnail = thumbnail;
		this.pro_pic = pro_pic;
		this.sort = sort;
		this.url = url;
		this.default_intensity = default_intensity;
	}

	/** called by internal mechanisms, do not call yourself. */
	public void __setDaoSession(DaoSession daoSession) {
		// Passing null clears both the session and the DAO, which detaches the entity.
		this.daoSession = daoSession;
		myDao = daoSession != null ? daoSession.getProductColorDao() : null;
	}

	public void delete() {
		// A colour built by either constructor has no DAO yet, so this throws until
		// __setDaoSession receives a non-null session.
		if (myDao == null) {
			throw new DaoException("Entity is detached from DAO context");
		}
		myDao.delete(this);
	}

	public Long getCategory_id() {
		return category_id;
	}

	public String getCode() {
		return code;
	}

	public String getColor() {
		return color;
	}

	public String getColor_id() {
		return color_id;
	}

	public int getDefault_intensity() {
		return default_intensity;
	}

	public String getEffect_color() {
		return effect_color;
	}

	/** To-many relationship, resolved on first access (and after reset). Changes to to-many relations are not persisted, make changes to the target entity. */
    public List<EyeBrow> getEyebrow() {
        // After the first load, calls return the cached list without taking the lock.
        if (eyebrow == null) {
            if (daoSession == null) {
                throw new DaoException("Entity is detached from DAO context");
            }
            // Queries by this colour's primitive id outside the lock. Concurrent first calls may
            // each query, but only the first result is stored.
            List<EyeBrow> eyebrowNew = daoSession.getEyeBrowDao()._queryProductColor_Eyebrow(id);
            synchronized (this) {
                // The second check under the lock stops a later thread from replacing a list
                // another thread already stored.
                if(eyebrow == null) {
                    eyebrow = eyebrowNew;
                }
            }
        }
        return eyebrow;
    }

	public long getId() {
		return id;
	}

	public String getName() {
		return name;
	}

	public long getPro_id() {
		return pro_id;
	}

	public String getPro_pic() {
		return pro_pic;
	}

	public int getSort() {
		return sort;
	}

	public String getThumbnail() {
		return thumbnail;
	}

	public String getUrl() {
		return url;
	}

	public void refresh() {
		// Same precondition as delete: an attached DAO is needed before the fields can be
		// reloaded.
		if (myDao == null) {
			throw new DaoException("Entity is detached from DAO context");
		}
		myDao.refresh(this);
	}

	/**
	 * Resets a to-many relationship, making the next get call to query for a fresh result.
	 */
    public synchronized void resetEyebrow() {
        // Synchronized like the getter's store step. The next getEyebrow call then queries again
        // and needs an attached session.
        eyebrow = null;
    }

	public void setCategory_id(Long category_id) {
		this.category_id = category_id;
	}

	public void setCode(String code) {
		this.code = code;
	}

	public void setColor(String color) {
		this.color = color;
	}

	public void setColor_id(String color_id) {
		this.color_id = color_id;
	}

	public void setDefault_intensity(int default_intensity) {
		this.default_intensity = default_intensity;
	}

	public void setEffect_color(String effect_color) {
		this.effect_color = effect_color;
	}

	public void setId(long id) {
		this.id = id;
	}

	public void setName(String name) {
		this.name = name;
	}

	public void setPro_id(long pro_id) {
		this.pro_id = pro_id;
	}

	public void setPro_pic(String pro_pic) {
		this.pro_pic = pro_pic;
	}

	public void setSort(int sort) {
		this.sort = sort;
	}

	public void setThumbnail(String thumbnail) {
		this.thumbnail = thumbnail;
	}

	public void setUrl(String url) {
		this.url = url;
	}

	public void update() {
		// Throws DaoException when detached. Otherwise this colour's current field values are
		// written through the DAO.
		if (myDao == null) {
			throw new DaoException("Entity is detached from DAO context");
		}
		myDao.update(this);
	}

}
