package com.velrivik.tsmart.entity;

/**
 * 固件升级进度: status -1 失败, 0/-2 升级中, 其它见业务约定
 */
public class FirmwareUpdateResult {
    public String mac;
    public int status;

    @Override
    public String toString() {
        return "FirmwareUpdateResult{mac='" + mac + "', status=" + status + '}';
    }
}
