/*
 * Maps DomainListCache onto a two-column SQLite table through greenDAO's AbstractDao. createTable
 * and dropTable manage the schema, bindValues fills insert and update statements, and readEntity
 * rebuilds entities from cursor rows. Column order is fixed across the Properties ordinals (0, 1),
 * the bind positions (1, 2) and the cursor offsets (offset+0, offset+1), so all three must change
 * together.
 */
package com.velrivik.tsmart.cloud.entity.cache;

import android.database.Cursor;
import android.database.sqlite.SQLiteStatement;

import com.velrivik.tsmart.cloud.entity.DaoSession;

import org.greenrobot.greendao.AbstractDao;
import org.greenrobot.greendao.Property;
import org.greenrobot.greendao.database.Database;
import org.greenrobot.greendao.database.DatabaseStatement;
import org.greenrobot.greendao.database.StandardDatabaseStatement;
import org.greenrobot.greendao.internal.DaoConfig;

/**
 * DAO for table "DOMAIN_LIST_CACHE".
 */
public class DomainListCacheDao extends AbstractDao<DomainListCache, Long> {

    public static final String TABLENAME = "DOMAIN_LIST_CACHE";

    public static class Properties {
        public final static Property Id = new Property(0, Long.class, "id", true, "_id");
        public final static Property DomainList = new Property(1, String.class, "domainList", false, "DOMAIN_LIST");
    }

    public DomainListCacheDao(DaoConfig config, DaoSession daoSession) {
        super(config, daoSession);
    }

    public static void createTable(Database db, boolean ifNotExists) {
        String constraint = ifNotExists ? "IF NOT EXISTS " : "";
        // With ifNotExists true the SQL reads CREATE TABLE IF NOT EXISTS "DOMAIN_LIST_CACHE", so
        // running it on an existing table does nothing. _id as INTEGER PRIMARY KEY aliases the
        // SQLite rowid.
        db.execSQL("CREATE TABLE " + constraint + "\"DOMAIN_LIST_CACHE\" (" + //
                "\"_id\" INTEGER PRIMARY KEY ," + // 0: id
                "\"DOMAIN_LIST\" TEXT);"); // 1: domainList
    }

    public static void dropTable(Database db, boolean ifExists) {
        String sql = "DROP TABLE " + (ifExists ? "IF EXISTS " : "") + "\"DOMAIN_LIST_CACHE\"";
        db.execSQL(sql);
    }

    @Override
    protected final void bindValues(DatabaseStatement stmt, DomainListCache entity) {
        // Clearing first drops values left by an earlier entity on a reused statement. A null
        // field is then skipped and stays NULL, so a null id lets SQLite assign the rowid.
        stmt.clearBindings();
        Long id = entity.getId();
        if (id != null) {
            stmt.bindLong(1, id);
        }
        String domainList = entity.getDomainList();
        if (domainList != null) {
            stmt.bindString(2, domainList);
        }
    }

    @Override
    protected final void bindValues(SQLiteStatement stmt, DomainListCache entity) {
        bindValues(new StandardDatabaseStatement(stmt), entity);
    }

    @Override
    public Long readKey(Cursor cursor, int offset) {
        return cursor.isNull(offset + 0) ? null : cursor.getLong(offset + 0);
    }

    @Override
    public DomainListCache readEntity(Cursor cursor, int offset) {
        DomainListCache entity = new DomainListCache();
        readEntity(cursor, entity, offset);
        return entity;
    }

    @Override
    public void readEntity(Cursor cursor, DomainListCache entity, int offset) {
        // offset is where this entity's columns start in the cursor, so it can be read from a
        // wider result. NULL columns become null fields.
        entity.setId(cursor.isNull(offset + 0) ? null : cursor.getLong(offset + 0));
        entity.setDomainList(cursor.isNull(offset + 1) ? null : cursor.getString(offset + 1));
    }

    @Override
    protected final Long updateKeyAfterInsert(DomainListCache entity, long rowId) {
        // Copies the assigned rowid into the entity; e.g. an insert with a null id that lands as
        // row 7 leaves getId() == 7.
        entity.setId(rowId);
        return rowId;
    }

    @Override
    public Long getKey(DomainListCache entity) {
        return entity != null ? entity.getId() : null;
    }

    @Override
    public boolean hasKey(DomainListCache entity) {
        return entity.getId() != null;
    }

    @Override
    protected final boolean isEntityUpdateable() {
        return true;
    }
}
