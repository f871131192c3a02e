/*
 * Stores TBUser records in a single SQLite table through greenDAO, keyed by userId. Plain string
 * and int fields map straight onto columns. appUserInfo and registryAreaInfo pass through two
 * converter objects owned by the DAO, which turn each object into TEXT on write and back on read.
 * userType is a boxed Integer, so unlike the primitive province, city and prefecture it may be
 * null, and its column allows NULL. createTable, both bindValues overloads and readEntity share
 * the column order 0 to 11 fixed by Properties.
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
 * DAO for table "TBUSER".
*/
public class TBUserDao extends AbstractDao<TBUser, String> {

    public static final String TABLENAME = "TBUSER";

    /**
     * Properties of entity TBUser.<br/>
     * Can be used for QueryBuilder and for referencing column names.
     */
    public static class Properties {
        /**
         * The primary key is userId rather than a column called ID, so every key method here reads
         * getUserId.
         */
        public final static Property UserId = new Property(0, String.class, "userId", true, "USER_ID");
        public final static Property UserName = new Property(1, String.class, "userName", false, "USER_NAME");
        public final static Property Phone = new Property(2, String.class, "phone", false, "PHONE");
        public final static Property Email = new Property(3, String.class, "email", false, "EMAIL");
        /**
         * Declaring Integer.class instead of int.class is what makes USER_TYPE nullable: its
         * column has no NOT NULL, and both bind and read check for null.
         */
        public final static Property UserType = new Property(4, Integer.class, "userType", false, "USER_TYPE");
        /**
         * province, city and prefecture are primitive ints, so their columns are NOT NULL and are
         * always bound.
         */
        public final static Property Province = new Property(5, int.class, "province", false, "PROVINCE");
        public final static Property City = new Property(6, int.class, "city", false, "CITY");
        public final static Property Prefecture = new Property(7, int.class, "prefecture", false, "PREFECTURE");
        /**
         * appUserInfo and registryAreaInfo are objects stored in TEXT columns through the
         * converters below, not through a table of their own.
         */
        public final static Property AppUserInfo = new Property(8, AppUserInfo.class, "appUserInfo", false, "APP_USER_INFO");
        public final static Property RegistryAreaInfo = new Property(9, RegistryAreaInfo.class, "registryAreaInfo", false, "REGISTRY_AREA_INFO");
        public final static Property Token = new Property(10, String.class, "token", false, "TOKEN");
        public final static Property RefreshToken = new Property(11, String.class, "refreshToken", false, "REFRESH_TOKEN");
    }

    /**
     * Each object-typed column has its own converter instance, created once per DAO and shared by
     * binding and reading.
     */
    private final TBUser.AppUserInfoConverter appUserInfoConverter = new TBUser.AppUserInfoConverter();
    private final TBUser.RegistryAreaInfoConverter registryAreaInfoConverter = new TBUser.RegistryAreaInfoConverter();

    public TBUserDao(DaoConfig config) {
        super(config);
    }

    public TBUserDao(DaoConfig config, DaoSession daoSession) {
        super(config, daoSession);
    }

    /** Creates the underlying database table. */
    public static void createTable(Database db, boolean ifNotExists) {
        // ifNotExists adds IF NOT EXISTS, so repeated schema creation does nothing instead of
        // failing.
        String constraint = ifNotExists? "IF NOT EXISTS ": "";
        db.execSQL("CREATE TABLE " + constraint + "\"TBUSER\" (" + //
                "\"USER_ID\" TEXT PRIMARY KEY NOT NULL ," + // 0: userId
                "\"USER_NAME\" TEXT ," + // 1: userName
                "\"PHONE\" TEXT ," + // 2: phone
                "\"EMAIL\" TEXT ," + // 3: email
                "\"USER_TYPE\" INTEGER ," + // 4: userType
                "\"PROVINCE\" INTEGER NOT NULL ," + // 5: province
                "\"CITY\" INTEGER NOT NULL ," + // 6: city
                "\"PREFECTURE\" INTEGER NOT NULL ," + // 7: prefecture
                "\"APP_USER_INFO\" TEXT ," + // 8: appUserInfo
                "\"REGISTRY_AREA_INFO\" TEXT ," + // 9: registryAreaInfo
                "\"TOKEN\" TEXT ," + // 10: token
                "\"REFRESH_TOKEN\" TEXT);"); // 11: refreshToken
    }

    /** Drops the underlying database table. */
    public static void dropTable(Database db, boolean ifExists) {
        // The IF EXISTS clause is added only when requested; without it, dropping an absent table
        // is an SQL error.
        String sql = "DROP TABLE " + (ifExists ? "IF EXISTS " : "") + "\"TBUSER\"";
        db.execSQL(sql);
    }

