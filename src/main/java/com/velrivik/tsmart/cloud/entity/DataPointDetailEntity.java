/*
 * Serializable container that pairs a map, keyed by data point name, of DataPointEntity
 * definitions with a separate list of enum entries. Both fields stay null until their setters run.
 */
package com.velrivik.tsmart.cloud.entity;

import java.io.Serializable;
import java.util.List;
import java.util.Map;

/**
 * 设备数据点详情: 数据点名 -> 定义(含当前值), 以及枚举定义
 */
public class DataPointDetailEntity implements Serializable {
    /**
     * Each DataPointEntity value also carries its own dataPointEnums list, separate from the
     * dataPointEnums list in this class.
     */
    private Map<String, DataPointEntity> pointMap;
    private List<DataPointEnumEntity> dataPointEnums;

    public DataPointDetailEntity() {
    }

    public Map<String, DataPointEntity> getPointMap() {
        return pointMap;
    }

    public void setPointMap(Map<String, DataPointEntity> pointMap) {
        this.pointMap = pointMap;
    }

    public List<DataPointEnumEntity> getDataPointEnums() {
        return dataPointEnums;
    }

    public void setDataPointEnums(List<DataPointEnumEntity> dataPointEnums) {
        this.dataPointEnums = dataPointEnums;
    }

}
