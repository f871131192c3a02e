/*
 * Reads and writes CurrentFamilyEntity rows for greenDAO in a two-column table keyed by userId.
 * createTable and dropTable issue the DDL, the bindValues overloads fill insert or update
 * statements, and readKey and the readEntity methods rebuild values from a cursor. Column order is
 * shared by all of them: userId is column 0 (bind index 1) and familyId is column 1 (bind index
 * 2).
 */
package com.velrivik.tsmart.cloud.entity;

import android.database.Cursor;
import android.database.sqlite.SQLiteStatement;

import org.greenrobot.greendao.AbstractDao;
import org.greenrobot.greendao.Property;
import org.greenrobot.greendao.database.Database;
import org.greenrobot.greendao.database.DatabaseStatement;
import org.greenrobot.greendao.internal.DaoConfig;

/**
 * DAO for table "CURRENT_FAMILY_ENTITY".
*/
public class CurrentFamilyEntityDao extends AbstractDao<CurrentFamilyEntity, String> {

    public static final String TABLENAME = "CURRENT_FAMILY_ENTITY";

    /**
     * Properties of entity CurrentFamilyEntity.<br/>
     * Can be used for QueryBuilder and for referencing column names.
     */
    public static class Properties {
        public final static Property UserId = new Property(0, String.class, "userId", true, "USER_ID");
        public final static Property FamilyId = new Property(1, String.class, "familyId", false, "FAMILY_ID");
    }


    public CurrentFamilyEntityDao(DaoConfig config) {
        super(config);
    }
    
    public CurrentFamilyEntityDao(DaoConfig config, DaoSession daoSession) {
        super(config, daoSession);
    }

    /** Creates the underlying database table. */
    public static void createTable(Database db, boolean ifNotExists) {
        String constraint = ifNotExists? "IF NOT EXISTS ": "";
        // USER_ID is TEXT PRIMARY KEY NOT NULL, so each user has at most one row. When ifNotExists
        // is false the statement fails if the table already exists.
        db.execSQL("CREATE TABLE " + constraint + "\"CURRENT_FAMILY_ENTITY\" (" + //
                "\"USER_ID\" TEXT PRIMARY KEY NOT NULL ," + // 0: userId
                "\"FAMILY_ID\" TEXT);"); // 1: familyId
    }

    /** Drops the underlying database table. */
    public static void dropTable(Database db, boolean ifExists) {
        String sql = "DROP TABLE " + (ifExists ? "IF EXISTS " : "") + "\"CURRENT_FAMILY_ENTITY\"";
        db.execSQL(sql);
    }

    @Override
    protected final void bindValues(DatabaseStatement stmt, CurrentFamilyEntity entity) {
        // Clearing first matters because a statement can be reused. A null field is simply not
        // bound, and without the clear it would keep the previous entity's value instead of being
        // NULL.
        stmt.clearBindings();
 
        String userId = entity.getUserId();
        if (userId != null) {
            stmt.bindString(1, userId);
        }
 
        String familyId = entity.getFamilyId();
        if (familyId != null) {
            stmt.bindString(2, familyId);
        }
    }

    /**
     * Identical to the overload above but for the Android SQLiteStatement type; if a column is
     * added, both must change together.
     */
    @Override
    protected final void bindValues(SQLiteStatement stmt, CurrentFamilyEntity entity) {
        stmt.clearBindings();
 
        String userId = entity.getUserId();
        if (userId != null) {
            stmt.bindString(1, userId);
        }
 
        String familyId = entity.getFamilyId();
        if (familyId != null) {
            stmt.bindString(2, familyId);
        }
    }

    @Override
    public String readKey(Cursor cursor, int offset) {
        // offset is the cursor column where this entity's columns start, so the key is read at
        // offset + 0, and a NULL column yields a null key.
        return cursor.isNull(offset + 0) ? null : cursor.getString(offset + 0);
    }    

    /** @inheritdoc */
    @Override
    public CurrentFamilyEntity readEntity(Cursor cursor, int offset) {
        CurrentFamilyEntity entity = new CurrentFamilyEntity( //
            cursor.isNull(offset + 0) ? null : cursor.getString(offset + 0), // userId
            cursor.isNull(offset + 1) ? null : cursor.getString(offset + 1) // familyId
        );
        return entity;
    }
     
    /** @inheritdoc */
    @Override
    public void readEntity(Cursor cursor, CurrentFamilyEntity entity, int offset) {
        entity.setUserId(cursor.isNull(offset + 0) ? null : cursor.getString(offset + 0));
        entity.setFamilyId(cursor.isNull(offset + 1) ? null : cursor.getString(offset + 1));
     }
    
    /** @inheritdoc */
    @Override
    protected final String updateKeyAfterInsert(CurrentFamilyEntity entity, long rowId) {
        // The key is the string userId, not the SQLite row id, so rowId is ignored and the
        // entity's own userId is returned unchanged.
        return entity.getUserId();
    }
    
    /** @inheritdoc */
    @Override
    public String getKey(CurrentFamilyEntity entity) {
        if(entity != null) {
            return entity.getUserId();
        } else {
            return null;
        }
    }

    /** @inheritdoc */
    @Override
    public boolean hasKey(CurrentFamilyEntity entity) {
        // An entity whose userId is null counts as having no key. Unlike getKey, there is no null
        // check on the entity itself.
        return entity.getUserId() != null;
    }

    /** @inheritdoc */
    @Override
    protected final boolean isEntityUpdateable() {
        return true;
    }
    
}
