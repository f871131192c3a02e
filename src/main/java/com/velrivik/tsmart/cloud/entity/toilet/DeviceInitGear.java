/*
 * Holds one user's preset settings for the toilet as small integer codes and moves them between
 * Android components as a Parcelable. The settings cover water and air temperature, water
 * pressure, nozzle position, wash and dry durations, seat temperature, massage and night light.
 * Objects built with the no-arg constructor start from the field initializers. The Parcel
 * constructor overwrites every field instead. writeToParcel and that constructor share one field
 * order, and toString renders every field as text.
 */
package com.velrivik.tsmart.cloud.entity.toilet;

import android.os.Parcel;
import android.os.Parcelable;

public class DeviceInitGear implements Parcelable {

    /**
     * Five gear codes numbered from zero, so gear 1 is stored as 0 and gear 5 as 4; for example,
     * the third gear is GEAR_3 = 2.
     */
    public static final int GEAR_1 = 0;
    public static final int GEAR_2 = 1;
    public static final int GEAR_3 = 2;
    public static final int GEAR_4 = 3;
    public static final int GEAR_5 = 4;

    /**
     * Starts at 1 rather than 0, but only for objects made with the no-arg constructor; a
     * parcelled object takes whatever id was written.
     */
    private long id = 1;

    /**
     * Written with writeString, so a null userId survives a parcel round trip as null.
     */
    private String userId;//用户ID

    /**
     * 洗浴水温    0为常温1为低温2为中温3为高温
     */
    private int waterTemperature = 0;

    /**
     * 风机加热风温	0为常温,1为低温,2为中温,3为高温
     */
    private int windTemperature = 0;

    /**
     * 洗浴水压	0为低压,1为正常水压,2为高压
     */
    private int waterPressure = 0;

    /**
     * 喷杆位置	0为中喷位1为前喷位2为后喷位
     */
    private int pipePosition = 0;

    /**
     * 清洗工作时长
     */
    private int cleanWorkTime = 1;

    /**
     * 烘干工作时长
     */
    private int dryWorkTime = 4;

    /**
     * 座圈温度	0为常温,1为低温,2为高温
     */
    private int seatTemperature = 0;

    /**
     * 洗浴按摩水压	0为低压,1为中压,2为高压
     */
    private int waterPressureMassage = 0;

    /**
     * 洗浴移动按摩	0为开启,1为关闭
     */
    private int moveMassage = 0;

    /**
     * 夜灯模式	0为关闭,1为端盖呼吸,2为座圈常亮,3为端盖常亮
     */
    private int nightLightModel = 0;

    /**
     * Leaves every field at its initializer: id 1, cleanWorkTime 1, dryWorkTime 4, 0 for every
     * other int, and userId null.
     */
    public DeviceInitGear() {
    }

    public long getId() {
        return id;
    }

    public void setId(long id) {
        this.id = id;
    }

    public String getUserId() {
        return userId;
    }

    public void setUserId(String userId) {
        this.userId = userId;
    }

    public int getWaterTemperature() {
        return waterTemperature;
    }

    /**
     * Like every setter here, stores the value as given without checking it against the codes
     * documented on the field.
     */
    public void setWaterTemperature(int waterTemperature) {
        this.waterTemperature = waterTemperature;
    }

    public int getWindTemperature() {
        return windTemperature;
    }

    public void setWindTemperature(int windTemperature) {
        this.windTemperature = windTemperature;
    }

    public int getWaterPressure() {
        return waterPressure;
    }

    public void setWaterPressure(int waterPressure) {
        this.waterPressure = waterPressure;
    }

    public int getPipePosition() {
        return pipePosition;
    }

    public void setPipePosition(int pipePosition) {
        this.pipePosition = pipePosition;
    }

    public int getCleanWorkTime() {
        return cleanWorkTime;
    }

    public void setCleanWorkTime(int cleanWorkTime) {
        this.cleanWorkTime = cleanWorkTime;
    }

