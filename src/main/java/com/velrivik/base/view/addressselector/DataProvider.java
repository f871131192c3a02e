/*
 * Supplies the items of one selector level on request; an implementation passes that level's list
 * to receiver.send, immediately or later.
 */
package com.velrivik.base.view.addressselector;

import java.util.List;

/**
 * 地址选择器的数据来源：第currentDeep级、上级id为preId的数据交给receiver
 */
public interface DataProvider {
    void provideData(int currentDeep, int preId, DataReceiver receiver);

    interface DataReceiver {
        void send(List<ISelectAble> data);
    }
}
