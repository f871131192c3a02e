/*
 * Observable holding the latest data point map. setTBAttribute stores the map and marks a change,
 * and notifyObservers passes that map to every observer.
 */
package com.velrivik.tsmart.cloud.entity;

import java.util.Map;
import java.util.Observable;

/**
 * 设备数据点观察者: {@link TBDevice#notifyDataPointUpdate(Map)} 把本次更新的数据点交给它, 再通知它的观察者
 */
public class TBObserver extends Observable {
    private Map<String, TBAttributeRec> tbAttribute;

    public void setTBAttribute(Map<String, TBAttributeRec> tbAttribute) {
        this.tbAttribute = tbAttribute;
        // Observable.notifyObservers does nothing unless setChanged was called, and it clears the
        // flag afterwards, so every notification needs a fresh setTBAttribute.
        setChanged();
    }

    public Map<String, TBAttributeRec> getTBAttribute() {
        return tbAttribute;
    }

    /**
     * 通知观察者, 参数为本次更新的数据点
     */
    @Override
    public void notifyObservers() {
        notifyObservers(tbAttribute);
    }
}
