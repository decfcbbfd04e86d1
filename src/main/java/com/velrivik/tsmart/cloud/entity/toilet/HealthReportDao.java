/*
 * Maps HealthReport onto a two-column SQLite table through greenDAO's AbstractDao. Static methods
 * create and drop the table, bindValues copies an entity into a statement, and the readEntity pair
 * turns a cursor row back into one. Properties ordinals 0 and 1, bind positions 1 and 2, and
 * cursor offsets offset+0 and offset+1 all encode the same column order and must be edited
 * together.
 */
package com.velrivik.tsmart.cloud.entity.toilet;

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
 * DAO for table "HEALTH_REPORT".
 */
public class HealthReportDao extends AbstractDao<HealthReport, Long> {

    public static final String TABLENAME = "HEALTH_REPORT";

    public static class Properties {
        public final static Property Id = new Property(0, Long.class, "id", true, "_id");
        public final static Property Content = new Property(1, String.class, "content", false, "CONTENT");
    }

    public HealthReportDao(DaoConfig config, DaoSession daoSession) {
        super(config, daoSession);
    }

    public static void createTable(Database db, boolean ifNotExists) {
        String constraint = ifNotExists ? "IF NOT EXISTS " : "";
        // ifNotExists true yields CREATE TABLE IF NOT EXISTS "HEALTH_REPORT", which makes a
        // repeated call harmless. _id declared INTEGER PRIMARY KEY is the SQLite rowid.
        db.execSQL("CREATE TABLE " + constraint + "\"HEALTH_REPORT\" (" + //
                "\"_id\" INTEGER PRIMARY KEY ," + // 0: id
                "\"CONTENT\" TEXT);"); // 1: content
    }

    public static void dropTable(Database db, boolean ifExists) {
        String sql = "DROP TABLE " + (ifExists ? "IF EXISTS " : "") + "\"HEALTH_REPORT\"";
        db.execSQL(sql);
    }

    @Override
    protected final void bindValues(DatabaseStatement stmt, HealthReport entity) {
        // Clearing removes bindings left from the previous entity on a reused statement. A null id
        // or content is not bound, so it goes in as NULL, and a NULL _id gets a fresh rowid.
        stmt.clearBindings();
        Long id = entity.getId();
        if (id != null) {
            stmt.bindLong(1, id);
        }
        String content = entity.getContent();
        if (content != null) {
            stmt.bindString(2, content);
        }
    }

    @Override
    protected final void bindValues(SQLiteStatement stmt, HealthReport entity) {
        bindValues(new StandardDatabaseStatement(stmt), entity);
    }

    @Override
    public Long readKey(Cursor cursor, int offset) {
        return cursor.isNull(offset + 0) ? null : cursor.getLong(offset + 0);
    }

    @Override
    public HealthReport readEntity(Cursor cursor, int offset) {
        HealthReport entity = new HealthReport();
        readEntity(cursor, entity, offset);
        return entity;
    }

    @Override
    public void readEntity(Cursor cursor, HealthReport entity, int offset) {
        // Reading from offset lets the row sit inside a larger cursor. A NULL column maps to a
        // null field rather than 0 or "".
        entity.setId(cursor.isNull(offset + 0) ? null : cursor.getLong(offset + 0));
        entity.setContent(cursor.isNull(offset + 1) ? null : cursor.getString(offset + 1));
    }

    @Override
    protected final Long updateKeyAfterInsert(HealthReport entity, long rowId) {
        // Stores the new rowid on the entity, so a report inserted with a null id has its key
        // afterwards, e.g. 12.
        entity.setId(rowId);
        return rowId;
    }

    @Override
    public Long getKey(HealthReport entity) {
        return entity != null ? entity.getId() : null;
    }

    @Override
    public boolean hasKey(HealthReport entity) {
        return entity.getId() != null;
    }

    @Override
    protected final boolean isEntityUpdateable() {
        return true;
    }
}
