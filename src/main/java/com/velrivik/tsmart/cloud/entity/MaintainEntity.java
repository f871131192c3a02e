/*
 * Serializable record of one maintenance outlet: id, name, address, phone and a position given as
 * longitude and latitude, each filled through setters after the no-arg constructor.
 */
package com.velrivik.tsmart.cloud.entity;

import java.io.Serializable;

/**
 * 维修网点
 */
public class MaintainEntity implements Serializable {
    private String id;
    private String name;
    private String address;
    private String phone;
    /**
     * Coordinates are stored as strings, so code that plots or measures distance must parse them,
     * for example with Double.parseDouble, and deal with null or non-numeric text itself.
     */
    private String longitude;
    private String latitude;

    public MaintainEntity() {
    }

    public String getId() {
        return id;
    }

    public void setId(String id) {
        this.id = id;
    }

    public String getName() {
        return name;
    }

    public void setName(String name) {
        this.name = name;
    }

    public String getAddress() {
        return address;
    }

    public void setAddress(String address) {
        this.address = address;
    }

    public String getPhone() {
        return phone;
    }

    public void setPhone(String phone) {
        this.phone = phone;
    }

    public String getLongitude() {
        return longitude;
    }

    public void setLongitude(String longitude) {
        this.longitude = longitude;
    }

    public String getLatitude() {
        return latitude;
    }

    public void setLatitude(String latitude) {
        this.latitude = latitude;
    }

}
