/*
 * Callback that receives the finished selection, one entry for each level.
 */
package com.velrivik.base.view.addressselector;

import java.util.ArrayList;

/**
 * 选择完成：每一级的选中项(未选的级为null)
 */
public interface SelectedListener {
    void onAddressSelected(ArrayList<ISelectAble> selectAbles);
}
