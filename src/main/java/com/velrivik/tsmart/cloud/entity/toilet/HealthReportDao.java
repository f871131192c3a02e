/*
 * Maps HealthReport objects to rows of the HEALTH_REPORT SQLite table through greenDAO's
 * AbstractDao, keyed by a Long stored in the _id column. The field order is fixed in four places
 * that must agree: the ordinals in Properties, the column list in createTable, the statement slots
 * in both bindValues methods (ordinal + 1) and the cursor positions in both readEntity methods
 * (offset + ordinal). Adding, removing or moving a field therefore means changing all of them
 * together. After an insert, updateKeyAfterInsert writes the new row id back into the entity's
 * saveId, so later updates and deletes can find the row.
 */
package com.velrivik.tsmart.cloud.entity.toilet;

import android.database.Cursor;
import android.database.sqlite.SQLiteStatement;

import com.velrivik.tsmart.cloud.entity.DaoSession;

import org.greenrobot.greendao.AbstractDao;
import org.greenrobot.greendao.Property;
import org.greenrobot.greendao.database.Database;
import org.greenrobot.greendao.database.DatabaseStatement;
import org.greenrobot.greendao.internal.DaoConfig;

/**
 * DAO for table "HEALTH_REPORT".
*/
public class HealthReportDao extends AbstractDao<HealthReport, Long> {

    /**
     * Same table name that createTable and dropTable put into their SQL.
     */
    public static final String TABLENAME = "HEALTH_REPORT";

    /**
     * Properties of entity HealthReport.<br/>
     * Can be used for QueryBuilder and for referencing column names.
    */
    public static class Properties {
        /**
         * Ordinal 0 is the only property flagged as primary key (the true argument) and maps to
         * column _id; every other property passes false. Each ordinal equals the column position
         * used by readKey and readEntity, so the first number here must not be changed on its own.
         */
        public final static Property SaveId = new Property(0, Long.class, "saveId", true, "_id");
        /**
         * A nullable text column separate from the numeric key saveId; readEntity checks it for
         * NULL before reading.
         */
        public final static Property Id = new Property(1, String.class, "id", false, "ID");
        public final static Property Gender = new Property(2, int.class, "gender", false, "GENDER");
        public final static Property Length = new Property(3, int.class, "length", false, "LENGTH");
        public final static Property Weight = new Property(4, float.class, "weight", false, "WEIGHT");
        public final static Property Age = new Property(5, int.class, "age", false, "AGE");
        public final static Property NickName = new Property(6, String.class, "nickName", false, "NICK_NAME");
        public final static Property MeasureTime = new Property(7, String.class, "measureTime", false, "MEASURE_TIME");
        public final static Property CreateTime = new Property(8, String.class, "createTime", false, "CREATE_TIME");
        public final static Property HealthScore = new Property(9, int.class, "healthScore", false, "HEALTH_SCORE");
        public final static Property HeartRate = new Property(10, int.class, "heartRate", false, "HEART_RATE");
        public final static Property Bmi = new Property(11, float.class, "bmi", false, "BMI");
        public final static Property BodyFatRate = new Property(12, float.class, "bodyFatRate", false, "BODY_FAT_RATE");
        public final static Property Muscle = new Property(13, float.class, "muscle", false, "MUSCLE");
        public final static Property BodyWaterRate = new Property(14, float.class, "bodyWaterRate", false, "BODY_WATER_RATE");
        public final static Property BoneSalts = new Property(15, float.class,"boneSalts", false, "BONE_SALTS");
        public final static Property ProteinRate = new Property(16, float.class, "proteinRate", false, "PROTEIN_RATE");
        public final static Property BasalMetabolicRate = new Property(17, float.class, "basalMetabolicRate", false, "BASAL_METABOLIC_RATE");
        public final static Property InnerFatLevel = new Property(18, float.class, "innerFatLevel", false, "INNER_FAT_LEVEL");
        public final static Property BodyAge = new Property(19, float.class, "bodyAge", false, "BODY_AGE");
        /**
         * The four ResField columns are stored like every other float field: REAL NOT NULL, bound
         * with bindDouble and read back with getFloat.
         */
        public final static Property ResField1 = new Property(20, float.class, "resField1", false, "RES_FIELD1");
        public final static Property ResField2 = new Property(21, float.class, "resField2", false, "RES_FIELD2");
        public final static Property ResField3 = new Property(22, float.class, "resField3", false, "RES_FIELD3");
        public final static Property ResField4 = new Property(23, float.class, "resField4", false, "RES_FIELD4");
        /**
         * Nullable text column; bindValues leaves its slot 25 unbound when the value is null.
         */
        public final static Property UserId = new Property(24, String.class, "userId", false, "USER_ID");
        public final static Property Source = new Property(25, int.class, "source", false, "SOURCE");
        public final static Property WeekNum = new Property(26, int.class, "weekNum", false, "WEEK_NUM");
    }


