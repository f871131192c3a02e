/*
 * Serializable record of a registration country: its id, code and name, all strings.
 */
package com.velrivik.tsmart.cloud.entity;

import java.io.Serializable;

/**
 * 注册地区
 */
public class RegistryAreaInfo implements Serializable {
    /**
     * The fields are public and also have getters and setters, so callers may use either route;
     * both touch the same storage.
     */
    public String countryId;
    public String countryCode;
    public String countryName;

    public RegistryAreaInfo() {
    }

    public String getCountryId() {
        return countryId;
    }

    public void setCountryId(String countryId) {
        this.countryId = countryId;
    }

    public String getCountryCode() {
        return countryCode;
    }

    public void setCountryCode(String countryCode) {
        this.countryCode = countryCode;
    }

    public String getCountryName() {
        return countryName;
    }

    public void setCountryName(String countryName) {
        this.countryName = countryName;
    }

}
