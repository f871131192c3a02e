/*
 * Carries one event as an action string plus optional int, float, string and arbitrary-object
 * arguments. It can be flattened into an Android Parcel and rebuilt from one. writeToParcel and
 * the Parcel constructor must handle the five fields in the same order, and CREATOR is what the
 * framework uses to reach that constructor.
 */
package com.velrivik.lib.rn.been;

import android.os.Parcel;
import android.os.Parcelable;

/**
 * @description: 用来发送和接收事件
 */
public class XgEvent implements Parcelable {
    private String action;//事件唯一ID
    private int intArg;
    private float floatArg;
    private String StrArg;
    private Object objArg;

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
        return StrArg;
    }

    public void setStrArg(String strArg) {
        StrArg = strArg;
    }

    public Object getObjArg() {
        return objArg;
    }

    public void setObjArg(Object objArg) {
        this.objArg = objArg;
    }

    /**
     * Fields are written in the order action, intArg, floatArg, StrArg, objArg. The Parcel
     * constructor reads them back in exactly this order, so adding or reordering a field means
     * changing both places together.
     */
    @Override
    public void writeToParcel(Parcel dest, int flags) {
        dest.writeString(this.action);
        dest.writeInt(this.intArg);
        dest.writeFloat(this.floatArg);
        dest.writeString(this.StrArg);
        dest.writeValue(this.objArg);
    }

    public XgEvent() {
    }

    protected XgEvent(Parcel in) {
        this.action = in.readString();
        this.intArg = in.readInt();
        this.floatArg = in.readFloat();
        this.StrArg = in.readString();
        // readValue needs a class loader to rebuild objArg. On the writing side, writeValue
        // accepts only types Parcel knows, so objArg must be such a type or writing throws.
        this.objArg = in.readValue(XgEvent.class.getClassLoader());
    }

    public static final Parcelable.Creator<XgEvent> CREATOR = new Parcelable.Creator<XgEvent>() {
        @Override
        public XgEvent createFromParcel(Parcel source) {
            return new XgEvent(source);
        }

        @Override
        public XgEvent[] newArray(int size) {
            return new XgEvent[size];
        }
    };

    @Override
    public String toString() {
        return "XgEvent{" +
                "action='" + action + '\'' +
                ", intArg=" + intArg +
                ", floatArg=" + floatArg +
                ", StrArg='" + StrArg + '\'' +
                ", objArg=" + objArg +
                '}';
    }

    /**
     * Reports no special contents such as file descriptors.
     */
    @Override
    public int describeContents() {
        return 0;
    }
}
