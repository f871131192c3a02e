/*
 * Serializable location of a family: two ids plus longitude, latitude, country and city, all
 * strings. Coordinates are kept as text and never parsed or range-checked here.
 */
package com.velrivik.tsmart.cloud.entity;

import java.io.Serializable;

/**
 * 家庭位置
 */
public class FamilyLocation implements Serializable {
    private String id;
    /**
     * locationId is stored separately from id. The code does not tie the two together.
     */
    private String locationId;
    private String longitude;
    private String latitude;
    private String country;
    private String city;

    public FamilyLocation() {
    }

    public String getId() {
        return id;
    }

    public void setId(String id) {
        this.id = id;
    }

    public String getLocationId() {
        return locationId;
    }

    public void setLocationId(String locationId) {
        this.locationId = locationId;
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

    public String getCountry() {
        return country;
    }

    public void setCountry(String country) {
        this.country = country;
    }

    public String getCity() {
        return city;
    }

    public void setCity(String city) {
        this.city = city;
    }

}
