/*
 * Turns pinch factors into an absolute, clamped scale on the target view. preScale holds the scale
 * left by the last finished pinch, and each onScale multiplies it by the detector's factor, so
 * successive pinches build on each other. The optional listener hears each new value and each
 * begin and end.
 */
package com.velrivik.lib.rn.roombaview.destureviewbinder;

import android.view.ScaleGestureDetector;
import android.view.View;

import com.velrivik.lib.rn.utils.DeviceConstants;

/**
 * 双指缩放目标View（缩放倍数限制在 DeviceConstants.MIN_SCALE..MAX_SCALE）
 */
public class ScaleGestureListener implements ScaleGestureDetector.OnScaleGestureListener {
    private final View targetView;
    private float scale = 1;
    private float preScale = 1;
    private OnScaleListener onScaleListener;

    public ScaleGestureListener(View targetView) {
        this.targetView = targetView;
    }

    public void setOnScaleListener(OnScaleListener onScaleListener) {
        this.onScaleListener = onScaleListener;
    }

    public float getScale() {
        return scale;
    }

    @Override
    public boolean onScale(ScaleGestureDetector detector) {
        // Example: a pinch that ended at 1.5, followed by a factor of 2, gives 3.0 before the
        // DeviceConstants limits are applied.
        scale = preScale * detector.getScaleFactor();
        scale = Math.max(DeviceConstants.MIN_SCALE, Math.min(DeviceConstants.MAX_SCALE, scale));
        targetView.setScaleX(scale);
        targetView.setScaleY(scale);
        if (onScaleListener != null) {
            onScaleListener.onScale(scale);
        }
        // Returning false stops the detector from resetting its baseline. getScaleFactor then
        // stays relative to the start of this pinch, which the multiplication above relies on.
        return false;
    }

    @Override
    public boolean onScaleBegin(ScaleGestureDetector detector) {
        if (onScaleListener != null) {
            onScaleListener.onScaleBegin();
        }
        return true;
    }

    @Override
    public void onScaleEnd(ScaleGestureDetector detector) {
        // Commits the clamped value as the base for the next pinch.
        preScale = scale;
        if (onScaleListener != null) {
            onScaleListener.onScaleEnd();
        }
    }

    public interface OnScaleListener {
        void onScale(float scale);

        void onScaleBegin();

        void onScaleEnd();
    }
}
