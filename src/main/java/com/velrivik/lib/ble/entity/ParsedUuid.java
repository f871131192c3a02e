/*
 * Carries the two payloads that BleBaseUtil.parseData extracts from an advertising record, as a
 * Parcelable so they can be passed in a Parcel. Each field stays null when the record had no
 * matching structure.
 */
package com.velrivik.lib.ble.entity;

import android.os.Parcel;
import android.os.Parcelable;

/**
 * 广播包解析结果: 服务数据 (AD type 0x16, 去掉 2 字节 UUID) 与厂商数据 (AD type 0xFF, 去掉 2 字节厂商 ID)
 */
public class ParsedUuid implements Parcelable {
    private byte[] serviceData;
    private byte[] manufacturer;

    public ParsedUuid() {
    }

    /**
     * Fields are read in the order writeToParcel writes them, service data first. Changing one
     * order without the other swaps the arrays.
     */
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
    public int describeContents() {
        return 0;
    }

    @Override
    public void writeToParcel(Parcel dest, int flags) {
        // A null array is written and read back as null.
        dest.writeByteArray(serviceData);
        dest.writeByteArray(manufacturer);
    }

    public static final Creator<ParsedUuid> CREATOR = new Creator<ParsedUuid>() {
        @Override
        public ParsedUuid createFromParcel(Parcel source) {
            return new ParsedUuid(source);
        }

        @Override
        public ParsedUuid[] newArray(int size) {
            return new ParsedUuid[size];
        }
    };
}
