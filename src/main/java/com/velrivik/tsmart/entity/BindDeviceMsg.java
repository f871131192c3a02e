/*
 * Carries the uids of the devices named in an unbind notification.
 */
package com.velrivik.tsmart.entity;

import java.util.List;

/**
 * 设备解绑通知
 */
public class BindDeviceMsg {
    public List<String> uids;
}