    @Override
    protected final void bindValues(DatabaseStatement stmt, TBUser entity) {
        // The statement is cleared first so that every null field skipped below, such as an absent
        // email or token, is written as NULL rather than as a value left from an earlier bind.
        stmt.clearBindings();

        String userId = entity.getUserId();
        if (userId != null) {
            stmt.bindString(1, userId);
        }

        String userName = entity.getUserName();
        if (userName != null) {
            stmt.bindString(2, userName);
        }

        String phone = entity.getPhone();
        if (phone != null) {
            stmt.bindString(3, phone);
        }

        String email = entity.getEmail();
        if (email != null) {
            stmt.bindString(4, email);
        }

        Integer userType = entity.getUserType();
        if (userType != null) {
            // A non-null userType is unboxed and bound as a long at index 5. A null leaves the
            // index unbound, so USER_TYPE becomes NULL.
            stmt.bindLong(5, userType);
        }
        // Always bound, with no null check, because these getters return primitive ints.
        stmt.bindLong(6, entity.getProvince());
        stmt.bindLong(7, entity.getCity());
        stmt.bindLong(8, entity.getPrefecture());

        AppUserInfo appUserInfo = entity.getAppUserInfo();
        if (appUserInfo != null) {
            // The converter is called only when the object is present. A null appUserInfo is
            // stored as NULL and comes back as null without any conversion.
            stmt.bindString(9, appUserInfoConverter.convertToDatabaseValue(appUserInfo));
        }

        RegistryAreaInfo registryAreaInfo = entity.getRegistryAreaInfo();
        if (registryAreaInfo != null) {
            // Uses a separate converter from appUserInfo, even though both columns are TEXT.
            stmt.bindString(10, registryAreaInfoConverter.convertToDatabaseValue(registryAreaInfo));
        }

        String token = entity.getToken();
        if (token != null) {
            // Tokens are plain strings and are stored exactly as the entity holds them.
            stmt.bindString(11, token);
        }

        String refreshToken = entity.getRefreshToken();
        if (refreshToken != null) {
            stmt.bindString(12, refreshToken);
        }
    }

    @Override
    protected final void bindValues(SQLiteStatement stmt, TBUser entity) {
        stmt.clearBindings();

        String userId = entity.getUserId();
        if (userId != null) {
            stmt.bindString(1, userId);
        }

        String userName = entity.getUserName();
        if (userName != null) {
            stmt.bindString(2, userName);
        }

        String phone = entity.getPhone();
        if (phone != null) {
            stmt.bindString(3, phone);
        }

        String email = entity.getEmail();
        if (email != null) {
            stmt.bindString(4, email);
        }

        Integer userType = entity.getUserType();
        if (userType != null) {
            stmt.bindLong(5, userType);
        }
        stmt.bindLong(6, entity.getProvince());
        stmt.bindLong(7, entity.getCity());
        stmt.bindLong(8, entity.getPrefecture());

        AppUserInfo appUserInfo = entity.getAppUserInfo();
        if (appUserInfo != null) {
            stmt.bindString(9, appUserInfoConverter.convertToDatabaseValue(appUserInfo));
        }

        RegistryAreaInfo registryAreaInfo = entity.getRegistryAreaInfo();
        if (registryAreaInfo != null) {
            stmt.bindString(10, registryAreaInfoConverter.convertToDatabaseValue(registryAreaInfo));
        }

        String token = entity.getToken();
        if (token != null) {
            stmt.bindString(11, token);
        }

        String refreshToken = entity.getRefreshToken();
        if (refreshToken != null) {
            stmt.bindString(12, refreshToken);
        }
    }

    @Override
    public String readKey(Cursor cursor, int offset) {
        // Reads userId from the first column of this entity's slice of the cursor and returns null
        // for a NULL value.
        return cursor.isNull(offset + 0) ? null : cursor.getString(offset + 0);
    }

    @Override
    public TBUser readEntity(Cursor cursor, int offset) {
        // Builds an empty TBUser and fills it through the three-argument readEntity, so all column
        // mapping lives in one place.
        TBUser entity = new TBUser();
        readEntity(cursor, entity, offset);
        return entity;
    }

    @Override
    public void readEntity(Cursor cursor, TBUser entity, int offset) {
        // Each field reads offset plus its Properties ordinal; for example, with offset 2,
        // USER_TYPE is read from column 6 and REFRESH_TOKEN from column 13.
        entity.setUserId(cursor.isNull(offset + 0) ? null : cursor.getString(offset + 0));
        entity.setUserName(cursor.isNull(offset + 1) ? null : cursor.getString(offset + 1));
        entity.setPhone(cursor.isNull(offset + 2) ? null : cursor.getString(offset + 2));
        entity.setEmail(cursor.isNull(offset + 3) ? null : cursor.getString(offset + 3));
        // The isNull check runs before getInt so that a NULL USER_TYPE becomes a null Integer
        // rather than a number.
        entity.setUserType(cursor.isNull(offset + 4) ? null : cursor.getInt(offset + 4));
        // No null check is made here because these three columns are declared NOT NULL.
        entity.setProvince(cursor.getInt(offset + 5));
        entity.setCity(cursor.getInt(offset + 6));
        entity.setPrefecture(cursor.getInt(offset + 7));
        // Text is handed to a converter only when the column is not NULL. Otherwise the property
        // is set to null directly.
        entity.setAppUserInfo(cursor.isNull(offset + 8) ? null : appUserInfoConverter.convertToEntityProperty(cursor.getString(offset + 8)));
        entity.setRegistryAreaInfo(cursor.isNull(offset + 9) ? null : registryAreaInfoConverter.convertToEntityProperty(cursor.getString(offset + 9)));
        entity.setToken(cursor.isNull(offset + 10) ? null : cursor.getString(offset + 10));
        entity.setRefreshToken(cursor.isNull(offset + 11) ? null : cursor.getString(offset + 11));
     }

    @Override
    protected final String updateKeyAfterInsert(TBUser entity, long rowId) {
        // Returns the caller-supplied userId, because the SQLite rowId is not this table's key.
        return entity.getUserId();
    }

    @Override
    public String getKey(TBUser entity) {
        // A null entity produces a null key instead of an exception. hasKey below requires a
        // non-null entity.
        if(entity != null) {
            return entity.getUserId();
        } else {
            return null;
        }
    }

    @Override
    public boolean hasKey(TBUser entity) {
        return entity.getUserId() != null;
    }

    @Override
    protected final boolean isEntityUpdateable() {
        return true;
    }

}
