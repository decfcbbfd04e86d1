/*
 * Builds one greenDAO session over a database that owns a DAO for each of eight entity types, and
 * gives each DAO its own identity scope. The constructor takes the shared per-DAO configuration,
 * copies it and attaches a scope of the requested type. It then builds the DAO on that copy and
 * registers it under its entity class, so the base session's generic entity methods can find it.
 * clear() empties the cached entities of every scope, and the getters hand out the same DAO
 * instances for the life of the session.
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

/**
 * {@inheritDoc}
 *
 * @see org.greenrobot.greendao.AbstractDaoSession
 */
public class DaoSession extends AbstractDaoSession {

    /**
     * Per-session copies of the shared configs; each one holds the identity scope that its DAO
     * reads and that clear() empties.
     */
    private final DaoConfig adEntityDaoConfig;
    private final DaoConfig countryEntityDaoConfig;
    private final DaoConfig currentFamilyEntityDaoConfig;
    private final DaoConfig familyEntityDaoConfig;
    private final DaoConfig tBProductCategoryDaoConfig;
    private final DaoConfig tBUserDaoConfig;
    private final DaoConfig domainListCacheDaoConfig;
    private final DaoConfig healthReportDaoConfig;

    /**
     * Built once in the constructor and returned unchanged by the getters, so every caller of one
     * session shares these DAO instances and their cached entities.
     */
    private final AdEntityDao adEntityDao;
    private final CountryEntityDao countryEntityDao;
    private final CurrentFamilyEntityDao currentFamilyEntityDao;
    private final FamilyEntityDao familyEntityDao;
    private final TBProductCategoryDao tBProductCategoryDao;
    private final TBUserDao tBUserDao;
    private final DomainListCacheDao domainListCacheDao;
    private final HealthReportDao healthReportDao;

    /**
     * The map must hold a config for each of the eight DAO classes: a missing key makes get return
     * null, and the clone call then throws NullPointerException. IdentityScopeType decides whether
     * loaded entities are cached by key (Session) or not at all (None).
     */
    public DaoSession(Database db, IdentityScopeType type, Map<Class<? extends AbstractDao<?, ?>>,
            DaoConfig> daoConfigMap) {
        super(db);

        // Cloning gives this session its own config, so the identity scope set up on the next line
        // is not stored on the map's shared instance.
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

        // Each DAO is built only after its config has its scope, so the DAO starts with that scope
        // in place; passing this links the DAO back to the session.
        adEntityDao = new AdEntityDao(adEntityDaoConfig, this);
        countryEntityDao = new CountryEntityDao(countryEntityDaoConfig, this);
        currentFamilyEntityDao = new CurrentFamilyEntityDao(currentFamilyEntityDaoConfig, this);
        familyEntityDao = new FamilyEntityDao(familyEntityDaoConfig, this);
        tBProductCategoryDao = new TBProductCategoryDao(tBProductCategoryDaoConfig, this);
        tBUserDao = new TBUserDao(tBUserDaoConfig, this);
        domainListCacheDao = new DomainListCacheDao(domainListCacheDaoConfig, this);
        healthReportDao = new HealthReportDao(healthReportDaoConfig, this);

        // Registration maps each entity class to its DAO, which the base session uses to route its
        // generic calls such as insert, update, delete and load by the class of the entity passed
        // in.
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
     * Drops cached entities from all eight identity scopes without touching database rows, so
     * later loads build fresh objects from the stored data.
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
     * Each getter returns the instance built in the constructor; repeated calls give the same
     * object.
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
