/*
 * Orders data points by flag from high to low, then by pointIndex compared as text with null
 * treated as empty. Nulls therefore come first, and "10" sorts before "9".
 */
package com.velrivik.devicelist.ui.timing;

import com.velrivik.tsmart.cloud.entity.DataPointEntity;

import java.util.Comparator;

/**
 * 数据点排序：flag降序，再按pointIndex升序（与VM中的排序一致）
 */
public class DataPointEntityComparator implements Comparator<DataPointEntity> {
    @Override
    public int compare(DataPointEntity a, DataPointEntity b) {
        if (a.getFlag() != b.getFlag()) {
            return Integer.compare(b.getFlag(), a.getFlag());
        }
        String ia = a.getPointIndex() == null ? "" : a.getPointIndex();
        String ib = b.getPointIndex() == null ? "" : b.getPointIndex();
        return ia.compareTo(ib);
    }
}