    /**
     * Builds the DAO without a session.
     */
    public HealthReportDao(DaoConfig config) {
        super(config);
    }
    
    /**
     * Passes the owning DaoSession to the base class together with the table configuration.
     */
    public HealthReportDao(DaoConfig config, DaoSession daoSession) {
        super(config, daoSession);
    }

    /** Creates the underlying database table. */
    public static void createTable(Database db, boolean ifNotExists) {
        // With ifNotExists true the statement becomes "CREATE TABLE IF NOT EXISTS", so running it
        // on a database that already has the table does nothing instead of failing.
        String constraint = ifNotExists? "IF NOT EXISTS ": "";
        // Columns for primitive fields are NOT NULL, while the Long and String fields get nullable
        // columns; this split is why bindValues skips only the null object fields and readEntity
        // calls isNull only for them.
        db.execSQL("CREATE TABLE " + constraint + "\"HEALTH_REPORT\" (" +
                "\"_id\" INTEGER PRIMARY KEY AUTOINCREMENT ," + // 0: saveId
                "\"ID\" TEXT," + // 1: id
                "\"GENDER\" INTEGER NOT NULL ," + // 2: gender
                "\"LENGTH\" INTEGER NOT NULL ," + // 3: length
                "\"WEIGHT\" REAL NOT NULL ," + // 4: weight
                "\"AGE\" INTEGER NOT NULL ," + // 5: age
                "\"NICK_NAME\" TEXT," + // 6: nickName
                "\"MEASURE_TIME\" TEXT," + // 7: measureTime
                "\"CREATE_TIME\" TEXT," + // 8: createTime
                "\"HEALTH_SCORE\" INTEGER NOT NULL ," + // 9: healthScore
                "\"HEART_RATE\" INTEGER NOT NULL ," + // 10: heartRate
                "\"BMI\" REAL NOT NULL ," + // 11: bmi
                "\"BODY_FAT_RATE\" REAL NOT NULL ," + // 12: bodyFatRate
                "\"MUSCLE\" REAL NOT NULL ," + // 13: muscle
                "\"BODY_WATER_RATE\" REAL NOT NULL ," + // 14: bodyWaterRate
                "\"BONE_SALTS\" REAL NOT NULL ," + // 15: boneSalts
                "\"PROTEIN_RATE\" REAL NOT NULL ," + // 16: proteinRate
                "\"BASAL_METABOLIC_RATE\" REAL NOT NULL ," + // 17: basalMetabolicRate
                "\"INNER_FAT_LEVEL\" REAL NOT NULL ," + // 18: innerFatLevel
                "\"BODY_AGE\" REAL NOT NULL ," + // 19: bodyAge
                "\"RES_FIELD1\" REAL NOT NULL ," + // 20: resField1
                "\"RES_FIELD2\" REAL NOT NULL ," + // 21: resField2
                "\"RES_FIELD3\" REAL NOT NULL ," + // 22: resField3
                "\"RES_FIELD4\" REAL NOT NULL ," + // 23: resField4
                "\"USER_ID\" TEXT," + // 24: userId
                "\"SOURCE\" INTEGER NOT NULL ," + // 25: source
                "\"WEEK_NUM\" INTEGER NOT NULL );"); // 26: weekNum
    }

    /** Drops the underlying database table. */
    public static void dropTable(Database db, boolean ifExists) {
        // With ifExists true this gives DROP TABLE IF EXISTS "HEALTH_REPORT", which does not fail
        // when the table is missing.
        String sql = "DROP TABLE " + (ifExists ? "IF EXISTS " : "") + "\"HEALTH_REPORT\"";
        db.execSQL(sql);
    }

