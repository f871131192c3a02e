/*
 * Serializable record of the gateway a device belongs to: its id, gateway uid, product id and
 * online state, each filled through setters after the no-arg constructor.
 */
package com.velrivik.tsmart.cloud.entity;

import java.io.Serializable;

/**
 * 设备所属网关
 */
public class TBGateway implements Serializable {
    private String id;
    private String gatewayUid;
    private String productId;
    /**
     * Online state is an int rather than a boolean and reads 0 until set.
     */
    private int online;

    public TBGateway() {
    }

    public String getId() {
        return id;
    }

    public void setId(String id) {
        this.id = id;
    }

    public String getGatewayUid() {
        return gatewayUid;
    }

    public void setGatewayUid(String gatewayUid) {
        this.gatewayUid = gatewayUid;
    }

    public String getProductId() {
        return productId;
    }

    public void setProductId(String productId) {
        this.productId = productId;
    }

    public int getOnline() {
        return online;
    }

    public void setOnline(int online) {
        this.online = online;
    }

}
