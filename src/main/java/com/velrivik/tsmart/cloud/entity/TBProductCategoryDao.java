/*
 * Persists TBProductCategory objects in a single SQLite table through greenDAO, keyed by the
 * category's string id. Scalar fields map one-to-one onto columns. The product list is flattened
 * into one TEXT column by the TBProductConverter instance this DAO owns, both when a statement is
 * bound and when a cursor row is read. Every method relies on the column order 0 to 6 shared by
 * Properties, the CREATE TABLE statement, the bind indexes 1 to 7 and the cursor offsets.
 */
package com.velrivik.tsmart.cloud.entity;

import android.database.Cursor;
import android.database.sqlite.SQLiteStatement;
import org.greenrobot.greendao.AbstractDao;
import org.greenrobot.greendao.Property;
import org.greenrobot.greendao.database.Database;
import org.greenrobot.greendao.database.DatabaseStatement;
import org.greenrobot.greendao.internal.DaoConfig;
import java.util.List;

/**
 * DAO for table "TBPRODUCT_CATEGORY".
*/
public class TBProductCategoryDao extends AbstractDao<TBProductCategory, String> {

    public static final String TABLENAME = "TBPRODUCT_CATEGORY";

    /**
     * Properties of entity TBProductCategory.<br/>
     * Can be used for QueryBuilder and for referencing column names.
     */
    public static class Properties {
        /**
         * Ordinal 0 with the true flag marks id as the primary key, which readKey, getKey and
         * updateKeyAfterInsert all return.
         */
        public final static Property Id = new Property(0, String.class, "id", true, "ID");
        public final static Property TypeName = new Property(1, String.class, "typeName", false, "TYPE_NAME");
        public final static Property CompanyId = new Property(2, String.class, "companyId", false, "COMPANY_ID");
        public final static Property Del_flag = new Property(3, int.class, "del_flag", false, "DEL_FLAG");
        public final static Property CreateTime = new Property(4, String.class, "createTime", false, "CREATE_TIME");
        public final static Property UpdateTime = new Property(5, String.class, "updateTime", false, "UPDATE_TIME");
        /**
         * The list has no SQL type of its own. It is kept in PRODUCT_LIST as whatever string the
         * converter produces.
         */
        public final static Property ProductList = new Property(6, java.util.List.class, "productList", false, "PRODUCT_LIST");
    }

    /**
     * A single converter instance is reused by both bindValues overloads and by readEntity, so
     * writes and reads go through the same conversion.
     */
    private final TBProductCategory.TBProductConverter productListConverter = new TBProductCategory.TBProductConverter();

    public TBProductCategoryDao(DaoConfig config) {
        super(config);
    }

    public TBProductCategoryDao(DaoConfig config, DaoSession daoSession) {
        super(config, daoSession);
    }

    /** Creates the underlying database table. */
    public static void createTable(Database db, boolean ifNotExists) {
        // The optional IF NOT EXISTS clause lets createTable run against a database that already
        // has this table.
        String constraint = ifNotExists? "IF NOT EXISTS ": "";
        db.execSQL("CREATE TABLE " + constraint + "\"TBPRODUCT_CATEGORY\" (" + //
                "\"ID\" TEXT PRIMARY KEY NOT NULL ," + // 0: id
                "\"TYPE_NAME\" TEXT ," + // 1: typeName
                "\"COMPANY_ID\" TEXT ," + // 2: companyId
                "\"DEL_FLAG\" INTEGER NOT NULL ," + // 3: del_flag
                "\"CREATE_TIME\" TEXT ," + // 4: createTime
                "\"UPDATE_TIME\" TEXT ," + // 5: updateTime
                "\"PRODUCT_LIST\" TEXT);"); // 6: productList
    }

    /** Drops the underlying database table. */
    public static void dropTable(Database db, boolean ifExists) {
        // With ifExists false, dropping a missing table raises an SQL error instead of being
        // ignored.
        String sql = "DROP TABLE " + (ifExists ? "IF EXISTS " : "") + "\"TBPRODUCT_CATEGORY\"";
        db.execSQL(sql);
    }

