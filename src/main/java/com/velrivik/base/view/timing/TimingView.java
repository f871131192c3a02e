/*
 * View that reports whether its animator is running and can cancel it. Both calls check for a null
 * animator, so with none set isRunning returns false and stopAnim does nothing.
 */
package com.velrivik.base.view.timing;

import android.animation.ValueAnimator;
import android.content.Context;
import android.util.AttributeSet;
import android.view.View;

/**
 * 倒计时视图：动画进行中 isRunning 为 true，stopAnim 停止
 */
public class TimingView extends View {
    private ValueAnimator animator;

    public TimingView(Context context, AttributeSet attrs) {
        super(context, attrs);
    }

    public boolean isRunning() {
        return animator != null && animator.isRunning();
    }

    public void stopAnim() {
        if (animator != null) {
            animator.cancel();
        }
    }
}
