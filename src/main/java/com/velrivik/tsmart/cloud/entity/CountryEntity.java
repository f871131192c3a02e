/*
 * Serializable holder for a country or region: an id, a display name and a code, all strings that
 * are never checked.
 */
package com.velrivik.tsmart.cloud.entity;

import java.io.Serializable;

/**
 * 国家/地区
 */
public class CountryEntity implements Serializable {
    private String id;
    private String countryName;
    private String countryCode;

    public CountryEntity() {
    }

    /**
     * The argument order is id, name, code. All three are strings, so mixing up countryName and
     * countryCode still compiles.
     */
    public CountryEntity(String id, String countryName, String countryCode) {
        this.id = id;
        this.countryName = countryName;
        this.countryCode = countryCode;
    }

    public String getId() {
        return id;
    }

    public void setId(String id) {
        this.id = id;
    }

    public String getCountryName() {
        return countryName;
    }

    public void setCountryName(String countryName) {
        this.countryName = countryName;
    }

    public String getCountryCode() {
        return countryCode;
    }

    public void setCountryCode(String countryCode) {
        this.countryCode = countryCode;
    }
}
