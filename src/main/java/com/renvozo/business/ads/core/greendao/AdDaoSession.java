/*
 * Holds one DAO per ad table for a single session, each built on its own copy of the master's
 * config. The constructor clones every registered config, gives each clone the requested identity
 * scope, wraps it in a DAO and registers that DAO under its entity class. The getters then return
 * the same DAO instances for the life of the session.
 */
package com.renvozo.business.ads.core.greendao;

import com.renvozo.business.ads.core.data.bean.AdDailyDB;
import com.renvozo.business.ads.core.data.bean.AdDataDB;
import com.renvozo.business.ads.core.data.bean.AdIndexInfoDB;
import com.renvozo.business.ads.core.data.bean.AdPriorityDB;

import java.util.Map;

import org.greenrobot.greendao.AbstractDao;
import org.greenrobot.greendao.AbstractDaoSession;
import org.greenrobot.greendao.database.Database;
import org.greenrobot.greendao.identityscope.IdentityScopeType;
import org.greenrobot.greendao.internal.DaoConfig;

/**
 * 获取对应表的操作对象
 */
public class AdDaoSession extends AbstractDaoSession {

    private final DaoConfig adIndexInfoDaoConfig;
    private final AdIndexInfoDBDao adIndexInfoDao;

    private final DaoConfig adDailyDaoConfig;
    private final AdDailyDBDao adDailyDao;

    private final DaoConfig adDataDaoConfig;
    private final AdDataDBDao adDataDao;

    private final DaoConfig adPriorityDaoConfig;
    private final AdPriorityDBDao adPriorityDao;

    public AdDaoSession(Database db, IdentityScopeType type, Map<Class<? extends AbstractDao<?, ?>>, DaoConfig>
            daoConfigMap) {
        super(db);

        // Cloning keeps the identity scope set on the next line private to this session, not
        // shared through the master's map. A class missing from the map makes get return null, and
        // clone then throws a NullPointerException.
        adIndexInfoDaoConfig = daoConfigMap.get(AdIndexInfoDBDao.class).clone();
        adIndexInfoDaoConfig.initIdentityScope(type);

        adDailyDaoConfig = daoConfigMap.get(AdDailyDBDao.class).clone();
        adDailyDaoConfig.initIdentityScope(type);

        adDataDaoConfig = daoConfigMap.get(AdDataDBDao.class).clone();
        adDataDaoConfig.initIdentityScope(type);

        adPriorityDaoConfig = daoConfigMap.get(AdPriorityDBDao.class).clone();
        adPriorityDaoConfig.initIdentityScope(type);

        // The DAOs are built only after every config has its identity scope, because each DAO
        // takes its config in the constructor.
        adIndexInfoDao = new AdIndexInfoDBDao(adIndexInfoDaoConfig, this);
        adDailyDao = new AdDailyDBDao(adDailyDaoConfig, this);
        adDataDao = new AdDataDBDao(adDataDaoConfig, this);
        adPriorityDao = new AdPriorityDBDao(adPriorityDaoConfig, this);

        // Mapping entity class to DAO lets the generic session methods, such as insert or delete
        // given just an entity, find the right table.
        registerDao(AdIndexInfoDB.class, adIndexInfoDao);
        registerDao(AdDailyDB.class, adDailyDao);
        registerDao(AdDataDB.class, adDataDao);
        registerDao(AdPriorityDB.class, adPriorityDao);
    }

    public AdIndexInfoDBDao getAdIndexInfoDao() {
        return adIndexInfoDao;
    }

    public AdDailyDBDao getAdDailyDao() {
        return adDailyDao;
    }

    public AdDataDBDao getAdDataDao() {
        return adDataDao;
    }

    public AdPriorityDBDao getAdPriorityDao() {
        return adPriorityDao;
    }

}
