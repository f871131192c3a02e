/*
 * Package-private callback for the map view's accepted press coordinates.
 */
package com.velrivik.lib.rn.roombaview;

interface PointClickPointValue {
    void getDownPoint(float x, float y);
}
