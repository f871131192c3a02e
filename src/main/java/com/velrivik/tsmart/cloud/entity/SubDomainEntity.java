/*
 * Serializable pair of a domain and its sub-domain string, both filled through setters after the
 * no-arg constructor and left null until then.
 */
package com.velrivik.tsmart.cloud.entity;

import java.io.Serializable;

/**
 * 子平台域名
 */
public class SubDomainEntity implements Serializable {
    private String domain;
    private String subDomain;

    public SubDomainEntity() {
    }

    public String getDomain() {
        return domain;
    }

    public void setDomain(String domain) {
        this.domain = domain;
    }

    public String getSubDomain() {
        return subDomain;
    }

    public void setSubDomain(String subDomain) {
        this.subDomain = subDomain;
    }

}
