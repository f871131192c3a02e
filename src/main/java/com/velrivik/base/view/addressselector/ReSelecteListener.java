/*
 * Single callback fired when the user returns to an already chosen level.
 */
package com.velrivik.base.view.addressselector;

/**
 * 点击已选的某一级，重新选择
 */
public interface ReSelecteListener {
    void onReSelect();
}
