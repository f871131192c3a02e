/*
 * Serializable weather snapshot for one district, kept as five strings. Weather, temperature and
 * humidity are stored as text with no parsing, units or range checks, so formatting and any
 * numeric use belong to the caller.
 */
package com.velrivik.tsmart.cloud.entity;

import java.io.Serializable;

/**
 * 地区天气
 */
public class DistrictWeatherEntity implements Serializable {
    private String districtId;
    private String districtName;
    private String weather;
    /**
     * Temperature and humidity are stored as strings, so values such as an empty string pass
     * through unchanged.
     */
    private String temperature;
    private String humidity;

    public DistrictWeatherEntity() {
    }

    public String getDistrictId() {
        return districtId;
    }

    public void setDistrictId(String districtId) {
        this.districtId = districtId;
    }

    public String getDistrictName() {
        return districtName;
    }

    public void setDistrictName(String districtName) {
        this.districtName = districtName;
    }

    public String getWeather() {
        return weather;
    }

    public void setWeather(String weather) {
        this.weather = weather;
    }

    public String getTemperature() {
        return temperature;
    }

    public void setTemperature(String temperature) {
        this.temperature = temperature;
    }

    public String getHumidity() {
        return humidity;
    }

    public void setHumidity(String humidity) {
        this.humidity = humidity;
    }

}
