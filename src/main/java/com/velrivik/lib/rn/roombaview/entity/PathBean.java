/*
 * Mutable point on a robot path holding x, y and a heading angle. No setter validates its value,
 * and toString prints all three fields.
 */
package com.velrivik.lib.rn.roombaview.entity;

/**
 * 扫地机路径点（地图像素坐标），angle 为机器人朝向（弧度）
 */
public class PathBean {
    private float x;
    private float y;
    private float angle;

    public float getX() {
        return x;
    }

    public void setX(float x) {
        this.x = x;
    }

    public float getY() {
        return y;
    }

    public void setY(float y) {
        this.y = y;
    }

    public float getAngle() {
        return angle;
    }

    public void setAngle(float angle) {
        this.angle = angle;
    }

    @Override
    public String toString() {
        return "PathBean{x=" + x + ", y=" + y + ", angle=" + angle + '}';
    }
}
