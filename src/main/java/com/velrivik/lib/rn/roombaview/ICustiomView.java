/*
 * Contract for a map view: loading the map bitmap, paths and layout data, switching the cleaning
 * mode, scaling, and tracking a target point chosen by tapping.
 */
package com.velrivik.lib.rn.roombaview;

import com.velrivik.lib.rn.roombaview.entity.PathBean;

import java.util.List;
import java.util.Map;

public interface ICustiomView {
    void initPaths(Map<Integer, Object> map);

    void updatePath(List<PathBean> mListDot);

    void updateMap(byte[] bytes);

    void recycleView();


    void setCurrentMode(int mode);

    boolean isPointSetting();
    void setTempScale(float mTempScale);

    void setIsPointSetting(boolean isPointSetting);

    float getDownX();

    float getDownY();
    void setHasSetPoint(boolean hasSetPoint);
    boolean hasSetPoint();
     void clickLocation();
}
