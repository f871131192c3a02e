/*
 * Parcelable record of a device's position: a device id plus longitude and latitude kept as
 * unparsed strings. The Parcel constructor and writeToParcel must handle the fields in the same
 * order, deviceId, longitude, latitude. CREATOR is what Android uses to rebuild instances and
 * arrays from a Parcel.
 */
package com.velrivik.tsmart.cloud.entity;

import android.os.Parcel;
import android.os.Parcelable;

/**
 * 设备位置
 */
public class DeviceLocationEntity implements Parcelable {
    private String deviceId;
    private String longitude;
    private String latitude;

    public DeviceLocationEntity() {
    }

    /**
     * Reads the fields in the exact order writeToParcel writes them. A new field must be added at
     * the same position in both methods, or the values after it shift.
     */
    protected DeviceLocationEntity(Parcel in) {
        deviceId = in.readString();
        longitude = in.readString();
        latitude = in.readString();
    }

    public static final Creator<DeviceLocationEntity> CREATOR = new Creator<DeviceLocationEntity>() {
        @Override
        public DeviceLocationEntity createFromParcel(Parcel in) {
            return new DeviceLocationEntity(in);
        }

        @Override
        public DeviceLocationEntity[] newArray(int size) {
            return new DeviceLocationEntity[size];
        }
    };

    @Override
    public void writeToParcel(Parcel dest, int flags) {
        dest.writeString(deviceId);
        dest.writeString(longitude);
        dest.writeString(latitude);
    }

    @Override
    public int describeContents() {
        // Returns 0 because no file descriptors are written into the parcel.
        return 0;
    }

    public String getDeviceId() { return deviceId; }

    public void setDeviceId(String deviceId) { this.deviceId = deviceId; }

    public String getLongitude() { return longitude; }

    public void setLongitude(String longitude) { this.longitude = longitude; }

    public String getLatitude() { return latitude; }

    public void setLatitude(String latitude) { this.latitude = latitude; }
}
