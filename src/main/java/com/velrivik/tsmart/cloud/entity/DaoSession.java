/*
 * Builds one greenDAO session over eight entity types. The constructor clones each DAO's config
 * from the shared map and gives each clone an identity scope of the requested type. It then
 * constructs the DAO against this session and registers it under its entity class. The getters
 * hand out those same DAO instances, and clear empties every identity scope. Order inside the
 * constructor matters, since each DAO needs its initialised config and this session before it can
 * be registered.
 */
package com.velrivik.tsmart.cloud.entity;

import com.velrivik.tsmart.cloud.entity.cache.DomainListCache;
import com.velrivik.tsmart.cloud.entity.cache.DomainListCacheDao;
import com.velrivik.tsmart.cloud.entity.toilet.HealthReport;
import com.velrivik.tsmart.cloud.entity.toilet.HealthReportDao;

import java.util.Map;

import org.greenrobot.greendao.AbstractDao;
import org.greenrobot.greendao.AbstractDaoSession;
import org.greenrobot.greendao.database.Database;
import org.greenrobot.greendao.identityscope.IdentityScopeType;
import org.greenrobot.greendao.internal.DaoConfig;

public class DaoSession extends AbstractDaoSession {

    /**
     * One config per entity. Each is a clone, so identity-scope state set here stays with this
     * session and does not alter the configs held in daoConfigMap.
     */
    private final DaoConfig adEntityDaoConfig;
    private final DaoConfig countryEntityDaoConfig;
    private final DaoConfig currentFamilyEntityDaoConfig;
    private final DaoConfig familyEntityDaoConfig;
    private final DaoConfig tBProductCategoryDaoConfig;
    private final DaoConfig tBUserDaoConfig;
    private final DaoConfig domainListCacheDaoConfig;
    private final DaoConfig healthReportDaoConfig;

    private final AdEntityDao adEntityDao;
    private final CountryEntityDao countryEntityDao;
    private final CurrentFamilyEntityDao currentFamilyEntityDao;
    private final FamilyEntityDao familyEntityDao;
    private final TBProductCategoryDao tBProductCategoryDao;
    private final TBUserDao tBUserDao;
    private final DomainListCacheDao domainListCacheDao;
    private final HealthReportDao healthReportDao;

    /**
     * daoConfigMap must hold an entry for every one of the eight DAO classes. A missing entry
     * makes get return null, and the clone call that follows throws NullPointerException.
     */
    public DaoSession(Database db, IdentityScopeType type, Map<Class<? extends AbstractDao<?, ?>>, DaoConfig>
            daoConfigMap) {
        super(db);

        adEntityDaoConfig = daoConfigMap.get(AdEntityDao.class).clone();
        adEntityDaoConfig.initIdentityScope(type);

        countryEntityDaoConfig = daoConfigMap.get(CountryEntityDao.class).clone();
        countryEntityDaoConfig.initIdentityScope(type);

        currentFamilyEntityDaoConfig = daoConfigMap.get(CurrentFamilyEntityDao.class).clone();
        currentFamilyEntityDaoConfig.initIdentityScope(type);

        familyEntityDaoConfig = daoConfigMap.get(FamilyEntityDao.class).clone();
        familyEntityDaoConfig.initIdentityScope(type);

        tBProductCategoryDaoConfig = daoConfigMap.get(TBProductCategoryDao.class).clone();
        tBProductCategoryDaoConfig.initIdentityScope(type);

        tBUserDaoConfig = daoConfigMap.get(TBUserDao.class).clone();
        tBUserDaoConfig.initIdentityScope(type);

        domainListCacheDaoConfig = daoConfigMap.get(DomainListCacheDao.class).clone();
        domainListCacheDaoConfig.initIdentityScope(type);

        healthReportDaoConfig = daoConfigMap.get(HealthReportDao.class).clone();
        healthReportDaoConfig.initIdentityScope(type);

        // DAOs are built only after every config has its identity scope set, and each one is
        // passed this session along with its own cloned config.
        adEntityDao = new AdEntityDao(adEntityDaoConfig, this);
        countryEntityDao = new CountryEntityDao(countryEntityDaoConfig, this);
        currentFamilyEntityDao = new CurrentFamilyEntityDao(currentFamilyEntityDaoConfig, this);
        familyEntityDao = new FamilyEntityDao(familyEntityDaoConfig, this);
        tBProductCategoryDao = new TBProductCategoryDao(tBProductCategoryDaoConfig, this);
        tBUserDao = new TBUserDao(tBUserDaoConfig, this);
        domainListCacheDao = new DomainListCacheDao(domainListCacheDaoConfig, this);
        healthReportDao = new HealthReportDao(healthReportDaoConfig, this);

        // Registration maps each entity class to its DAO, so session-level calls given an entity
        // find the matching DAO; a class not listed here has no DAO in this session.
        registerDao(AdEntity.class, adEntityDao);
        registerDao(CountryEntity.class, countryEntityDao);
        registerDao(CurrentFamilyEntity.class, currentFamilyEntityDao);
        registerDao(FamilyEntity.class, familyEntityDao);
        registerDao(TBProductCategory.class, tBProductCategoryDao);
        registerDao(TBUser.class, tBUserDao);
        registerDao(DomainListCache.class, domainListCacheDao);
        registerDao(HealthReport.class, healthReportDao);
    }

    /**
     * Empties the identity scope of all eight configs, dropping the entities held in memory.
     * Database rows are untouched, and later loads build fresh objects.
     */
    public void clear() {
        adEntityDaoConfig.clearIdentityScope();
        countryEntityDaoConfig.clearIdentityScope();
        currentFamilyEntityDaoConfig.clearIdentityScope();
        familyEntityDaoConfig.clearIdentityScope();
        tBProductCategoryDaoConfig.clearIdentityScope();
        tBUserDaoConfig.clearIdentityScope();
        domainListCacheDaoConfig.clearIdentityScope();
        healthReportDaoConfig.clearIdentityScope();
    }

    /**
     * Each getter returns the single DAO created in the constructor, so repeated calls yield the
     * same instance.
     */
    public AdEntityDao getAdEntityDao() {
        return adEntityDao;
    }

    public CountryEntityDao getCountryEntityDao() {
        return countryEntityDao;
    }

    public CurrentFamilyEntityDao getCurrentFamilyEntityDao() {
        return currentFamilyEntityDao;
    }

    public FamilyEntityDao getFamilyEntityDao() {
        return familyEntityDao;
    }

    public TBProductCategoryDao getTBProductCategoryDao() {
        return tBProductCategoryDao;
    }

    public TBUserDao getTBUserDao() {
        return tBUserDao;
    }

    public DomainListCacheDao getDomainListCacheDao() {
        return domainListCacheDao;
    }

    public HealthReportDao getHealthReportDao() {
        return healthReportDao;
    }

}
