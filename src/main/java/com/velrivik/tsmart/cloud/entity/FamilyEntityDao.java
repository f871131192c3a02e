/*
 * Maps FamilyEntity objects to rows of a single SQLite table through greenDAO's AbstractDao. Each
 * row is keyed by a text id that the entity supplies itself. The static createTable and dropTable
 * methods manage the schema. The two bindValues overloads copy an entity's fields into a prepared
 * insert or update statement, and readKey and readEntity copy a cursor row back into a key or an
 * entity. All of these methods depend on one column order, 0 to 9, so the Properties ordinals, the
 * CREATE TABLE column list, the 1-based bind indexes and the cursor offsets must change together.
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
 * DAO for table "FAMILY_ENTITY".
*/
public class FamilyEntityDao extends AbstractDao<FamilyEntity, String> {

    /**
     * Table name used by the base class and by generated queries; it must match the quoted name in
     * createTable and dropTable.
     */
    public static final String TABLENAME = "FAMILY_ENTITY";

    /**
     * Properties of entity FamilyEntity.<br/>
     * Can be used for QueryBuilder and for referencing column names.
     */
    public static class Properties {
        /**
         * Ordinal 0 together with the true flag makes id the primary key. Every other property's
         * ordinal is both its cursor offset and one less than its bind index; for example, flag
         * has ordinal 2, is read at offset + 2 and is bound at index 3.
         */
        public final static Property Id = new Property(0, String.class, "id", true, "ID");
        public final static Property FamilyName = new Property(1, String.class, "familyName", false, "FAMILY_NAME");
        public final static Property Flag = new Property(2, int.class, "flag", false, "FLAG");
        public final static Property InviteId = new Property(3, String.class, "inviteId", false, "INVITE_ID");
        public final static Property RoomNum = new Property(4, int.class, "roomNum", false, "ROOM_NUM");
        public final static Property Sender = new Property(5, String.class, "sender", false, "SENDER");
        public final static Property UserType = new Property(6, int.class, "userType", false, "USER_TYPE");
        public final static Property Longitude = new Property(7, String.class, "longitude", false, "LONGITUDE");
        public final static Property Latotide = new Property(8, String.class, "latotide", false, "LATOTIDE");
        /**
         * SELECT is an SQL keyword, so this column works only because createTable and the bind
         * order quote it as "SELECT".
         */
        public final static Property Select = new Property(9, boolean.class, "select", false, "SELECT");
    }


    public FamilyEntityDao(DaoConfig config) {
        super(config);
    }

    public FamilyEntityDao(DaoConfig config, DaoSession daoSession) {
        super(config, daoSession);
    }

    /** Creates the underlying database table. */
    public static void createTable(Database db, boolean ifNotExists) {
        // When ifNotExists is true the statement becomes CREATE TABLE IF NOT EXISTS, so running it
        // against an existing schema does nothing instead of failing.
        String constraint = ifNotExists? "IF NOT EXISTS ": "";
        db.execSQL("CREATE TABLE " + constraint + "\"FAMILY_ENTITY\" (" + //
                "\"ID\" TEXT PRIMARY KEY NOT NULL ," + // 0: id
                "\"FAMILY_NAME\" TEXT ," + // 1: familyName
                "\"FLAG\" INTEGER NOT NULL ," + // 2: flag
                "\"INVITE_ID\" TEXT ," + // 3: inviteId
                "\"ROOM_NUM\" INTEGER NOT NULL ," + // 4: roomNum
                "\"SENDER\" TEXT ," + // 5: sender
                "\"USER_TYPE\" INTEGER NOT NULL ," + // 6: userType
                "\"LONGITUDE\" TEXT ," + // 7: longitude
                "\"LATOTIDE\" TEXT ," + // 8: latotide
                "\"SELECT\" INTEGER NOT NULL);"); // 9: select
    }

    /** Drops the underlying database table. */
    public static void dropTable(Database db, boolean ifExists) {
        // When ifExists is true, dropping a table that is already gone does nothing instead of
        // raising an SQL error.
        String sql = "DROP TABLE " + (ifExists ? "IF EXISTS " : "") + "\"FAMILY_ENTITY\"";
        db.execSQL(sql);
    }

