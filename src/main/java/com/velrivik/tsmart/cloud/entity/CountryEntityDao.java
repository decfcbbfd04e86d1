/*
 * Maps CountryEntity objects to COUNTRY_ENTITY rows for greenDAO. The static methods create or
 * drop the table, bindValues writes an entity's fields into statement parameters, the readEntity
 * methods rebuild entities from cursor columns, and the key methods expose the Long id. Because
 * _id is an INTEGER PRIMARY KEY, SQLite assigns it when it is left NULL, and updateKeyAfterInsert
 * copies that row id back into the entity.
 */
package com.velrivik.tsmart.cloud.entity;

import android.database.Cursor;
import android.database.sqlite.SQLiteStatement;

import org.greenrobot.greendao.AbstractDao;
import org.greenrobot.greendao.Property;
import org.greenrobot.greendao.database.Database;
import org.greenrobot.greendao.database.DatabaseStatement;
import org.greenrobot.greendao.database.StandardDatabaseStatement;
import org.greenrobot.greendao.internal.DaoConfig;

/**
 * DAO for table "COUNTRY_ENTITY".
 */
public class CountryEntityDao extends AbstractDao<CountryEntity, Long> {

    public static final String TABLENAME = "COUNTRY_ENTITY";

    public static class Properties {
        public final static Property Id = new Property(0, Long.class, "id", true, "_id");
        public final static Property Name = new Property(1, String.class, "name", false, "NAME");
    }

    public CountryEntityDao(DaoConfig config, DaoSession daoSession) {
        super(config, daoSession);
    }

    public static void createTable(Database db, boolean ifNotExists) {
        // With ifNotExists true the statement becomes CREATE TABLE IF NOT EXISTS, so calling it on
        // an existing table does nothing instead of failing.
        String constraint = ifNotExists ? "IF NOT EXISTS " : "";
        db.execSQL("CREATE TABLE " + constraint + "\"COUNTRY_ENTITY\" (" + //
                "\"_id\" INTEGER PRIMARY KEY ," + // 0: id
                "\"NAME\" TEXT);"); // 1: name
    }

    public static void dropTable(Database db, boolean ifExists) {
        String sql = "DROP TABLE " + (ifExists ? "IF EXISTS " : "") + "\"COUNTRY_ENTITY\"";
        db.execSQL(sql);
    }

    @Override
    protected final void bindValues(DatabaseStatement stmt, CountryEntity entity) {
        // The same statement may be reused for the next entity, so clearing first makes every
        // unbound parameter NULL instead of a value left from the previous row.
        stmt.clearBindings();
        Long id = entity.getId();
        if (id != null) {
            stmt.bindLong(1, id);
        }
        String name = entity.getName();
        if (name != null) {
            stmt.bindString(2, name);
        }
    }

    @Override
    protected final void bindValues(SQLiteStatement stmt, CountryEntity entity) {
        bindValues(new StandardDatabaseStatement(stmt), entity);
    }

    @Override
    public Long readKey(Cursor cursor, int offset) {
        return cursor.isNull(offset + 0) ? null : cursor.getLong(offset + 0);
    }

    @Override
    public CountryEntity readEntity(Cursor cursor, int offset) {
        CountryEntity entity = new CountryEntity();
        readEntity(cursor, entity, offset);
        return entity;
    }

    @Override
    public void readEntity(Cursor cursor, CountryEntity entity, int offset) {
        // offset is the index of this entity's first column in the cursor; with offset 2, id comes
        // from column 2 and name from column 3.
        entity.setId(cursor.isNull(offset + 0) ? null : cursor.getLong(offset + 0));
        entity.setName(cursor.isNull(offset + 1) ? null : cursor.getString(offset + 1));
    }

    @Override
    protected final Long updateKeyAfterInsert(CountryEntity entity, long rowId) {
        // Example: inserting a country with a null id that SQLite stores as row 12 sets its id to
        // 12, so later updates and deletes find it by key.
        entity.setId(rowId);
        return rowId;
    }

    @Override
    public Long getKey(CountryEntity entity) {
        return entity != null ? entity.getId() : null;
    }

    @Override
    public boolean hasKey(CountryEntity entity) {
        return entity.getId() != null;
    }

    @Override
    protected final boolean isEntityUpdateable() {
        return true;
    }
}