    public int getDryWorkTime() {
        return dryWorkTime;
    }

    public void setDryWorkTime(int dryWorkTime) {
        this.dryWorkTime = dryWorkTime;
    }

    public int getSeatTemperature() {
        return seatTemperature;
    }

    public void setSeatTemperature(int seatTemperature) {
        this.seatTemperature = seatTemperature;
    }

    public int getWaterPressureMassage() {
        return waterPressureMassage;
    }

    public void setWaterPressureMassage(int waterPressureMassage) {
        this.waterPressureMassage = waterPressureMassage;
    }

    public int getMoveMassage() {
        return moveMassage;
    }

    public void setMoveMassage(int moveMassage) {
        this.moveMassage = moveMassage;
    }

    public int getNightLightModel() {
        return nightLightModel;
    }

    public void setNightLightModel(int nightLightModel) {
        this.nightLightModel = nightLightModel;
    }

    @Override
    public int describeContents() {
        return 0;
    }

    @Override
    public void writeToParcel(Parcel dest, int flags) {
        // Writes one long, one string and ten ints in declaration order. The Parcel constructor
        // must read the same types in the same sequence, because a Parcel carries no names and a
        // single mismatch shifts every later value.
        dest.writeLong(this.id);
        dest.writeString(this.userId);
        dest.writeInt(this.waterTemperature);
        dest.writeInt(this.windTemperature);
        dest.writeInt(this.waterPressure);
        dest.writeInt(this.pipePosition);
        dest.writeInt(this.cleanWorkTime);
        dest.writeInt(this.dryWorkTime);
        dest.writeInt(this.seatTemperature);
        dest.writeInt(this.waterPressureMassage);
        dest.writeInt(this.moveMassage);
        dest.writeInt(this.nightLightModel);
    }

    @Override
    public String toString() {
        // Quotes userId but prints the int codes raw, so a freshly built object shows id=1,
        // userId='null', cleanWorkTime=1, dryWorkTime=4 and zeros elsewhere.
        return "DeviceInitGear{" +
               "id=" + id +
               ", userId='" + userId + '\'' +
               ", waterTemperature=" + waterTemperature +
               ", windTemperature=" + windTemperature +
               ", waterPressure=" + waterPressure +
               ", pipePosition=" + pipePosition +
               ", cleanWorkTime=" + cleanWorkTime +
               ", dryWorkTime=" + dryWorkTime +
               ", seatTemperature=" + seatTemperature +
               ", waterPressureMassage=" + waterPressureMassage +
               ", moveMassage=" + moveMassage +
               ", nightLightModel=" + nightLightModel +
               '}';
    }

    /**
     * Field initializers run before this body, but each field is then overwritten from the Parcel,
     * so the defaults of 1 and 4 never survive here.
     */
    protected DeviceInitGear(Parcel in) {
        this.id = in.readLong();
        this.userId = in.readString();
        this.waterTemperature = in.readInt();
        this.windTemperature = in.readInt();
        this.waterPressure = in.readInt();
        this.pipePosition = in.readInt();
        this.cleanWorkTime = in.readInt();
        this.dryWorkTime = in.readInt();
        this.seatTemperature = in.readInt();
        this.waterPressureMassage = in.readInt();
        this.moveMassage = in.readInt();
        this.nightLightModel = in.readInt();
    }

    /**
     * Android calls createFromParcel to unmarshal a DeviceInitGear, which delegates to the
     * protected constructor, and calls newArray when it needs a typed array.
     */
    public static final Creator<DeviceInitGear> CREATOR = new Creator<DeviceInitGear>() {
        @Override
        public DeviceInitGear createFromParcel(Parcel source) {
            return new DeviceInitGear(source);
        }

        @Override
        public DeviceInitGear[] newArray(int size) {
            return new DeviceInitGear[size];
        }
    };
}
