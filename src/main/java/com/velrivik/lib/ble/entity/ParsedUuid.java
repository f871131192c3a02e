package com.velrivik.lib.ble.entity;

import android.os.Parcel;
import android.os.Parcelable;

/**
 * 广播包解析结果: 厂商数据(类型0xFF)与服务数据(类型0x16), 均为AD类型字节之后的全部内容
 */
public class ParsedUuid implements Parcelable {
    private byte[] serviceData;
    private byte[] manufacturer;

    public ParsedUuid() {
    }

    protected ParsedUuid(Parcel in) {
        serviceData = in.createByteArray();
        manufacturer = in.createByteArray();
    }

    public byte[] getServiceData() {
        return serviceData;
    }

    public void setServiceData(byte[] serviceData) {
        this.serviceData = serviceData;
    }

    public byte[] getManufacturer() {
        return manufacturer;
    }

    public void setManufacturer(byte[] manufacturer) {
        this.manufacturer = manufacturer;
    }

    @Override
    public void writeToParcel(Parcel dest, int flags) {
        dest.writeByteArray(serviceData);
        dest.writeByteArray(manufacturer);
    }

    @Override
    public int describeContents() {
        return 0;
    }

    public static final Creator<ParsedUuid> CREATOR = new Creator<ParsedUuid>() {
        @Override
        public ParsedUuid createFromParcel(Parcel in) {
            return new ParsedUuid(in);
        }

        @Override
        public ParsedUuid[] newArray(int size) {
            return new ParsedUuid[size];
        }
    };
}
