/*
 * Parcelable holder for one Wi-Fi network: ssid, bssid, frequency, password and auth type. The
 * Parcel constructor and writeToParcel form a matched pair that move the fields in one fixed
 * order.
 */
package com.velrivik.tsmart.tcp.entity;

import android.os.Parcel;
import android.os.Parcelable;

/**
 * Wi-Fi信息：设备扫描到的热点列表(aplist)与手机当前连接的Wi-Fi
 */
public class ApWifiInfo implements Parcelable {
    private String ssid;
    private String bssid;
    /**
     * Frequency in MHz, as copied from ScanResult.
     */
    private int frequency;
    /**
     * WifiScanResultReceiver never sets this, so scanned entries keep it null.
     */
    private String pwd;
    /**
     * Holds "WPA", "WEP" or "NONE" when filled by WifiScanResultReceiver.
     */
    private String auth;

    public ApWifiInfo() {
    }

    /**
     * Reads must follow writeToParcel's order of ssid, bssid, frequency, pwd, auth. Changing only
     * one side scrambles every field after the change.
     */
    protected ApWifiInfo(Parcel in) {
        ssid = in.readString();
        bssid = in.readString();
        frequency = in.readInt();
        pwd = in.readString();
        auth = in.readString();
    }

    /**
     * Lets Android rebuild single instances and arrays from a Parcel.
     */
    public static final Creator<ApWifiInfo> CREATOR = new Creator<ApWifiInfo>() {
        @Override
        public ApWifiInfo createFromParcel(Parcel in) {
            return new ApWifiInfo(in);
        }

        @Override
        public ApWifiInfo[] newArray(int size) {
            return new ApWifiInfo[size];
        }
    };

    @Override
    public void writeToParcel(Parcel dest, int flags) {
        dest.writeString(ssid);
        dest.writeString(bssid);
        dest.writeInt(frequency);
        dest.writeString(pwd);
        dest.writeString(auth);
    }

    @Override
    public int describeContents() {
        return 0;
    }

    public String getSsid() { return ssid; }

    public void setSsid(String ssid) { this.ssid = ssid; }

    public String getBssid() { return bssid; }

    public void setBssid(String bssid) { this.bssid = bssid; }

    public int getFrequency() { return frequency; }

    public void setFrequency(int frequency) { this.frequency = frequency; }

    public String getPwd() { return pwd; }

    public void setPwd(String pwd) { this.pwd = pwd; }

    public String getAuth() { return auth; }

    public void setAuth(String auth) { this.auth = auth; }
}
