/*
 * Serializable result of a firmware version check, pairing an integer updateStatus with the
 * FirmwareUpdateTask it refers to; both are filled through setters after the no-arg constructor.
 */
package com.velrivik.tsmart.cloud.entity;

import java.io.Serializable;

/**
 * 固件版本检查结果
 */
public class FirmwareUpdateVersion implements Serializable {
    private int updateStatus;
    private FirmwareUpdateTask firmwareUpdateTask;

    public FirmwareUpdateVersion() {
    }

    public int getUpdateStatus() {
        return updateStatus;
    }

    public void setUpdateStatus(int updateStatus) {
        this.updateStatus = updateStatus;
    }

    public FirmwareUpdateTask getFirmwareUpdateTask() {
        return firmwareUpdateTask;
    }

    public void setFirmwareUpdateTask(FirmwareUpdateTask firmwareUpdateTask) {
        this.firmwareUpdateTask = firmwareUpdateTask;
    }

}
