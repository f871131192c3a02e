/*
 * Holds one named event plus optional int, float, String, object and Bundle payloads, and moves it
 * between Android components as a Parcelable. A caller builds it with the no-arg constructor and
 * setters. writeToParcel flattens the six fields in a fixed order, and CREATOR rebuilds an event
 * through the protected Parcel constructor, which must read them back in that same order.
 */
package com.velrivik.tsmart.cloud.entity.toilet;

import android.os.Bundle;
import android.os.Parcel;
import android.os.Parcelable;

public class AweEvent implements Parcelable {

    /**
     * 必选参数
     * 事件名称
     */
    private String action;

    /**
     * 可选参数,个人用法，可根据项目进行更改，
     * 建议：int ，float,String使用intArg,floatArg,strArg
     * 如果需要传递其他一些类型数据的可以使用objArg或者直接传递一个对象
     * 最后一种就是直接使用bundleArg传递数据
     */

    private int intArg;
    private float floatArg;
    private String strArg;
    /**
     * Written with Parcel.writeValue, so it must be null or a type that method can flatten; any
     * other type makes writeToParcel throw.
     */
    private Object objArg;
    private Bundle bundleArg;

    public AweEvent() {
    }

    public String getAction() {
        return action;
    }

    public void setAction(String action) {
        this.action = action;
    }

    public int getIntArg() {
        return intArg;
    }

    public void setIntArg(int intArg) {
        this.intArg = intArg;
    }

    public float getFloatArg() {
        return floatArg;
    }

    public void setFloatArg(float floatArg) {
        this.floatArg = floatArg;
    }

    public String getStrArg() {
        return strArg;
    }

    public void setStrArg(String strArg) {
        this.strArg = strArg;
    }

    public Object getObjArg() {
        return objArg;
    }

    public void setObjArg(Object objArg) {
        this.objArg = objArg;
    }

    public Bundle getBundleArg() {
        return bundleArg;
    }

    public void setBundleArg(Bundle bundleArg) {
        this.bundleArg = bundleArg;
    }

    @Override
    public int describeContents() {
        return 0;
    }

    @Override
    public void writeToParcel(Parcel dest, int flags) {
        // This sequence is the wire format: action, intArg, floatArg, strArg, objArg, bundleArg. A
        // Parcel stores no field names, so adding or moving a field means changing the Parcel
        // constructor the same way.
        dest.writeString(this.action);
        dest.writeInt(this.intArg);
        dest.writeFloat(this.floatArg);
        dest.writeString(this.strArg);
        dest.writeValue(this.objArg);
        dest.writeBundle(this.bundleArg);
    }

    protected AweEvent(Parcel in) {
        this.action = in.readString();
        this.intArg = in.readInt();
        this.floatArg = in.readFloat();
        this.strArg = in.readString();
        // Uses this class's loader so that an object payload of an app class can be rebuilt; a
        // null written by writeValue reads back as null.
        this.objArg = in.readValue(AweEvent.class.getClassLoader());
        this.bundleArg = in.readBundle();
    }

    public static final Creator<AweEvent> CREATOR = new Creator<AweEvent>() {
        @Override
        public AweEvent createFromParcel(Parcel source) {
            return new AweEvent(source);
        }

        @Override
        public AweEvent[] newArray(int size) {
            return new AweEvent[size];
        }
    };
}
