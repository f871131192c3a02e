/*
 * Carries one body-composition measurement together with its owner's profile and the derived
 * scores. Gson maps it from JSON, and it moves between Android components as a Parcelable. Several
 * fields carry @SerializedName, so their JSON key differs from the Java name used by the getters,
 * the Parcel order and toString. writeToParcel and the Parcel constructor share a 27-value order.
 * The all-args constructor takes saveId first, then the other fields in declaration order.
 */
package com.velrivik.tsmart.cloud.entity.toilet;

import android.os.Parcel;
import android.os.Parcelable;

import com.google.gson.annotations.SerializedName;

public class HealthReport implements Parcelable {


    private String id; //设备ID

    /**
     * Gson reads and writes this under the JSON key sex; everywhere else in the class it is
     * gender.
     */
    @SerializedName("sex")
    private int gender; // 性别:1男,2女

    private int length; // 身高(cm)

    private float weight; // 体重(kg)

    private int age; // 年龄 (岁)

    private String nickName; // 昵称

    /**
     * Kept as text in the documented pattern; nothing here parses or validates it, so a malformed
     * time passes through unchanged.
     */
    private String measureTime; // 测量时间:yyyy-MM-dd HH:mm:ss

    private String createTime; //创建时间

    private int healthScore; //综合得分

    /**
     * Gson maps this from the JSON key heart.
     */
    @SerializedName("heart")
    private int heartRate; //心率次/分

    /**
     * Stored as received, not computed from weight and length. For weight 70 and length 175 the
     * formula kg/m² gives about 22.9, but this class keeps whatever value it is given, even one
     * that disagrees.
     */
    private float bmi; // 身体质量指数

    /**
     * Gson maps this from the JSON key bodyFat.
     */
    @SerializedName("bodyFat")
    private float bodyFatRate; //体脂率%

    private float muscle; // 肌肉总量(kg)

    /**
     * Gson maps this from the JSON key bodyWater.
     */
    @SerializedName("bodyWater")
    private float bodyWaterRate; //身体水分%

    /**
     * The annotation repeats the field name, so the JSON key stays boneSalts even if the Java
     * field is renamed.
     */
    @SerializedName("boneSalts")
    private float boneSalts; // 骨盐量(kg)

    /**
     * Gson maps this from the JSON key protein.
     */
    @SerializedName("protein")
    private float proteinRate; //蛋白质率%

    /**
     * Gson maps this from the JSON key metabolic.
     */
    @SerializedName("metabolic")
    private float basalMetabolicRate; // 基础代谢率(Kcal)

    /**
     * Gson maps this from the JSON key visceraFat.
     */
    @SerializedName("visceraFat")
    private float innerFatLevel; //内脏脂肪等级

    /**
     * Declared float, and no rounding is applied anywhere in this class, so a fractional value is
     * stored and parcelled as is.
     */
    private float bodyAge; // 身体年龄 (18 - 99岁)(小数点后舍弃)

    private float resField1; // 预留字段1

    private float resField2; // 预留字段2

    private float resField3; // 预留字段3

    private float resField4; // 预留字段4

    private String userId; // 所属用户ID

    private int source; // 数据来源:0综合体脂秤,1人体成分分析仪,2手机端自测

    private int weekNum;

    /**
     * A boxed Long so it can be null. It is parcelled with writeValue rather than writeLong, and
     * toString leaves it out.
     */
    private Long saveId;

    /**
     * Sets only the device id; every number stays 0 and every other reference, saveId included,
     * stays null.
     */
    public HealthReport(String id) {
        this.id = id;
    }

    /**
     * Leaves every number at 0 and every String and saveId null until setters or Gson fill them.
     */
    public HealthReport() {
    }

    public String getId() {
        return id;
    }

    public void setId(String id) {
        this.id = id;
    }

    public int getGender() {
        return gender;
    }

    public void setGender(int gender) {
        this.gender = gender;
    }

    public String getMeasureTime() {
        return measureTime;
    }

    public void setMeasureTime(String measureTime) {
        this.measureTime = measureTime;
    }

    public int getHealthScore() {
        return healthScore;
    }

    public void setHealthScore(int healthScore) {
        this.healthScore = healthScore;
    }

    public int getHeartRate() {
        return heartRate;
    }

    public void setHeartRate(int heartRate) {
        this.heartRate = heartRate;
    }

    public float getBmi() {
        return bmi;
    }

    public void setBmi(float bmi) {
        this.bmi = bmi;
    }

    public float getBodyFatRate() {
        return bodyFatRate;
    }

    public void setBodyFatRate(float bodyFatRate) {
        this.bodyFatRate = bodyFatRate;
    }

