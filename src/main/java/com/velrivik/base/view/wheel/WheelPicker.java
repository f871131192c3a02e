package com.velrivik.base.view.wheel;

import android.content.Context;
import android.graphics.Canvas;
import android.graphics.Color;
import android.graphics.Paint;
import android.util.AttributeSet;
import android.view.MotionEvent;
import android.view.View;

import java.util.ArrayList;
import java.util.List;

/**
 * 滚轮选择器：竖直拖动选择一项(显示各项的 toString())，松手后停在最近的一项并回调
 */
public class WheelPicker extends View {
    private final Paint paint = new Paint(Paint.ANTI_ALIAS_FLAG);
    private List<?> data = new ArrayList<>();
    private int selectedItemPosition;
    private int visibleItemCount = 5;
    private float itemHeight;
    private float scrollOffset;
    private float lastY;
    private OnItemSelectedListener listener;

    public WheelPicker(Context context) {
        this(context, null);
    }

    public WheelPicker(Context context, AttributeSet attrs) {
        super(context, attrs);
        paint.setTextAlign(Paint.Align.CENTER);
        paint.setTextSize(18 * getResources().getDisplayMetrics().scaledDensity);
        itemHeight = paint.getTextSize() * 2;
    }

    public void setOnItemSelectedListener(OnItemSelectedListener listener) {
        this.listener = listener;
    }

    public void setData(List<?> data) {
        this.data = data == null ? new ArrayList<>() : data;
        if (selectedItemPosition >= this.data.size()) {
            selectedItemPosition = Math.max(0, this.data.size() - 1);
        }
        invalidate();
    }

    public List<?> getData() {
        return data;
    }

    public void setSelectedItemPosition(int position) {
        selectedItemPosition = Math.max(0, Math.min(position, data.size() - 1));
        scrollOffset = 0;
        invalidate();
    }

    public int getSelectedItemPosition() {
        return selectedItemPosition;
    }

    public int getCurrentItemPosition() {
        return selectedItemPosition;
    }

    @Override
    protected void onMeasure(int widthMeasureSpec, int heightMeasureSpec) {
        int height = (int) (itemHeight * visibleItemCount);
        setMeasuredDimension(getDefaultSize(getSuggestedMinimumWidth(), widthMeasureSpec),
                resolveSize(height, heightMeasureSpec));
    }

    @Override
    protected void onDraw(Canvas canvas) {
        float centerY = getHeight() / 2f;
        int half = visibleItemCount / 2 + 1;
        for (int i = selectedItemPosition - half; i <= selectedItemPosition + half; i++) {
            if (i < 0 || i >= data.size()) {
                continue;
            }
            float y = centerY + (i - selectedItemPosition) * itemHeight + scrollOffset;
            paint.setColor(i == selectedItemPosition ? Color.BLACK : Color.GRAY);
            canvas.drawText(String.valueOf(data.get(i)), getWidth() / 2f, y + paint.getTextSize() / 3, paint);
        }
    }

    @Override
    public boolean onTouchEvent(MotionEvent event) {
        switch (event.getAction()) {
            case MotionEvent.ACTION_DOWN:
                lastY = event.getY();
                return true;
            case MotionEvent.ACTION_MOVE:
                scrollOffset += event.getY() - lastY;
                lastY = event.getY();
                invalidate();
                return true;
            case MotionEvent.ACTION_UP:
            case MotionEvent.ACTION_CANCEL:
                int target = selectedItemPosition - Math.round(scrollOffset / itemHeight);
                setSelectedItemPosition(target);
                if (listener != null && !data.isEmpty()) {
                    listener.onItemSelected(this, data.get(selectedItemPosition), selectedItemPosition);
                }
                return true;
            default:
                return super.onTouchEvent(event);
        }
    }

    public interface OnItemSelectedListener {
        void onItemSelected(WheelPicker picker, Object data, int position);
    }
}
