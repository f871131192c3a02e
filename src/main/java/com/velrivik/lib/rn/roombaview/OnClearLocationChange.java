/*
 * Callback that receives the view-local coordinates of an accepted press.
 */
package com.velrivik.lib.rn.roombaview;

public interface OnClearLocationChange {
    void getDownPoint(float distantX,float distantY);
}
