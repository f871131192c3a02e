/*
 * Serializable definition of one product data point together with its current value. Range, step,
 * type and flag fields are stored as received. Only the min and max getters reshape data, turning
 * a missing bound into zero. The enum list starts empty, so a fresh instance never returns null
 * from getDataPointEnums.
 */
package com.velrivik.tsmart.cloud.entity;

import java.io.Serializable;
import java.util.ArrayList;
import java.util.List;

/**
 * 产品数据点定义(及其当前值)
 */
public class DataPointEntity implements Serializable {
    private String id;
    /**
     * pointIndex is a string and is separate from the int index below. Neither is derived from the
     * other.
     */
    private String pointIndex;
    /*显示顺序*/
    private int index;
    private String pointName;
    private String pointAttribute;
    /*6 = 小数*/
    private int dataType;
    private String unit;
    /**
     * The bounds are boxed so they can be absent. Through the getters, however, an absent bound
     * reads as 0.
     */
    private Float minValue;
    private Float maxValue;
    /**
     * step is kept as text. Nothing here parses it or checks it against the range.
     */
    private String step;
    private int readType;
    private int taskSwitch;
    private int flag;
    /**
     * The current value is held as a string, whatever dataType says.
     */
    private String dataValue;
    /**
     * The list starts empty so callers can iterate without a null check, until setDataPointEnums
     * is given null.
     */
    private List<DataPointEnumEntity> dataPointEnums = new ArrayList<>();

    public String getId() { return id; }

    public void setId(String id) { this.id = id; }

    public int getIndex() { return index; }

    public void setIndex(int index) { this.index = index; }

    public String getPointIndex() { return pointIndex; }

    public void setPointIndex(String pointIndex) { this.pointIndex = pointIndex; }

    public String getPointName() { return pointName; }

    public void setPointName(String pointName) { this.pointName = pointName; }

    public String getPointAttribute() { return pointAttribute; }

    public void setPointAttribute(String pointAttribute) { this.pointAttribute = pointAttribute; }

    public int getDataType() { return dataType; }

    public void setDataType(int dataType) { this.dataType = dataType; }

    public String getUnit() { return unit; }

    public void setUnit(String unit) { this.unit = unit; }

    /**
     * Returns 0f when unset. For example, a point with neither bound reads as min 0 and max 0,
     * which cannot be told apart from a real 0..0 range.
     */
    public Float getMinValue() { return minValue == null ? 0f : minValue; }

    public void setMinValue(Float minValue) { this.minValue = minValue; }

    public Float getMaxValue() { return maxValue == null ? 0f : maxValue; }

    public void setMaxValue(Float maxValue) { this.maxValue = maxValue; }

    public String getStep() { return step; }

    public void setStep(String step) { this.step = step; }

    public int getReadType() { return readType; }

    public void setReadType(int readType) { this.readType = readType; }

    public int getTaskSwitch() { return taskSwitch; }

    public void setTaskSwitch(int taskSwitch) { this.taskSwitch = taskSwitch; }

    public int getFlag() { return flag; }

    public void setFlag(int flag) { this.flag = flag; }

    public String getDataValue() { return dataValue; }

    public void setDataValue(String dataValue) { this.dataValue = dataValue; }

    /**
     * Returns the stored list itself, so changes made by a caller change this entity.
     */
    public List<DataPointEnumEntity> getDataPointEnums() { return dataPointEnums; }

    /**
     * Stores the given reference as is. Passing null replaces the empty default list.
     */
    public void setDataPointEnums(List<DataPointEnumEntity> dataPointEnums) { this.dataPointEnums = dataPointEnums; }
}
