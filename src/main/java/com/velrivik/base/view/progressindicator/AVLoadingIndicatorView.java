/*
 * Draws three dots in a row and enlarges one per frame, cycling left to right, by scheduling its
 * own redraw every 300 ms while visible. indicatorId is stored and triggers a redraw, but drawing
 * does not read it.
 */
package com.velrivik.base.view.progressindicator;

import android.content.Context;
import android.graphics.Canvas;
import android.graphics.Color;
import android.graphics.Paint;
import android.util.AttributeSet;
import android.view.View;

/**
 * 加载指示器：三个依次放大的圆点(indicatorId 保留样式编号)
 */
public class AVLoadingIndicatorView extends View {
    private final Paint paint = new Paint(Paint.ANTI_ALIAS_FLAG);
    private int indicatorId;
    private int frame;

    public AVLoadingIndicatorView(Context context) {
        this(context, null);
    }

    public AVLoadingIndicatorView(Context context, AttributeSet attrs) {
        super(context, attrs);
        paint.setColor(Color.WHITE);
    }

    public void setIndicatorColor(int color) {
        paint.setColor(color);
        invalidate();
    }

    public void setIndicatorId(int indicatorId) {
        this.indicatorId = indicatorId;
        invalidate();
    }

    @Override
    protected void onDraw(Canvas canvas) {
        // The radius fits three diameters across the width and one across the height; e.g. 120 by
        // 30 gives r = min(20, 15) = 15.
        float r = Math.min(getWidth() / 6f, getHeight() / 2f);
        for (int i = 0; i < 3; i++) {
            // frame % 3 picks the full-size dot; the others are drawn at 60%.
            float scale = i == frame % 3 ? 1f : 0.6f;
            canvas.drawCircle(r + i * 2 * r, getHeight() / 2f, r * scale, paint);
        }
        frame++;
        if (getVisibility() == VISIBLE) {
            // The loop stops once the view is not VISIBLE and resumes only when the view is drawn
            // again.
            postInvalidateDelayed(300);
        }
    }
}
