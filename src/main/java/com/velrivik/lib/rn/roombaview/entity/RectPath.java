/*
 * Holds one rectangular map region as a plain mutable bean: its bounds as a RectF, index, id,
 * name, separate width and height, two arrays of points, a selection flag and a mode string.
 * Nothing links the fields, so each setter just stores its argument and callers must keep them
 * consistent; toString reports only the corners, name, index, mode and id.
 */
package com.velrivik.lib.rn.roombaview.entity;

import android.graphics.RectF;

import java.util.Arrays;

public class RectPath {


    private RectF rectF;
    private int regionIndex;
    private String regionName;
    /**
     * Kept apart from rectF; nothing here recomputes them when rectF changes, so a caller that
     * resizes the rectangle must set these too.
     */
    private float rectWidth;
    private float rectHeight;
    /**
     * The setter keeps the caller's array reference, so later edits the caller makes to that array
     * show up here.
     */
    private float[][] fourCornerPosition;
    private float[][] renamePosition;
    private boolean isSeclet;
    private String regionMode;
    private int regionId;
    /**
     * Intended values for regionMode; setRegionMode does not check against them and stores any
     * string, including null.
     */
    public static final String MODE_NORMAL = "normal";
    public static final String MODE_DEPTH = "depth";
    public static final String MODE_FORBID = "forbid";

    public RectF getRectF() {
        return rectF;
    }

    public void setRectF(RectF rectF) {
        this.rectF = rectF;
    }

    public int getRegionIndex() {
        return regionIndex;
    }

    public void setRegionIndex(int regionIndex) {
        this.regionIndex = regionIndex;
    }

    public String getRegionName() {
        return regionName;
    }

    public void setRegionName(String regionName) {
        this.regionName = regionName;
    }

    public float getRectWidth() {
        return rectWidth;
    }

    public void setRectWidth(float rectWidth) {
        this.rectWidth = rectWidth;
    }

    public float getRectHeight() {
        return rectHeight;
    }

    public void setRectHeight(float rectHeight) {
        this.rectHeight = rectHeight;
    }

    public float[][] getFourCornerPosition() {
        return fourCornerPosition;
    }

    public void setFourCornerPosition(float[][] fourCornerPosition) {
        this.fourCornerPosition = fourCornerPosition;
    }

    public float[][] getRenamePosition() {
        return renamePosition;
    }

    public void setRenamePosition(float[][] renamePosition) {
        this.renamePosition = renamePosition;
    }

    public String getRegionMode() {
        return regionMode;
    }

    public void setRegionMode(String regionMode) {
        this.regionMode = regionMode;
    }

    public boolean isSeclet() {
        return isSeclet;
    }

    public void setSeclet(boolean seclet) {
        isSeclet = seclet;
    }

    public int getRegionId() {
        return regionId;
    }

    public void setRegionId(int regionId) {
        this.regionId = regionId;
    }

    @Override
    public String toString() {
        // Arrays.toString on a float[][] prints each inner array as its default object string, not
        // its numbers.
        return "RectPath{" +
                "fourCornerPosition=" + Arrays.toString(fourCornerPosition) +
                ", regionName='" + regionName + '\'' +
                ", regionIndex=" + regionIndex +
                ", regionMode='" + regionMode + '\'' +
                ", regionId=" + regionId +
                '}';
    }
}
