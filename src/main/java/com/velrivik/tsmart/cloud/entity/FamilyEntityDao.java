/*
 * Maps FamilyEntity objects to FAMILY_ENTITY rows for greenDAO, keyed by the family's text id
 * rather than a SQLite row id. bindValues fills the six statement parameters in column order, and
 * readEntity reads them back by cursor offset. Because the key is text, updateKeyAfterInsert
 * returns the id the caller already set. Flag and user type are stored as NOT NULL integers and
 * are written on every bind, while the text columns may be NULL.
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
 * DAO for table "FAMILY_ENTITY".
 */
public class FamilyEntityDao extends AbstractDao<FamilyEntity, String> {

    public static final String TABLENAME = "FAMILY_ENTITY";

    /**
     * Index i of each Property is cursor offset i in readEntity and bind position i+1 in
     * bindValues; reordering one without the others misplaces columns.
     */
    public static class Properties {
        public final static Property Id = new Property(0, String.class, "id", true, "ID");
        public final static Property FamilyName = new Property(1, String.class, "familyName", false, "FAMILY_NAME");
        public final static Property Flag = new Property(2, int.class, "flag", false, "FLAG");
        public final static Property UserType = new Property(3, int.class, "userType", false, "USER_TYPE");
        public final static Property Sender = new Property(4, String.class, "sender", false, "SENDER");
        public final static Property InviteId = new Property(5, String.class, "inviteId", false, "INVITE_ID");
    }

    public FamilyEntityDao(DaoConfig config, DaoSession daoSession) {
        super(config, daoSession);
    }

    public static void createTable(Database db, boolean ifNotExists) {
        String constraint = ifNotExists ? "IF NOT EXISTS " : "";
        db.execSQL("CREATE TABLE " + constraint + "\"FAMILY_ENTITY\" (" + //
                "\"ID\" TEXT PRIMARY KEY NOT NULL ," + // 0: id
                "\"FAMILY_NAME\" TEXT ," + // 1: familyName
                "\"FLAG\" INTEGER NOT NULL ," + // 2: flag
                "\"USER_TYPE\" INTEGER NOT NULL ," + // 3: userType
                "\"SENDER\" TEXT ," + // 4: sender
                "\"INVITE_ID\" TEXT);"); // 5: inviteId
    }

    public static void dropTable(Database db, boolean ifExists) {
        String sql = "DROP TABLE " + (ifExists ? "IF EXISTS " : "") + "\"FAMILY_ENTITY\"";
        db.execSQL(sql);
    }

    @Override
    protected final void bindValues(DatabaseStatement stmt, FamilyEntity entity) {
        stmt.clearBindings();
        String id = entity.getId();
        // A null id leaves parameter 1 NULL, which the NOT NULL primary key rejects, so the id
        // must be set before insert.
        if (id != null) {
            stmt.bindString(1, id);
        }
        String familyName = entity.getFamilyName();
        if (familyName != null) {
            stmt.bindString(2, familyName);
        }
        // Primitive ints are bound without a check; an entity never given a flag stores 0.
        stmt.bindLong(3, entity.getFlag());
        stmt.bindLong(4, entity.getUserType());
        String sender = entity.getSender();
        if (sender != null) {
            stmt.bindString(5, sender);
        }
        String inviteId = entity.getInviteId();
        if (inviteId != null) {
            stmt.bindString(6, inviteId);
        }
    }

    @Override
    protected final void bindValues(SQLiteStatement stmt, FamilyEntity entity) {
        bindValues(new StandardDatabaseStatement(stmt), entity);
    }

    @Override
    public String readKey(Cursor cursor, int offset) {
        return cursor.isNull(offset + 0) ? null : cursor.getString(offset + 0);
    }

    @Override
    public FamilyEntity readEntity(Cursor cursor, int offset) {
        FamilyEntity entity = new FamilyEntity();
        readEntity(cursor, entity, offset);
        return entity;
    }

    @Override
    public void readEntity(Cursor cursor, FamilyEntity entity, int offset) {
        // With offset 0 the id comes from column 0 and inviteId from column 5; a larger offset
        // shifts all six reads together, as in joined queries.
        entity.setId(cursor.isNull(offset + 0) ? null : cursor.getString(offset + 0));
        entity.setFamilyName(cursor.isNull(offset + 1) ? null : cursor.getString(offset + 1));
        // No null check here because FLAG and USER_TYPE are declared NOT NULL.
        entity.setFlag(cursor.getInt(offset + 2));
        entity.setUserType(cursor.getInt(offset + 3));
        entity.setSender(cursor.isNull(offset + 4) ? null : cursor.getString(offset + 4));
        entity.setInviteId(cursor.isNull(offset + 5) ? null : cursor.getString(offset + 5));
    }

    @Override
    protected final String updateKeyAfterInsert(FamilyEntity entity, long rowId) {
        // The SQLite row id is ignored because the table's key is the text ID column, not the row
        // id.
        return entity.getId();
    }

    @Override
    public String getKey(FamilyEntity entity) {
        // Returns null both for a null entity and for an entity without an id.
        return entity != null ? entity.getId() : null;
    }

    @Override
    public boolean hasKey(FamilyEntity entity) {
        return entity.getId() != null;
    }

    @Override
    protected final boolean isEntityUpdateable() {
        return true;
    }
}
