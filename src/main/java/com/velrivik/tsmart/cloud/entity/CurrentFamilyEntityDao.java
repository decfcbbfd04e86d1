/*
 * Stores CurrentFamilyEntity rows in CURRENT_FAMILY_ENTITY through greenDAO, with a Long key on
 * the _id column and the family id as nullable text. The table methods create or drop the table.
 * bindValues and readEntity convert between entity fields and statement parameters or cursor
 * columns in the same order. updateKeyAfterInsert copies the SQLite row id into the entity.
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
 * DAO for table "CURRENT_FAMILY_ENTITY".
 */
public class CurrentFamilyEntityDao extends AbstractDao<CurrentFamilyEntity, Long> {

    public static final String TABLENAME = "CURRENT_FAMILY_ENTITY";

    public static class Properties {
        public final static Property Id = new Property(0, Long.class, "id", true, "_id");
        public final static Property FamilyId = new Property(1, String.class, "familyId", false, "FAMILY_ID");
    }

    public CurrentFamilyEntityDao(DaoConfig config, DaoSession daoSession) {
        super(config, daoSession);
    }

    public static void createTable(Database db, boolean ifNotExists) {
        String constraint = ifNotExists ? "IF NOT EXISTS " : "";
        // _id is declared INTEGER PRIMARY KEY, which SQLite treats as the row id, so a NULL value
        // on insert receives the next free number.
        db.execSQL("CREATE TABLE " + constraint + "\"CURRENT_FAMILY_ENTITY\" (" + //
                "\"_id\" INTEGER PRIMARY KEY ," + // 0: id
                "\"FAMILY_ID\" TEXT);"); // 1: familyId
    }

    public static void dropTable(Database db, boolean ifExists) {
        String sql = "DROP TABLE " + (ifExists ? "IF EXISTS " : "") + "\"CURRENT_FAMILY_ENTITY\"";
        db.execSQL(sql);
    }

    @Override
    protected final void bindValues(DatabaseStatement stmt, CurrentFamilyEntity entity) {
        // Clearing first keeps a null familyId from carrying over a value bound for an earlier
        // entity on the same statement.
        stmt.clearBindings();
        Long id = entity.getId();
        // When the id is set, say to 1, the insert targets row id 1; when it is null, SQLite
        // assigns one.
        if (id != null) {
            stmt.bindLong(1, id);
        }
        String familyId = entity.getFamilyId();
        if (familyId != null) {
            stmt.bindString(2, familyId);
        }
    }

    @Override
    protected final void bindValues(SQLiteStatement stmt, CurrentFamilyEntity entity) {
        bindValues(new StandardDatabaseStatement(stmt), entity);
    }

    @Override
    public Long readKey(Cursor cursor, int offset) {
        return cursor.isNull(offset + 0) ? null : cursor.getLong(offset + 0);
    }

    @Override
    public CurrentFamilyEntity readEntity(Cursor cursor, int offset) {
        CurrentFamilyEntity entity = new CurrentFamilyEntity();
        readEntity(cursor, entity, offset);
        return entity;
    }

    @Override
    public void readEntity(Cursor cursor, CurrentFamilyEntity entity, int offset) {
        // offset points at this entity's first column, so id is read from offset and familyId from
        // offset + 1; the null check keeps a NULL id as null instead of getLong's 0.
        entity.setId(cursor.isNull(offset + 0) ? null : cursor.getLong(offset + 0));
        entity.setFamilyId(cursor.isNull(offset + 1) ? null : cursor.getString(offset + 1));
    }

    @Override
    protected final Long updateKeyAfterInsert(CurrentFamilyEntity entity, long rowId) {
        // Writes the assigned row id back so the entity can later be updated or deleted by key.
        entity.setId(rowId);
        return rowId;
    }

    @Override
    public Long getKey(CurrentFamilyEntity entity) {
        return entity != null ? entity.getId() : null;
    }

    @Override
    public boolean hasKey(CurrentFamilyEntity entity) {
        return entity.getId() != null;
    }

    @Override
    protected final boolean isEntityUpdateable() {
        return true;
    }
}
