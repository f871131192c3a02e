/*
 * Serializable pair of a domain string and an int type code whose meanings are listed above.
 */
package com.velrivik.tsmart.cloud.entity;

import java.io.Serializable;

/**
 * 区域域名: type 0 用户, 1 设备, 4 MQTT(host:port)
 */
public class DomainEntity implements Serializable {
    private String domain;
    /**
     * An unset type defaults to 0, which reads as the user domain.
     */
    private int type;

    public DomainEntity() {
    }

    public String getDomain() {
        return domain;
    }

    public void setDomain(String domain) {
        this.domain = domain;
    }

    public int getType() {
        return type;
    }

    public void setType(int type) {
        this.type = type;
    }

}
