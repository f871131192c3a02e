/*
 * Single-method callback receiving a view id and an item position.
 */
package com.velrivik.base.view.linkrecycleview;

/**
 * 联动列表条目点击：id 为被点击的View的id
 */
public interface RvListener {
    void onItemClick(int id, int position);
}
