/*
 * Binds pinch-to-scale and one-finger drag to a target view by installing a touch listener on its
 * parent, which replaces any touch listener the parent already had. Each event goes to exactly one
 * detector: a ScaleGestureDetector driving ScaleGestureListener, or a GestureDetector driving
 * ScrollGestureListener. The touch result is whatever that detector returns. The setters only pass
 * options through to the two listeners.
 */
package com.velrivik.lib.rn.roombaview.destureviewbinder;

import android.content.Context;
import android.view.GestureDetector;
import android.view.MotionEvent;
import android.view.ScaleGestureDetector;
import android.view.View;
import android.view.ViewGroup;

/**
 * 把缩放(双指)和拖动(单指)手势绑定到父布局上，作用于其中的目标View
 */
public class GestureViewBinder {
    private final ScaleGestureDetector scaleGestureDetector;
    private final GestureDetector gestureDetector;
    private final ScaleGestureListener scaleGestureListener;
    private final ScrollGestureListener scrollGestureListener;
    private boolean isScaling;

    /**
     * The only way to create a binder; the constructor wires everything, so the setters are
     * optional.
     */
    public static GestureViewBinder bind(Context context, ViewGroup viewGroup, View targetView) {
        return new GestureViewBinder(context, viewGroup, targetView);
    }

    private GestureViewBinder(Context context, ViewGroup viewGroup, View targetView) {
        scaleGestureListener = new ScaleGestureListener(targetView);
        scrollGestureListener = new ScrollGestureListener(targetView, viewGroup);
        scaleGestureDetector = new ScaleGestureDetector(context, scaleGestureListener);
        gestureDetector = new GestureDetector(context, scrollGestureListener);
        viewGroup.setOnTouchListener(new View.OnTouchListener() {
            @Override
            public boolean onTouch(View v, MotionEvent event) {
                // Any event with a second finger goes to the scale detector and marks the gesture
                // as a pinch.
                if (event.getPointerCount() > 1) {
                    isScaling = true;
                    return scaleGestureDetector.onTouchEvent(event);
                }
                // When a pinch drops back to one finger, events keep going to the scale detector,
                // so the remaining finger cannot start a drag. ACTION_UP, the last finger lifting,
                // clears the flag so the next gesture goes to the drag detector.
                if (isScaling) {
                    if (event.getActionMasked() == MotionEvent.ACTION_UP) {
                        isScaling = false;
                    }
                    return scaleGestureDetector.onTouchEvent(event);
                }
                return gestureDetector.onTouchEvent(event);
            }
        });
    }

    public void setFullGroup(boolean fullGroup) {
        scrollGestureListener.setFullGroup(fullGroup);
    }

    public void setOnScaleListener(ScaleGestureListener.OnScaleListener onScaleListener) {
        scaleGestureListener.setOnScaleListener(onScaleListener);
    }

    public void setOnScrollListener(ScrollGestureListener.OnScrollListener onScrollListener) {
        scrollGestureListener.setOnScrollListener(onScrollListener);
    }
}
