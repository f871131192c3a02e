/*
 * Wraps one CustomView in a FrameLayout and exposes it as the map widget. Construction adds the
 * child, registers this layout as the child's press listener and attaches gesture handling to
 * both. Scale events are fed back into the child's scale and its in-progress flag. Most public
 * methods pass straight through to the child. Presses the child accepts are relayed to an
 * OnClearLocationChange listener if one has been set.
 */
package com.velrivik.lib.rn.roombaview;

import android.content.Context;
import android.util.AttributeSet;
import android.widget.FrameLayout;

import com.velrivik.lib.rn.roombaview.destureviewbinder.GestureViewBinder;
import com.velrivik.lib.rn.roombaview.destureviewbinder.ScaleGestureListener;
import com.velrivik.lib.rn.roombaview.destureviewbinder.ScrollGestureListener;
import com.velrivik.lib.rn.roombaview.entity.PathBean;

import java.util.List;
import java.util.Map;

public class IRobotMapView extends FrameLayout implements ScaleGestureListener.OnScaleListener, ScrollGestureListener.OnScrollListener, PointClickPointValue {
    private CustomView customView;
    private Context mContext;


    public IRobotMapView(Context context) {
        this(context, null);
    }

    public IRobotMapView(Context context, AttributeSet attrs) {
        super(context, attrs);
        init(context);
    }

    private void init(Context context) {
        customView = new CustomView(context);
        mContext = context;
        // The child reports accepted presses to this layout, which relays them in getDownPoint.
        customView.setmOnPointClick(this);
        addView(customView);

        // Gesture detection is bound to this layout and the child; the listeners registered below
        // receive its scroll and scale callbacks.
        GestureViewBinder mViewBinder = GestureViewBinder.bind(mContext, this,customView);
        // 非全屏操作
        mViewBinder.setFullGroup(false);
        mViewBinder.setOnScrollListener(this);
        mViewBinder.setOnScaleListener(this);
    }


    @Override
    protected void onMeasure(int widthMeasureSpec, int heightMeasureSpec) {
        super.onMeasure(widthMeasureSpec, heightMeasureSpec);
    }

    public void setRobotLocation(long mRobotLocation) {

    }

    @Override
    public void onScrollX(float distantX) {

    }

    @Override
    public void onScrollY(float distantY) {

    }

    @Override
    public void onScale(float mTempScale) {
        // Each scale step updates the child's scale, which resizes its paints and redraws it at
        // once.
        customView.setTempScale(mTempScale);
    }

    @Override
    public void onScaleBegin() {
        // While the gesture runs, the child places the point icon from its last point instead of a
        // new press; onScaleEnd clears the flag again.
        customView.isOnScale(true);
    }

    @Override
    public void onScaleEnd() {
        customView.isOnScale(false);
    }

    public boolean isPointSetting() {
        return customView.isPointSetting();
    }

    public void setHasSetPoint(boolean hasSetPoint) {
        customView.setHasSetPoint(hasSetPoint);
    }

    public void setCurrentMode(int model) {
        customView.setCurrentMode(model);
    }

    public void setIsPointSetting(boolean isPointSetting) {
        customView.setIsPointSetting(isPointSetting);
    }

    public int getCurrentMode() {
        return 0;
    }

    public boolean hasSetPoint() {
        return customView.hasSetPoint();
    }


    public float getDownX() {
        return customView.getDownX();
    }

    public float getDownY() {
        return customView.getDownY();
    }

    public void clickLocation() {
        customView.clickLocation();
    }

    public void setScale(float scale) {
        // Takes the same path as a scale gesture step.
        customView.setTempScale(scale);
    }

    public float getTempScale() {
        return 0;
    }

    public void setPathColor(int pathColor) {
        customView.setPathColor(pathColor);
    }

    @Override
    public void getDownPoint(float x, float y) {
        // The press is dropped if no listener has been set.
        if (onClearLocationChange != null) onClearLocationChange.getDownPoint(x, y);
    }

    public void setCleanedColor(int cleanedColor) {
        customView.setCleanedColor(cleanedColor);
    }

    public void setUnCleanColor(int unCleanColor) {
        customView.setUnCleanColor(unCleanColor);
    }

    public void setObstacleColor(int obstacleColor) {
        customView.setObstacleColor(obstacleColor);
    }

    public void recycleView() {
        customView.recycleView();
    }

    public void initPaths(Map<Integer, Object> map) {
        customView.initPaths(map);
    }

    public void updatePath(List<PathBean> mListDot) {
        customView.updatePath(mListDot);
    }

    public void updateMap(byte[] bytes) {
        customView.updateMap(bytes);
    }


    public void onClearLocationChange(OnClearLocationChange mOnClearLocationChange) {
        // Replaces any earlier listener; null stops the relaying.
        this.onClearLocationChange = mOnClearLocationChange;
    }

    private OnClearLocationChange onClearLocationChange;
}
