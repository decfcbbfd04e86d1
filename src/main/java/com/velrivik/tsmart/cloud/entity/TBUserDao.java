/*
 * Maps the signed-in TBUser to TBUSER rows for greenDAO, keyed by the user's text id. bindValues
 * and readEntity handle token and user name as plain text. The appUserInfo object passes through
 * AppUserInfoConverter, which turns it into JSON text when binding and back into an object when
 * reading. updateKeyAfterInsert returns the user id because the key is not a SQLite row id.
 */
package com.velrivik.tsmart.cloud.entity;

import android.database.Cursor;
import android.database.sqlite.SQLiteStatement;

import com.velrivik.tsmart.cloud.entity.TBUser.AppUserInfoConverter;

import org.greenrobot.greendao.AbstractDao;
import org.greenrobot.greendao.Property;
import org.greenrobot.greendao.database.Database;
import org.greenrobot.greendao.database.DatabaseStatement;
import org.greenrobot.greendao.database.StandardDatabaseStatement;
import org.greenrobot.greendao.internal.DaoConfig;

/**
 * DAO for table "TBUSER".
 */
public class TBUserDao extends AbstractDao<TBUser, String> {

    public static final String TABLENAME = "TBUSER";

    public static class Properties {
        public final static Property UserId = new Property(0, String.class, "userId", true, "USER_ID");
        public final static Property Token = new Property(1, String.class, "token", false, "TOKEN");
        public final static Property UserName = new Property(2, String.class, "userName", false, "USER_NAME");
        /**
         * Declared as String because the column holds the converter's JSON text, not the object
         * itself.
         */
        public final static Property AppUserInfo = new Property(3, String.class, "appUserInfo", false, "APP_USER_INFO");
    }

    /**
     * One converter serves both directions, so the JSON written by bindValues is the format
     * readEntity parses.
     */
    private final AppUserInfoConverter appUserInfoConverter = new AppUserInfoConverter();

    public TBUserDao(DaoConfig config, DaoSession daoSession) {
        super(config, daoSession);
    }

    public static void createTable(Database db, boolean ifNotExists) {
        String constraint = ifNotExists ? "IF NOT EXISTS " : "";
        db.execSQL("CREATE TABLE " + constraint + "\"TBUSER\" (" + //
                "\"USER_ID\" TEXT PRIMARY KEY NOT NULL ," + // 0: userId
                "\"TOKEN\" TEXT ," + // 1: token
                "\"USER_NAME\" TEXT ," + // 2: userName
                "\"APP_USER_INFO\" TEXT);"); // 3: appUserInfo
    }

    public static void dropTable(Database db, boolean ifExists) {
        String sql = "DROP TABLE " + (ifExists ? "IF EXISTS " : "") + "\"TBUSER\"";
        db.execSQL(sql);
    }

    @Override
    protected final void bindValues(DatabaseStatement stmt, TBUser entity) {
        stmt.clearBindings();
        String userId = entity.getUserId();
        // A null user id leaves parameter 1 NULL, which the NOT NULL primary key rejects, so the
        // id must be set before insert.
        if (userId != null) {
            stmt.bindString(1, userId);
        }
        String token = entity.getToken();
        if (token != null) {
            stmt.bindString(2, token);
        }
        String userName = entity.getUserName();
        if (userName != null) {
            stmt.bindString(3, userName);
        }
        AppUserInfo appUserInfo = entity.getAppUserInfo();
        // Only a non-null object is converted. A null appUserInfo leaves the column NULL, while a
        // TBUser built with new keeps its default AppUserInfo, which is stored as JSON.
        if (appUserInfo != null) {
            stmt.bindString(4, appUserInfoConverter.convertToDatabaseValue(appUserInfo));
        }
    }

    @Override
    protected final void bindValues(SQLiteStatement stmt, TBUser entity) {
        bindValues(new StandardDatabaseStatement(stmt), entity);
    }

    @Override
    public String readKey(Cursor cursor, int offset) {
        return cursor.isNull(offset + 0) ? null : cursor.getString(offset + 0);
    }

    @Override
    public TBUser readEntity(Cursor cursor, int offset) {
        TBUser entity = new TBUser();
        readEntity(cursor, entity, offset);
        return entity;
    }

    @Override
    public void readEntity(Cursor cursor, TBUser entity, int offset) {
        entity.setUserId(cursor.isNull(offset + 0) ? null : cursor.getString(offset + 0));
        entity.setToken(cursor.isNull(offset + 1) ? null : cursor.getString(offset + 1));
        entity.setUserName(cursor.isNull(offset + 2) ? null : cursor.getString(offset + 2));
        // A NULL column sets appUserInfo to null, replacing the default object the constructor
        // made; TBUser's region getters then return 0.
        entity.setAppUserInfo(cursor.isNull(offset + 3) ? null : appUserInfoConverter.convertToEntityProperty(cursor.getString(offset + 3)));
    }

    @Override
    protected final String updateKeyAfterInsert(TBUser entity, long rowId) {
        // The row id argument is unused because USER_ID, not the row id, is the key.
        return entity.getUserId();
    }

    @Override
    public String getKey(TBUser entity) {
        return entity != null ? entity.getUserId() : null;
    }

    @Override
    public boolean hasKey(TBUser entity) {
        return entity.getUserId() != null;
    }

    @Override
    protected final boolean isEntityUpdateable() {
        return true;
    }
}