    public float getMuscle() {
        return muscle;
    }

    public void setMuscle(float muscle) {
        this.muscle = muscle;
    }

    public float getBodyWaterRate() {
        return bodyWaterRate;
    }

    public void setBodyWaterRate(float bodyWaterRate) {
        this.bodyWaterRate = bodyWaterRate;
    }

    public float getBoneSalts() {
        return boneSalts;
    }

    public void setBoneSalts(float boneSalts) {
        this.boneSalts = boneSalts;
    }

    public float getProteinRate() {
        return proteinRate;
    }

    public void setProteinRate(float proteinRate) {
        this.proteinRate = proteinRate;
    }

    public float getBasalMetabolicRate() {
        return basalMetabolicRate;
    }

    public void setBasalMetabolicRate(float basalMetabolicRate) {
        this.basalMetabolicRate = basalMetabolicRate;
    }

    public float getInnerFatLevel() {
        return innerFatLevel;
    }

    public void setInnerFatLevel(float innerFatLevel) {
        this.innerFatLevel = innerFatLevel;
    }

    public float getBodyAge() {
        return bodyAge;
    }

    public void setBodyAge(float bodyAge) {
        this.bodyAge = bodyAge;
    }

    public int getLength() {
        return length;
    }

    public void setLength(int length) {
        this.length = length;
    }

    public float getWeight() {
        return weight;
    }

    public void setWeight(float weight) {
        this.weight = weight;
    }

    public int getAge() {
        return age;
    }

    public void setAge(int age) {
        this.age = age;
    }

    public String getNickName() {
        return nickName;
    }

    public void setNickName(String nickName) {
        this.nickName = nickName;
    }

    public String getCreateTime() {
        return createTime;
    }

    public void setCreateTime(String createTime) {
        this.createTime = createTime;
    }

    public float getResField1() {
        return resField1;
    }

    public void setResField1(float resField1) {
        this.resField1 = resField1;
    }

    public float getResField2() {
        return resField2;
    }

    public void setResField2(float resField2) {
        this.resField2 = resField2;
    }

    public float getResField3() {
        return resField3;
    }

    public void setResField3(float resField3) {
        this.resField3 = resField3;
    }

    public float getResField4() {
        return resField4;
    }

    public void setResField4(float resField4) {
        this.resField4 = resField4;
    }

    public String getUserId() {
        return userId;
    }

    public void setUserId(String userId) {
        this.userId = userId;
    }

    public int getSource() {
        return source;
    }

    public void setSource(int source) {
        this.source = source;
    }

    public int getWeekNum() {
        return weekNum;
    }

    public void setWeekNum(int weekNum) {
        this.weekNum = weekNum;
    }

    @Override
    public int describeContents() {
        return 0;
    }

    @Override
    public void writeToParcel(Parcel dest, int flags) {
        // Values go out in field declaration order with saveId last. The Parcel constructor reads
        // the same types in the same sequence, so inserting a field in one method and not the
        // other misreads every value after it.
        dest.writeString(this.id);
        dest.writeInt(this.gender);
        dest.writeInt(this.length);
        dest.writeFloat(this.weight);
        dest.writeInt(this.age);
        dest.writeString(this.nickName);
        dest.writeString(this.measureTime);
        dest.writeString(this.createTime);
        dest.writeInt(this.healthScore);
        dest.writeInt(this.heartRate);
        dest.writeFloat(this.bmi);
        dest.writeFloat(this.bodyFatRate);
        dest.writeFloat(this.muscle);
        dest.writeFloat(this.bodyWaterRate);
        dest.writeFloat(this.boneSalts);
        dest.writeFloat(this.proteinRate);
        dest.writeFloat(this.basalMetabolicRate);
        dest.writeFloat(this.innerFatLevel);
        dest.writeFloat(this.bodyAge);
        dest.writeFloat(this.resField1);
        dest.writeFloat(this.resField2);
        dest.writeFloat(this.resField3);
        dest.writeFloat(this.resField4);
        dest.writeString(this.userId);
        dest.writeInt(this.source);
        dest.writeInt(this.weekNum);
        // writeValue writes a type tag ahead of the value and accepts null, which writeLong
        // cannot, so the reader must use readValue here.
        dest.writeValue(this.saveId);
    }

