/*
 * Wall segment from (startX, startY) to (endX, endY). The class has getters but no setters, so the
 * four-argument constructor sets the values; the no-argument constructor leaves all four at 0.
 */
package com.velrivik.lib.rn.roombaview.entity;

/**
 * 虚拟墙（地图像素坐标的线段）
 */
public class WallPath {
    private float startX;
    private float startY;
    private float endX;
    private float endY;

    public WallPath() {
    }

    public WallPath(float startX, float startY, float endX, float endY) {
        this.startX = startX;
        this.startY = startY;
        this.endX = endX;
        this.endY = endY;
    }

    public float getStartX() {
        return startX;
    }

    public float getStartY() {
        return startY;
    }

    public float getEndX() {
        return endX;
    }

    public float getEndY() {
        return endY;
    }
}
