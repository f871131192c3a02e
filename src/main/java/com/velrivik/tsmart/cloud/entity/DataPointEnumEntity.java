/*
 * Serializable enum entry for a data point, linked by pointIdx, ordered by sort, showing entryName
 * and carrying entryValue. toString returns the name for display.
 */
package com.velrivik.tsmart.cloud.entity;

import java.io.Serializable;

/**
 * 数据点的枚举值
 */
public class DataPointEnumEntity implements Serializable {
    private String pointIdx;
    /**
     * sort is an int and defaults to 0 when it is never set.
     */
    private int sort;
    private String entryName;
    private String entryValue;

    public String getPointIdx() { return pointIdx; }

    public void setPointIdx(String pointIdx) { this.pointIdx = pointIdx; }

    public int getSort() { return sort; }

    public void setSort(int sort) { this.sort = sort; }

    public String getEntryName() { return entryName; }

    public void setEntryName(String entryName) { this.entryName = entryName; }

    public String getEntryValue() { return entryValue; }

    public void setEntryValue(String entryValue) { this.entryValue = entryValue; }

    /*WheelPicker 显示的文字*/
    @Override
    public String toString() {
        // Returns null when entryName is unset, so a picker would receive null text.
        return entryName;
    }
}