    @Override
    protected final void bindValues(DatabaseStatement stmt, FamilyEntity entity) {
        // The statement may still hold values from an earlier entity, so it is cleared first. A
        // null string field below is then simply left unbound and is written as NULL rather than
        // as the previous entity's value.
        stmt.clearBindings();

        String id = entity.getId();
        if (id != null) {
            stmt.bindString(1, id);
        }

        String familyName = entity.getFamilyName();
        if (familyName != null) {
            stmt.bindString(2, familyName);
        }
        // Primitive int fields are always bound, which matches their NOT NULL columns.
        stmt.bindLong(3, entity.getFlag());

        String inviteId = entity.getInviteId();
        if (inviteId != null) {
            stmt.bindString(4, inviteId);
        }
        stmt.bindLong(5, entity.getRoomNum());

        String sender = entity.getSender();
        if (sender != null) {
            stmt.bindString(6, sender);
        }
        stmt.bindLong(7, entity.getUserType());

        String longitude = entity.getLongitude();
        if (longitude != null) {
            stmt.bindString(8, longitude);
        }

        String latotide = entity.getLatotide();
        if (latotide != null) {
            stmt.bindString(9, latotide);
        }
        // The boolean is stored as 1 or 0 in an INTEGER column, and readEntity turns any nonzero
        // value back into true.
        stmt.bindLong(10, entity.isSelect() ? 1L: 0L);
    }

    @Override
    protected final void bindValues(SQLiteStatement stmt, FamilyEntity entity) {
        stmt.clearBindings();

        String id = entity.getId();
        if (id != null) {
            stmt.bindString(1, id);
        }

        String familyName = entity.getFamilyName();
        if (familyName != null) {
            stmt.bindString(2, familyName);
        }
        stmt.bindLong(3, entity.getFlag());

        String inviteId = entity.getInviteId();
        if (inviteId != null) {
            stmt.bindString(4, inviteId);
        }
        stmt.bindLong(5, entity.getRoomNum());

        String sender = entity.getSender();
        if (sender != null) {
            stmt.bindString(6, sender);
        }
        stmt.bindLong(7, entity.getUserType());

        String longitude = entity.getLongitude();
        if (longitude != null) {
            stmt.bindString(8, longitude);
        }

        String latotide = entity.getLatotide();
        if (latotide != null) {
            stmt.bindString(9, latotide);
        }
        stmt.bindLong(10, entity.isSelect() ? 1L: 0L);
    }

    @Override
    public String readKey(Cursor cursor, int offset) {
        // The key sits in the first column of the entity's slice of the cursor; a NULL there is
        // returned as null.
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
        // offset is the cursor index of the ID column, and each field is read at offset plus its
        // ordinal. For example, with offset 3, FLAG is read from column 5 and SELECT from column
        // 12.
        entity.setId(cursor.isNull(offset + 0) ? null : cursor.getString(offset + 0));
        entity.setFamilyName(cursor.isNull(offset + 1) ? null : cursor.getString(offset + 1));
        // Integer columns are read without a null check because the schema declares them NOT NULL.
        entity.setFlag(cursor.getInt(offset + 2));
        entity.setInviteId(cursor.isNull(offset + 3) ? null : cursor.getString(offset + 3));
        entity.setRoomNum(cursor.getInt(offset + 4));
        entity.setSender(cursor.isNull(offset + 5) ? null : cursor.getString(offset + 5));
        entity.setUserType(cursor.getInt(offset + 6));
        entity.setLongitude(cursor.isNull(offset + 7) ? null : cursor.getString(offset + 7));
        entity.setLatotide(cursor.isNull(offset + 8) ? null : cursor.getString(offset + 8));
        // Stored 1 becomes true and stored 0 becomes false, the reverse of the 1L/0L mapping in
        // bindValues.
        entity.setSelect(cursor.getShort(offset + 9) != 0);
     }

    @Override
    protected final String updateKeyAfterInsert(FamilyEntity entity, long rowId) {
        // The key is the entity's own string id, so the SQLite rowId returned by the insert is not
        // used.
        return entity.getId();
    }

    @Override
    public String getKey(FamilyEntity entity) {
        // A null entity yields a null key. hasKey below calls getId directly, so it needs a
        // non-null entity.
        if(entity != null) {
            return entity.getId();
        } else {
            return null;
        }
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