    /**
     * Rebuilds a report written by writeToParcel, with one read per write in the same order and of
     * the same type.
     */
    protected HealthReport(Parcel in) {
        this.id = in.readString();
        this.gender = in.readInt();
        this.length = in.readInt();
        this.weight = in.readFloat();
        this.age = in.readInt();
        this.nickName = in.readString();
        this.measureTime = in.readString();
        this.createTime = in.readString();
        this.healthScore = in.readInt();
        this.heartRate = in.readInt();
        this.bmi = in.readFloat();
        this.bodyFatRate = in.readFloat();
        this.muscle = in.readFloat();
        this.bodyWaterRate = in.readFloat();
        this.boneSalts = in.readFloat();
        this.proteinRate = in.readFloat();
        this.basalMetabolicRate = in.readFloat();
        this.innerFatLevel = in.readFloat();
        this.bodyAge = in.readFloat();
        this.resField1 = in.readFloat();
        this.resField2 = in.readFloat();
        this.resField3 = in.readFloat();
        this.resField4 = in.readFloat();
        this.userId = in.readString();
        this.source = in.readInt();
        this.weekNum = in.readInt();
        // readValue returns Object, so the cast relies on writeValue having stored a Long or null;
        // a null saveId comes back as null rather than 0.
        this.saveId = (Long) in.readValue(Long.class.getClassLoader());
    }

    /**
     * Android calls createFromParcel to unmarshal a HealthReport through the protected
     * constructor, and newArray when it needs a typed array.
     */
    public static final Creator<HealthReport> CREATOR = new Creator<HealthReport>() {
        @Override
        public HealthReport createFromParcel(Parcel source) {
            return new HealthReport(source);
        }

        @Override
        public HealthReport[] newArray(int size) {
            return new HealthReport[size];
        }
    };

    /**
     * Takes saveId first and then the other 26 fields in declaration order. Many neighbouring
     * parameters share the type float, so swapped arguments still compile; match positions against
     * the field list, for example bmi comes after heartRate and before bodyFatRate.
     */
    public HealthReport(Long saveId, String id, int gender, int length, float weight, int age, String nickName,
                        String measureTime, String createTime, int healthScore, int heartRate, float bmi, float bodyFatRate,
                        float muscle, float bodyWaterRate, float boneSalts, float proteinRate, float basalMetabolicRate,
                        float innerFatLevel, float bodyAge, float resField1, float resField2, float resField3,
                        float resField4, String userId, int source, int weekNum) {
        this.saveId = saveId;
        this.id = id;
        this.gender = gender;
        this.length = length;
        this.weight = weight;
        this.age = age;
        this.nickName = nickName;
        this.measureTime = measureTime;
        this.createTime = createTime;
        this.healthScore = healthScore;
        this.heartRate = heartRate;
        this.bmi = bmi;
        this.bodyFatRate = bodyFatRate;
        this.muscle = muscle;
        this.bodyWaterRate = bodyWaterRate;
        this.boneSalts = boneSalts;
        this.proteinRate = proteinRate;
        this.basalMetabolicRate = basalMetabolicRate;
        this.innerFatLevel = innerFatLevel;
        this.bodyAge = bodyAge;
        this.resField1 = resField1;
        this.resField2 = resField2;
        this.resField3 = resField3;
        this.resField4 = resField4;
        this.userId = userId;
        this.source = source;
        this.weekNum = weekNum;
    }

    @Override
    public String toString() {
        // Prints 26 of the 27 fields and omits saveId; id, measureTime, createTime and userId are
        // wrapped in single quotes, so a null id shows as id='null'.
        return "HealthReport{" +
               "id='" + id + '\'' +
               ", gender=" + gender +
               ", length=" + length +
               ", weight=" + weight +
               ", age=" + age +
               ", nickName=" + nickName +
               ", measureTime='" + measureTime + '\'' +
               ", createTime='" + createTime + '\'' +
               ", healthScore=" + healthScore +
               ", heartRate=" + heartRate +
               ", bmi=" + bmi +
               ", bodyFatRate=" + bodyFatRate +
               ", muscle=" + muscle +
               ", bodyWaterRate=" + bodyWaterRate +
               ", boneSalts=" + boneSalts +
               ", proteinRate=" + proteinRate +
               ", basalMetabolicRate=" + basalMetabolicRate +
               ", innerFatLevel=" + innerFatLevel +
               ", bodyAge=" + bodyAge +
               ", resField1=" + resField1 +
               ", resField2=" + resField2 +
               ", resField3=" + resField3 +
               ", resField4=" + resField4 +
               ", userId='" + userId + '\'' +
               ", source=" + source +
               ", weekNum=" + weekNum +
               '}';
    }

    /**
     * Returns null until saveId is set by the setter, the all-args constructor or a parcel read,
     * so unboxing it to a long would throw NullPointerException.
     */
    public Long getSaveId() {
        return saveId;
    }

    public void setSaveId(Long saveId) {
        this.saveId = saveId;
    }

}
