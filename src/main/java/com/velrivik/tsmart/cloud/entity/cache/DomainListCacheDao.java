/*
 * Caches lists of DomainEntity objects in SQLite through greenDAO, one row per DomainListCache
 * keyed by a string id. Each row holds an int hostType and the list itself. The DAO's
 * DomainListConverter turns the list into a single TEXT value when binding and back into a list
 * when reading. The three columns, in the order id, hostType, list, are shared by Properties,
 * createTable, the bind indexes 1 to 3 and the cursor offsets 0 to 2.
 */
package com.velrivik.tsmart.cloud.entity.cache;

import android.database.Cursor;
import android.database.sqlite.SQLiteStatement;
import org.greenrobot.greendao.AbstractDao;
import org.greenrobot.greendao.Property;
import org.greenrobot.greendao.database.Database;
import org.greenrobot.greendao.database.DatabaseStatement;
import org.greenrobot.greendao.internal.DaoConfig;
import com.velrivik.tsmart.cloud.entity.DomainEntity;
import java.util.List;
import com.velrivik.tsmart.cloud.entity.DaoSession;

/**
 * DAO for table "DOMAIN_LIST_CACHE".
*/
public class DomainListCacheDao extends AbstractDao<DomainListCache, String> {

    public static final String TABLENAME = "DOMAIN_LIST_CACHE";

    /**
     * Properties of entity DomainListCache.<br/>
     * Can be used for QueryBuilder and for referencing column names.
     */
    public static class Properties {
        public final static Property Id = new Property(0, String.class, "id", true, "ID");
        public final static Property HostType = new Property(1, int.class, "hostType", false, "HOST_TYPE");
        /**
         * The whole list is one property stored in the LIST column as the converter's string form.
         */
        public final static Property List = new Property(2, java.util.List.class, "list", false, "LIST");
    }

    /**
     * One converter instance serves both bindValues overloads and readEntity, so the stored text
     * is always produced and parsed by the same class.
     */
    private final DomainListCache.DomainListConverter listConverter = new DomainListCache.DomainListConverter();

    public DomainListCacheDao(DaoConfig config) {
        super(config);
    }

    public DomainListCacheDao(DaoConfig config, DaoSession daoSession) {
        super(config, daoSession);
    }

    /** Creates the underlying database table. */
    public static void createTable(Database db, boolean ifNotExists) {
        // IF NOT EXISTS is included only when requested, so repeated creation can be made
        // harmless.
        String constraint = ifNotExists? "IF NOT EXISTS ": "";
        db.execSQL("CREATE TABLE " + constraint + "\"DOMAIN_LIST_CACHE\" (" + //
                "\"ID\" TEXT PRIMARY KEY NOT NULL ," + // 0: id
                "\"HOST_TYPE\" INTEGER NOT NULL ," + // 1: hostType
                "\"LIST\" TEXT);"); // 2: list
    }

    /** Drops the underlying database table. */
    public static void dropTable(Database db, boolean ifExists) {
        // ifExists controls whether dropping an absent table is ignored or fails.
        String sql = "DROP TABLE " + (ifExists ? "IF EXISTS " : "") + "\"DOMAIN_LIST_CACHE\"";
        db.execSQL(sql);
    }

    @Override
    protected final void bindValues(DatabaseStatement stmt, DomainListCache entity) {
        // Bindings are cleared so that a null id or a null list left unbound below is stored as
        // NULL and not as a stale value.
        stmt.clearBindings();

        String id = entity.getId();
        if (id != null) {
            stmt.bindString(1, id);
        }
        // hostType is a primitive int and is always bound, matching the NOT NULL HOST_TYPE column.
        stmt.bindLong(2, entity.getHostType());

        List<DomainEntity> list = entity.getList();
        if (list != null) {
            // A null list leaves index 3 unbound, giving a NULL column. Any non-null list, even an
            // empty one, goes through the converter.
            stmt.bindString(3, listConverter.convertToDatabaseValue(list));
        }
    }

    @Override
    protected final void bindValues(SQLiteStatement stmt, DomainListCache entity) {
        stmt.clearBindings();

        String id = entity.getId();
        if (id != null) {
            stmt.bindString(1, id);
        }
        stmt.bindLong(2, entity.getHostType());

        List<DomainEntity> list = entity.getList();
        if (list != null) {
            stmt.bindString(3, listConverter.convertToDatabaseValue(list));
        }
    }

    @Override
    public String readKey(Cursor cursor, int offset) {
        // The key is read from the first column of this entity's slice of the cursor.
        return cursor.isNull(offset + 0) ? null : cursor.getString(offset + 0);
    }

    @Override
    public DomainListCache readEntity(Cursor cursor, int offset) {
        DomainListCache entity = new DomainListCache();
        readEntity(cursor, entity, offset);
        return entity;
    }

    @Override
    public void readEntity(Cursor cursor, DomainListCache entity, int offset) {
        // Fields read offset plus 0, 1 and 2; for example, with offset 4, LIST is read from column
        // 6.
        entity.setId(cursor.isNull(offset + 0) ? null : cursor.getString(offset + 0));
        entity.setHostType(cursor.getInt(offset + 1));
        // A NULL LIST column gives a null list without calling the converter.
        entity.setList(cursor.isNull(offset + 2) ? null : listConverter.convertToEntityProperty(cursor.getString(offset + 2)));
     }

    @Override
    protected final String updateKeyAfterInsert(DomainListCache entity, long rowId) {
        // The key is the entity's own string id, so the insert's rowId is not used.
        return entity.getId();
    }

    @Override
    public String getKey(DomainListCache entity) {
        // A null entity gives a null key. hasKey, by contrast, dereferences its argument.
        if(entity != null) {
            return entity.getId();
        } else {
            return null;
        }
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
