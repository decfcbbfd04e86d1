package com.velrivik.tsmart.cloud.db;

import android.content.Context;

import com.velrivik.tsmart.cloud.entity.DaoMaster;
import com.velrivik.tsmart.cloud.entity.DaoSession;

/**
 * Holds the session of the app database "tsmart.db".
 */
public class DaoManager {
    private static final String DB_NAME = "tsmart.db";
    private static final DaoManager INSTANCE = new DaoManager();

    private DaoSession mDaoSession;

    private DaoManager() {
    }

    public static DaoManager getInstance() {
        return INSTANCE;
    }

    /**
     * Opens (creating if needed) the database; a later call reopens it for the given context.
     */
    public synchronized void init(Context context) {
        // The application context keeps the helper from holding on to an activity.
        DaoMaster.DevOpenHelper helper = new DaoMaster.DevOpenHelper(context.getApplicationContext(), DB_NAME);
        // greenDAO's DevOpenHelper drops and recreates all tables on a schema upgrade, so cached
        // rows are lost then.
        mDaoSession = new DaoMaster(helper.getWritableDb()).newSession();
    }

    /**
     * Null until init has run.
     */
    public synchronized DaoSession getDaoSession() {
        return mDaoSession;
    }
}
