package com.velrivik.tsmart.entity;

import java.util.List;

/**
 * 设备被解绑的通知
 */
public class BindDeviceMsg {
    public List<String> uids;
}
