/*
 * Drags the target view by shifting its translation with each scroll delta from GestureDetector.
 * When fullGroup is set, the translation is clamped; each raw delta is also reported to an
 * optional listener.
 */
package com.velrivik.lib.rn.roombaview.destureviewbinder;

import android.view.GestureDetector;
import android.view.MotionEvent;
import android.view.View;
import android.view.ViewGroup;

/**
 * 单指拖动目标View（平移）；fullGroup 时不让View的边离开父布局的边
 */
public class ScrollGestureListener extends GestureDetector.SimpleOnGestureListener {
    private final View targetView;
    private final ViewGroup viewGroup;
    private boolean fullGroup;
    private OnScrollListener onScrollListener;

    public ScrollGestureListener(View targetView, ViewGroup viewGroup) {
        this.targetView = targetView;
        this.viewGroup = viewGroup;
    }

    public void setFullGroup(boolean fullGroup) {
        this.fullGroup = fullGroup;
    }

    public void setOnScrollListener(OnScrollListener onScrollListener) {
        this.onScrollListener = onScrollListener;
    }

    @Override
    public boolean onDown(MotionEvent e) {
        // Returning true on the first touch keeps the parent's touch listener receiving the rest
        // of the gesture, so onScroll can fire.
        return true;
    }

    @Override
    public boolean onScroll(MotionEvent e1, MotionEvent e2, float distanceX, float distanceY) {
        // The distances are the previous finger position minus the current one, so subtracting
        // them makes the view follow the finger.
        float x = targetView.getTranslationX() - distanceX;
        float y = targetView.getTranslationY() - distanceY;
        if (fullGroup) {
            // The limit is half of how far the scaled view overhangs the parent. Example: a 1000px
            // view at scale 2 in a 1000px parent may move 500px each way, while a view no larger
            // than its parent gets 0 and is held at zero translation.
            float maxX = Math.max(0, (targetView.getWidth() * targetView.getScaleX() - viewGroup.getWidth()) / 2);
            float maxY = Math.max(0, (targetView.getHeight() * targetView.getScaleY() - viewGroup.getHeight()) / 2);
            x = Math.max(-maxX, Math.min(maxX, x));
            y = Math.max(-maxY, Math.min(maxY, y));
        }
        targetView.setTranslationX(x);
        targetView.setTranslationY(y);
        if (onScrollListener != null) {
            // Reports the raw finger movement, not the clamped change actually applied.
            onScrollListener.onScrollX(-distanceX);
            onScrollListener.onScrollY(-distanceY);
        }
        return true;
    }

    public interface OnScrollListener {
        void onScrollX(float distantX);

        void onScrollY(float distantY);
    }
}
