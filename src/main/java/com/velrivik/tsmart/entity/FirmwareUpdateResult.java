/*
 * Holds one device's firmware upgrade progress, keyed by mac, with toString for logging.
 */
package com.velrivik.tsmart.entity;

/**
 * 固件升级进度: status -1 失败, 0/-2 升级中, 1 成功
 */
public class FirmwareUpdateResult {
    public String mac;
    public int status;

    @Override
    public String toString() {
        return "{mac=" + mac + ", status=" + status + "}";
    }
}
