/*
 * Serializable pair of a numeric region id and its name, set through setters after the no-arg
 * constructor.
 */
package com.velrivik.tsmart.cloud.entity;

import java.io.Serializable;

/**
 * 行政区
 */
public class RegionInfo implements Serializable {
    private int id;
    private String name;

    public RegionInfo() {
    }

    public int getId() {
        return id;
    }

    public void setId(int id) {
        this.id = id;
    }

    public String getName() {
        return name;
    }

    public void setName(String name) {
        this.name = name;
    }

}