    /**
     * Writes one entity into a compiled statement. Slots are 1-based, so each field goes to its
     * ordinal + 1; for example Gender, ordinal 2, goes to slot 3, and WeekNum, ordinal 26, goes to
     * slot 27.
     */
    @Override
    protected final void bindValues(DatabaseStatement stmt, HealthReport entity) {
        // Clearing first means a null field that is skipped below ends up as NULL. Without it, a
        // reused statement would keep the value bound for the previous entity in that slot.
        stmt.clearBindings();
 
        // A null saveId leaves slot 1 as NULL, so on insert SQLite assigns the next AUTOINCREMENT
        // key instead of using a caller-supplied one.
        Long saveId = entity.getSaveId();
        if (saveId != null) {
            stmt.bindLong(1, saveId);
        }
 
        String id = entity.getId();
        if (id != null) {
            stmt.bindString(2, id);
        }
        // int fields are widened to long by bindLong; readEntity narrows them back with getInt.
        stmt.bindLong(3, entity.getGender());
        stmt.bindLong(4, entity.getLength());
        // float fields are widened to double by bindDouble and read back with getFloat, so values
        // round-trip at float precision.
        stmt.bindDouble(5, entity.getWeight());
        stmt.bindLong(6, entity.getAge());
 
        String nickName = entity.getNickName();
        if (nickName != null) {
            stmt.bindString(7, nickName);
        }
 
        String measureTime = entity.getMeasureTime();
        if (measureTime != null) {
            stmt.bindString(8, measureTime);
        }
 
        String createTime = entity.getCreateTime();
        if (createTime != null) {
            stmt.bindString(9, createTime);
        }
        stmt.bindLong(10, entity.getHealthScore());
        stmt.bindLong(11, entity.getHeartRate());
        stmt.bindDouble(12, entity.getBmi());
        stmt.bindDouble(13, entity.getBodyFatRate());
        stmt.bindDouble(14, entity.getMuscle());
        stmt.bindDouble(15, entity.getBodyWaterRate());
        stmt.bindDouble(16, entity.getBoneSalts());
        stmt.bindDouble(17, entity.getProteinRate());
        stmt.bindDouble(18, entity.getBasalMetabolicRate());
        stmt.bindDouble(19, entity.getInnerFatLevel());
        stmt.bindDouble(20, entity.getBodyAge());
        stmt.bindDouble(21, entity.getResField1());
        stmt.bindDouble(22, entity.getResField2());
        stmt.bindDouble(23, entity.getResField3());
        stmt.bindDouble(24, entity.getResField4());
 
        String userId = entity.getUserId();
        if (userId != null) {
            stmt.bindString(25, userId);
        }
        stmt.bindLong(26, entity.getSource());
        stmt.bindLong(27, entity.getWeekNum());
    }

    /**
     * Same binding as the DatabaseStatement version, but for the Android SQLiteStatement type; any
     * change to slots or fields must be made in both methods.
     */
    @Override
    protected final void bindValues(SQLiteStatement stmt, HealthReport entity) {
        // Resets any values left from an earlier use of the statement, so skipped null fields bind
        // as NULL.
        stmt.clearBindings();
 
        Long saveId = entity.getSaveId();
        if (saveId != null) {
            stmt.bindLong(1, saveId);
        }
 
        String id = entity.getId();
        if (id != null) {
            stmt.bindString(2, id);
        }
        stmt.bindLong(3, entity.getGender());
        stmt.bindLong(4, entity.getLength());
        stmt.bindDouble(5, entity.getWeight());
        stmt.bindLong(6, entity.getAge());
 
        String nickName = entity.getNickName();
        if (nickName != null) {
            stmt.bindString(7, nickName);
        }
 
        String measureTime = entity.getMeasureTime();
        if (measureTime != null) {
            stmt.bindString(8, measureTime);
        }
 
        String createTime = entity.getCreateTime();
        if (createTime != null) {
            stmt.bindString(9, createTime);
        }
        stmt.bindLong(10, entity.getHealthScore());
        stmt.bindLong(11, entity.getHeartRate());
        stmt.bindDouble(12, entity.getBmi());
        stmt.bindDouble(13, entity.getBodyFatRate());
        stmt.bindDouble(14, entity.getMuscle());
        stmt.bindDouble(15, entity.getBodyWaterRate());
        stmt.bindDouble(16, entity.getBoneSalts());
        stmt.bindDouble(17, entity.getProteinRate());
        stmt.bindDouble(18, entity.getBasalMetabolicRate());
        stmt.bindDouble(19, entity.getInnerFatLevel());
        stmt.bindDouble(20, entity.getBodyAge());
        stmt.bindDouble(21, entity.getResField1());
        stmt.bindDouble(22, entity.getResField2());
        stmt.bindDouble(23, entity.getResField3());
        stmt.bindDouble(24, entity.getResField4());
 
        String userId = entity.getUserId();
        if (userId != null) {
            stmt.bindString(25, userId);
        }
        stmt.bindLong(26, entity.getSource());
        stmt.bindLong(27, entity.getWeekNum());
    }

    /**
     * Reads only the key column at offset + 0 and returns null when it is NULL. The offset lets
     * the entity's columns start later in a wider cursor row.
     */
    @Override
    public Long readKey(Cursor cursor, int offset) {
        return cursor.isNull(offset + 0) ? null : cursor.getLong(offset + 0);
    }    