    @Override
    protected final void bindValues(DatabaseStatement stmt, TBProductCategory entity) {
        // Clearing old bindings ensures that any column skipped below because its value is null is
        // stored as NULL, not as a leftover value.
        stmt.clearBindings();

        String id = entity.getId();
        if (id != null) {
            stmt.bindString(1, id);
        }

        String typeName = entity.getTypeName();
        if (typeName != null) {
            stmt.bindString(2, typeName);
        }

        String companyId = entity.getCompanyId();
        if (companyId != null) {
            stmt.bindString(3, companyId);
        }
        // del_flag is a primitive int, so it is always bound, matching the NOT NULL DEL_FLAG
        // column.
        stmt.bindLong(4, entity.getDel_flag());

        String createTime = entity.getCreateTime();
        if (createTime != null) {
            stmt.bindString(5, createTime);
        }

        String updateTime = entity.getUpdateTime();
        if (updateTime != null) {
            stmt.bindString(6, updateTime);
        }

        List<TBProduct> productList = entity.getProductList();
        if (productList != null) {
            // A null list leaves index 7 unbound and the column becomes NULL. Any non-null list,
            // including an empty one, is passed to the converter and stored as its string result.
            stmt.bindString(7, productListConverter.convertToDatabaseValue(productList));
        }
    }

    @Override
    protected final void bindValues(SQLiteStatement stmt, TBProductCategory entity) {
        stmt.clearBindings();

        String id = entity.getId();
        if (id != null) {
            stmt.bindString(1, id);
        }

        String typeName = entity.getTypeName();
        if (typeName != null) {
            stmt.bindString(2, typeName);
        }

        String companyId = entity.getCompanyId();
        if (companyId != null) {
            stmt.bindString(3, companyId);
        }
        stmt.bindLong(4, entity.getDel_flag());

        String createTime = entity.getCreateTime();
        if (createTime != null) {
            stmt.bindString(5, createTime);
        }

        String updateTime = entity.getUpdateTime();
        if (updateTime != null) {
            stmt.bindString(6, updateTime);
        }

        List<TBProduct> productList = entity.getProductList();
        if (productList != null) {
            stmt.bindString(7, productListConverter.convertToDatabaseValue(productList));
        }
    }

    @Override
    public String readKey(Cursor cursor, int offset) {
        // Returns the id from the first column of this entity's slice of the cursor, or null if
        // that column is NULL.
        return cursor.isNull(offset + 0) ? null : cursor.getString(offset + 0);
    }

    @Override
    public TBProductCategory readEntity(Cursor cursor, int offset) {
        TBProductCategory entity = new TBProductCategory();
        readEntity(cursor, entity, offset);
        return entity;
    }

    @Override
    public void readEntity(Cursor cursor, TBProductCategory entity, int offset) {
        // Each field reads offset plus its ordinal; for example, with offset 0, DEL_FLAG is read
        // from column 3.
        entity.setId(cursor.isNull(offset + 0) ? null : cursor.getString(offset + 0));
        entity.setTypeName(cursor.isNull(offset + 1) ? null : cursor.getString(offset + 1));
        entity.setCompanyId(cursor.isNull(offset + 2) ? null : cursor.getString(offset + 2));
        entity.setDel_flag(cursor.getInt(offset + 3));
        entity.setCreateTime(cursor.isNull(offset + 4) ? null : cursor.getString(offset + 4));
        entity.setUpdateTime(cursor.isNull(offset + 5) ? null : cursor.getString(offset + 5));
        // The null check runs before the converter, so the converter only ever receives non-null
        // text, and a NULL column restores a null list.
        entity.setProductList(cursor.isNull(offset + 6) ? null : productListConverter.convertToEntityProperty(cursor.getString(offset + 6)));
     }

    @Override
    protected final String updateKeyAfterInsert(TBProductCategory entity, long rowId) {
        // The primary key is the entity's string id, so the rowId from the insert is ignored and
        // the id is returned unchanged.
        return entity.getId();
    }

    @Override
    public String getKey(TBProductCategory entity) {
        // Returns null for a null entity instead of throwing. hasKey, by contrast, dereferences
        // its argument.
        if(entity != null) {
            return entity.getId();
        } else {
            return null;
        }
    }

    @Override
    public boolean hasKey(TBProductCategory entity) {
        return entity.getId() != null;
    }

    @Override
    protected final boolean isEntityUpdateable() {
        return true;
    }

}
