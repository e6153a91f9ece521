/*
 * Static access to stored Banner rows through the shared BannerDao from DaoManager. It supports
 * lookup by id, a per-type list sorted by the Sort column, and replacing all banners of one type.
 * The writing methods are synchronized on the class.
 */
package com.renvozo.makeup.bean.dao;

import com.renvozo.makeup.bean.Banner;
import com.renvozo.makeup.bean.DaoManager;
import com.renvozo.makeup.bean.dao.BannerDao;

import java.util.List;

import org.greenrobot.greendao.query.QueryBuilder;

public class BannerRepository {

    public static Banner getBannerById(long id) {
        // unique returns null when no row matches.
        return queryBuilder().where(BannerDao.Properties.Id.eq(id)).unique();
    }

    public static List<Banner> getBannersByType(int type) {
        return queryBuilder().where(BannerDao.Properties.Banner_type.eq(type))
                .orderAsc(BannerDao.Properties.Sort).list();
    }

    public static synchronized void deleteAll() {
        DaoManager.getBannerDao().deleteAll();
    }

    /**
     * Old banners of the type are always deleted first. A null or empty list therefore leaves the
     * type with no banners.
     */
    public static synchronized void replaceBanners(List<Banner> banners, int type) {
        deleteBannersByType(type);
        if (banners != null && !banners.isEmpty()) {
            DaoManager.getBannerDao().insertInTx(banners);
        }
    }

    private static QueryBuilder<Banner> queryBuilder() {
        return DaoManager.getBannerDao().queryBuilder();
    }

    public static synchronized void deleteBannersByType(int type) {
        // Loads the rows before deleting them, so deleteInTx works on the actual entities of this
        // type.
        List<Banner> bannerList = getBannersByType(type);
        if (bannerList != null && !bannerList.isEmpty()) {
            DaoManager.getBannerDao().deleteInTx(bannerList);
        }
    }
}
