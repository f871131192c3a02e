/*
 * Serializable firmware version record: a type code, a version string and an int version number.
 * The code does not derive either version field from the other.
 */
package com.velrivik.tsmart.cloud.entity;

import java.io.Serializable;

/**
 * 设备(模组/MCU)固件版本
 */
public class DeviceVersionEntity implements Serializable {
    private int type;
    private String version;
    /**
     * versionNo is kept separately from the version string, and nothing here checks that the two
     * agree.
     */
    private int versionNo;

    public DeviceVersionEntity() {
    }

    public int getType() {
        return type;
    }

    public void setType(int type) {
        this.type = type;
    }

    public String getVersion() {
        return version;
    }

    public void setVersion(String version) {
        this.version = version;
    }

    public int getVersionNo() {
        return versionNo;
    }

    public void setVersionNo(int versionNo) {
        this.versionNo = versionNo;
    }

}
