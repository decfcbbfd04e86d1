/*
 * Ties the DAOs of the local database together under schema version 1. The static methods create
 * or drop every table in one pass. The constructor registers each DAO class so its configuration
 * lands in daoConfigMap, and newSession hands that map to a DaoSession. OpenHelper builds all
 * tables when the database is first created, and DevOpenHelper answers a version change by
 * dropping and recreating them.
 */
package com.velrivik.tsmart.cloud.entity;

import android.content.Context;
import android.util.Log;

import com.velrivik.tsmart.cloud.entity.cache.DomainListCacheDao;
import com.velrivik.tsmart.cloud.entity.toilet.HealthReportDao;

import org.greenrobot.greendao.AbstractDaoMaster;
import org.greenrobot.greendao.database.Database;
import org.greenrobot.greendao.database.DatabaseOpenHelper;
import org.greenrobot.greendao.identityscope.IdentityScopeType;

/**
 * Master of schema version 1: knows all DAOs.
 */
public class DaoMaster extends AbstractDaoMaster {
    /**
     * Raising this number makes an existing database run onUpgrade when opened; with DevOpenHelper
     * that wipes all stored rows.
     */
    public static final int SCHEMA_VERSION = 1;

    /**
     * A DAO added to the schema has to appear here, in dropAllTables and in the constructor, or
     * its table or its configuration will not exist.
     */
    public static void createAllTables(Database db, boolean ifNotExists) {
        AdEntityDao.createTable(db, ifNotExists);
        CountryEntityDao.createTable(db, ifNotExists);
        CurrentFamilyEntityDao.createTable(db, ifNotExists);
        FamilyEntityDao.createTable(db, ifNotExists);
        TBProductCategoryDao.createTable(db, ifNotExists);
        TBUserDao.createTable(db, ifNotExists);
        DomainListCacheDao.createTable(db, ifNotExists);
        HealthReportDao.createTable(db, ifNotExists);
    }

    public static void dropAllTables(Database db, boolean ifExists) {
        AdEntityDao.dropTable(db, ifExists);
        CountryEntityDao.dropTable(db, ifExists);
        CurrentFamilyEntityDao.dropTable(db, ifExists);
        FamilyEntityDao.dropTable(db, ifExists);
        TBProductCategoryDao.dropTable(db, ifExists);
        TBUserDao.dropTable(db, ifExists);
        DomainListCacheDao.dropTable(db, ifExists);
        HealthReportDao.dropTable(db, ifExists);
    }

    public DaoMaster(Database db) {
        super(db, SCHEMA_VERSION);
        registerDaoClass(AdEntityDao.class);
        registerDaoClass(CountryEntityDao.class);
        registerDaoClass(CurrentFamilyEntityDao.class);
        registerDaoClass(FamilyEntityDao.class);
        registerDaoClass(TBProductCategoryDao.class);
        registerDaoClass(TBUserDao.class);
        registerDaoClass(DomainListCacheDao.class);
        registerDaoClass(HealthReportDao.class);
    }

    @Override
    public DaoSession newSession() {
        // The Session identity scope makes the session cache entities by key, so loading the same
        // row twice returns the same object.
        return new DaoSession(db, IdentityScopeType.Session, daoConfigMap);
    }

    @Override
    public DaoSession newSession(IdentityScopeType type) {
        return new DaoSession(db, type, daoConfigMap);
    }

    /**
     * Creates all tables on the first open.
     */
    public static abstract class OpenHelper extends DatabaseOpenHelper {
        public OpenHelper(Context context, String name) {
            super(context, name, SCHEMA_VERSION);
        }

        @Override
        public void onCreate(Database db) {
            Log.i("greenDAO", "Creating tables for schema version " + SCHEMA_VERSION);
            // ifNotExists is false because onCreate runs only when the database is first created.
            createAllTables(db, false);
        }
    }

    /**
     * Upgrades by dropping and recreating all tables.
     */
    public static class DevOpenHelper extends OpenHelper {
        public DevOpenHelper(Context context, String name) {
            super(context, name);
        }

        @Override
        public void onUpgrade(Database db, int oldVersion, int newVersion) {
            Log.i("greenDAO", "Upgrading schema from version " + oldVersion + " to " + newVersion + " by dropping all tables");
            // ifExists is true so a table absent from the old version does not make the drop fail;
            // every row is lost, and onCreate then rebuilds the empty schema.
            dropAllTables(db, true);
            onCreate(db);
        }
    }
}
