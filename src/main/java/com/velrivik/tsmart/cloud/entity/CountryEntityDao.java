package com.velrivik.tsmart.cloud.entity;

import android.database.Cursor;
import android.database.sqlite.SQLiteStatement;
import org.greenrobot.greendao.AbstractDao;
import org.greenrobot.greendao.Property;
import org.greenrobot.greendao.database.Database;
import org.greenrobot.greendao.database.DatabaseStatement;
import org.greenrobot.greendao.internal.DaoConfig;

/**
 * DAO for table "COUNTRY_ENTITY".
*/
public class CountryEntityDao extends AbstractDao<CountryEntity, String> {

    public static final String TABLENAME = "COUNTRY_ENTITY";

    /**
     * Properties of entity CountryEntity.<br/>
     * Can be used for QueryBuilder and for referencing column names.
     */
    public static class Properties {
        /**
         * Ordinals fix column positions: readEntity reads offset+ordinal and bindValues binds
         * ordinal+1, since bind indexes are 1-based. Keep createTable's column order in step.
         */
        public final static Property Id = new Property(0, String.class, "id", true, "ID");
        public final static Property CountryName = new Property(1, String.class, "countryName", false, "COUNTRY_NAME");
        public final static Property CountryCode = new Property(2, String.class, "countryCode", false, "COUNTRY_CODE");
    }


    public CountryEntityDao(DaoConfig config) {
        super(config);
    }

    public CountryEntityDao(DaoConfig config, DaoSession daoSession) {
        super(config, daoSession);
    }

    /** Creates the underlying database table. */
    public static void createTable(Database db, boolean ifNotExists) {
        String constraint = ifNotExists? "IF NOT EXISTS ": "";
        // ID is NOT NULL. A null id is never bound, so inserting such an entity fails the
        // constraint.
        db.execSQL("CREATE TABLE " + constraint + "\"COUNTRY_ENTITY\" (" + //
                "\"ID\" TEXT PRIMARY KEY NOT NULL ," + // 0: id
                "\"COUNTRY_NAME\" TEXT ," + // 1: countryName
                "\"COUNTRY_CODE\" TEXT);"); // 2: countryCode
    }

    /** Drops the underlying database table. */
    public static void dropTable(Database db, boolean ifExists) {
        String sql = "DROP TABLE " + (ifExists ? "IF EXISTS " : "") + "\"COUNTRY_ENTITY\"";
        db.execSQL(sql);
    }

    @Override
    protected final void bindValues(DatabaseStatement stmt, CountryEntity entity) {
        // Clearing stops a reused statement from keeping the last entity's value for a field that
        // is now null.
        stmt.clearBindings();

        String id = entity.getId();
        if (id != null) {
            stmt.bindString(1, id);
        }

        String countryName = entity.getCountryName();
        if (countryName != null) {
            stmt.bindString(2, countryName);
        }

        String countryCode = entity.getCountryCode();
        if (countryCode != null) {
            stmt.bindString(3, countryCode);
        }
    }

    /**
     * Must bind the same indexes as the DatabaseStatement overload above.
     */
    @Override
    protected final void bindValues(SQLiteStatement stmt, CountryEntity entity) {
        stmt.clearBindings();

        String id = entity.getId();
        if (id != null) {
            stmt.bindString(1, id);
        }

        String countryName = entity.getCountryName();
        if (countryName != null) {
            stmt.bindString(2, countryName);
        }

        String countryCode = entity.getCountryCode();
        if (countryCode != null) {
            stmt.bindString(3, countryCode);
        }
    }

    @Override
    public String readKey(Cursor cursor, int offset) {
        return cursor.isNull(offset + 0) ? null : cursor.getString(offset + 0);
    }

    @Override
    public CountryEntity readEntity(Cursor cursor, int offset) {
        CountryEntity entity = new CountryEntity();
        readEntity(cursor, entity, offset);
        return entity;
    }

    /**
     * offset is where this entity's columns begin in the cursor row, so it also works when they do
     * not start at 0.
     */
    @Override
    public void readEntity(Cursor cursor, CountryEntity entity, int offset) {
        entity.setId(cursor.isNull(offset + 0) ? null : cursor.getString(offset + 0));
        entity.setCountryName(cursor.isNull(offset + 1) ? null : cursor.getString(offset + 1));
        entity.setCountryCode(cursor.isNull(offset + 2) ? null : cursor.getString(offset + 2));
     }

    /**
     * The key is the string id chosen by the caller. The generated rowId plays no part.
     */
    @Override
    protected final String updateKeyAfterInsert(CountryEntity entity, long rowId) {
        return entity.getId();
    }

    @Override
    public String getKey(CountryEntity entity) {
        if(entity != null) {
            return entity.getId();
        } else {
            return null;
        }
    }

    /**
     * A null entity throws here, while getKey returns null for it.
     */
    @Override
    public boolean hasKey(CountryEntity entity) {
        return entity.getId() != null;
    }

    @Override
    protected final boolean isEntityUpdateable() {
        return true;
    }

}
