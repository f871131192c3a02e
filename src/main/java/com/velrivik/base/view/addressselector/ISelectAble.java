/*
 * Contract for one selectable entry: display name, numeric id and an arbitrary payload object.
 */
package com.velrivik.base.view.addressselector;

/**
 * 地址选择器中的一项
 */
public interface ISelectAble {
    String getName();

    int getId();

    Object getArg();
}