    /** @inheritdoc */
    @Override
    public HealthReport readEntity(Cursor cursor, int offset) {
        // Arguments are passed by position, so their order must match HealthReport's constructor
        // exactly. Primitive columns are read without an isNull check because createTable declares
        // them NOT NULL.
        HealthReport entity = new HealthReport(
            cursor.isNull(offset + 0) ? null : cursor.getLong(offset + 0), // saveId
            cursor.isNull(offset + 1) ? null : cursor.getString(offset + 1), // id
            cursor.getInt(offset + 2), // gender
            cursor.getInt(offset + 3), // length
            cursor.getFloat(offset + 4), // weight
            cursor.getInt(offset + 5), // age
            cursor.isNull(offset + 6) ? null : cursor.getString(offset + 6), // nickName
            cursor.isNull(offset + 7) ? null : cursor.getString(offset + 7), // measureTime
            cursor.isNull(offset + 8) ? null : cursor.getString(offset + 8), // createTime
            cursor.getInt(offset + 9), // healthScore
            cursor.getInt(offset + 10), // heartRate
            cursor.getFloat(offset + 11), // bmi
            cursor.getFloat(offset + 12), // bodyFatRate
            cursor.getFloat(offset + 13), // muscle
            cursor.getFloat(offset + 14), // bodyWaterRate
            cursor.getFloat(offset + 15), // boneSalts
            cursor.getFloat(offset + 16), // proteinRate
            cursor.getFloat(offset + 17), // basalMetabolicRate
            cursor.getFloat(offset + 18), // innerFatLevel
            cursor.getFloat(offset + 19), // bodyAge
            cursor.getFloat(offset + 20), // resField1
            cursor.getFloat(offset + 21), // resField2
            cursor.getFloat(offset + 22), // resField3
            cursor.getFloat(offset + 23), // resField4
            cursor.isNull(offset + 24) ? null : cursor.getString(offset + 24), // userId
            cursor.getInt(offset + 25), // source
            cursor.getInt(offset + 26) // weekNum
        );
        return entity;
    }
     
    /** @inheritdoc */
    @Override
    public void readEntity(Cursor cursor, HealthReport entity, int offset) {
        // Fills an existing instance from the cursor instead of creating one, using the same
        // column positions as the constructor form above.
        entity.setSaveId(cursor.isNull(offset + 0) ? null : cursor.getLong(offset + 0));
        entity.setId(cursor.isNull(offset + 1) ? null : cursor.getString(offset + 1));
        entity.setGender(cursor.getInt(offset + 2));
        entity.setLength(cursor.getInt(offset + 3));
        entity.setWeight(cursor.getFloat(offset + 4));
        entity.setAge(cursor.getInt(offset + 5));
        entity.setNickName(cursor.isNull(offset + 6) ? null : cursor.getString(offset + 6));
        entity.setMeasureTime(cursor.isNull(offset + 7) ? null : cursor.getString(offset + 7));
        entity.setCreateTime(cursor.isNull(offset + 8) ? null : cursor.getString(offset + 8));
        entity.setHealthScore(cursor.getInt(offset + 9));
        entity.setHeartRate(cursor.getInt(offset + 10));
        entity.setBmi(cursor.getFloat(offset + 11));
        entity.setBodyFatRate(cursor.getFloat(offset + 12));
        entity.setMuscle(cursor.getFloat(offset + 13));
        entity.setBodyWaterRate(cursor.getFloat(offset + 14));
        entity.setBoneSalts(cursor.getFloat(offset + 15));
        entity.setProteinRate(cursor.getFloat(offset + 16));
        entity.setBasalMetabolicRate(cursor.getFloat(offset + 17));
        entity.setInnerFatLevel(cursor.getFloat(offset + 18));
        entity.setBodyAge(cursor.getFloat(offset + 19));
        entity.setResField1(cursor.getFloat(offset + 20));
        entity.setResField2(cursor.getFloat(offset + 21));
        entity.setResField3(cursor.getFloat(offset + 22));
        entity.setResField4(cursor.getFloat(offset + 23));
        entity.setUserId(cursor.isNull(offset + 24) ? null : cursor.getString(offset + 24));
        entity.setSource(cursor.getInt(offset + 25));
        entity.setWeekNum(cursor.getInt(offset + 26));
     }
    
    /** @inheritdoc */
    @Override
    protected final Long updateKeyAfterInsert(HealthReport entity, long rowId) {
        // Because _id is an INTEGER PRIMARY KEY, the row id returned by the insert is the _id
        // value itself; the first insert into an empty table gives 1, which is stored into saveId
        // and returned as the key.
        entity.setSaveId(rowId);
        return rowId;
    }
    
    /** @inheritdoc */
    @Override
    public Long getKey(HealthReport entity) {
        // Returns null for a null entity instead of throwing.
        if(entity != null) {
            return entity.getSaveId();
        } else {
            return null;
        }
    }

    /** @inheritdoc */
    @Override    
    public boolean hasKey(HealthReport entity) {
        // An entity counts as having a key once saveId is set, either by the caller or by
        // updateKeyAfterInsert after an insert.
        return entity.getSaveId() != null;
    }

    /** @inheritdoc */
    @Override
    protected final boolean isEntityUpdateable() {
        // Returning true lets the base class run update operations for this entity.
        return true;
    }
    
}
