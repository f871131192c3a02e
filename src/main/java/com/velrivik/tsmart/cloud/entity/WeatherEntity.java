/*
 * Plain Serializable holder for a weather reading. Every value, including temperature, humidity
 * and pm25, is kept as a String, so callers must parse numbers themselves and handle null for any
 * field that was not supplied.
 */
package com.velrivik.tsmart.cloud.entity;

import java.io.Serializable;

/**
 * 天气
 */
public class WeatherEntity implements Serializable {
    private String weather;
    private String temperature;
    private String humidity;
    private String pm25;
    private String icon;

    public WeatherEntity() {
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

    public String getPm25() {
        return pm25;
    }

    public void setPm25(String pm25) {
        this.pm25 = pm25;
    }

    public String getIcon() {
        return icon;
    }

    public void setIcon(String icon) {
        this.icon = icon;
    }

}
