/*
 * Holds a day number with three float values (weight, body fat, muscle) and can be written to and
 * rebuilt from an Android Parcel. writeToParcel and the Parcel constructor must handle the fields
 * in the same order, because a Parcel is read back strictly in sequence.
 */
package com.velrivik.tsmart.cloud.entity.toilet;

import android.os.Parcel;
import android.os.Parcelable;

public class HealthStatisticsSum implements Parcelable {

    private int day;

    private float weight;

    private float bodyFat;

    private float muscle;

    public int getDay() {
        return day;
    }

    public void setDay(int day) {
        this.day = day;
    }

    public float getWeight() {
        return weight;
    }

    public void setWeight(float weight) {
        this.weight = weight;
    }

    public float getBodyFat() {
        return bodyFat;
    }

    public void setBodyFat(float bodyFat) {
        this.bodyFat = bodyFat;
    }

    public float getMuscle() {
        return muscle;
    }

    public void setMuscle(float muscle) {
        this.muscle = muscle;
    }

    @Override
    public String toString() {
        return "HealthStatisticsSum{" +
                "day=" + day +
                ", weight=" + weight +
                ", bodyFat=" + bodyFat +
                ", muscle=" + muscle +
                '}';
    }

    @Override
    public int describeContents() {
        // Returns 0 because only an int and floats are written and no file descriptors are
        // included.
        return 0;
    }

    @Override
    public void writeToParcel(Parcel dest, int flags) {
        // Write order day, weight, bodyFat, muscle; the Parcel constructor reads in exactly this
        // order.
        dest.writeInt(this.day);
        dest.writeFloat(this.weight);
        dest.writeFloat(this.bodyFat);
        dest.writeFloat(this.muscle);
    }

    public HealthStatisticsSum() {
    }

    /**
     * Reads fields in the order writeToParcel wrote them; swapping two float reads would silently
     * exchange their values.
     */
    protected HealthStatisticsSum(Parcel in) {
        this.day = in.readInt();
        this.weight = in.readFloat();
        this.bodyFat = in.readFloat();
        this.muscle = in.readFloat();
    }

    /**
     * Used by Android to rebuild instances from a Parcel and to size arrays of them.
     */
    public static final Parcelable.Creator<HealthStatisticsSum> CREATOR = new Parcelable.Creator<HealthStatisticsSum>() {
        @Override
        public HealthStatisticsSum createFromParcel(Parcel source) {return new HealthStatisticsSum(source);
        }

        @Override
        public HealthStatisticsSum[] newArray(int size) {return new HealthStatisticsSum[size];}
    };
}
