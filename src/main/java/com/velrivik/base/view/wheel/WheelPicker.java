/*
 * Draws list items as stacked text rows centred on the selected one and lets a vertical drag move
 * them. Touch moves add up in scrollOffset, which onDraw adds to each row's y. On release the
 * offset is rounded to whole rows, applied through setSelectedItemPosition, and the listener is
 * told. itemHeight drives both measured height and row spacing, so setters that change it request
 * layout, while purely visual setters only invalidate.
 */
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
    /**
     * Never null: setData replaces null with an empty list.
     */
    private List<?> data = new ArrayList<>();
    private int selectedItemPosition;
    private int visibleItemCount = 5;
    private float itemHeight;
    /**
     * Pixels the rows are dragged from rest; positive moves them down. setSelectedItemPosition
     * resets it to 0.
     */
    private float scrollOffset;
    private float lastY;
    private OnItemSelectedListener listener;
    private int itemTextColor = Color.GRAY;
    private int selectedItemTextColor = Color.BLACK;
    private int itemSpace;
    private boolean sameWidth;
    private int maximumWidthTextPosition = -1;
    private String maximumWidthText;
    private boolean cyclic;
    private boolean indicator;
    private int indicatorColor = Color.LTGRAY;
    private int indicatorSize = 1;
    private boolean curtain;
    private int curtainColor = 0x11000000;
    private boolean atmospheric;
    private boolean curved;
    private int itemAlign;

    public WheelPicker(Context context) {
        this(context, null);
    }

    public WheelPicker(Context context, AttributeSet attrs) {
        super(context, attrs);
        paint.setTextAlign(Paint.Align.CENTER);
        paint.setTextSize(18 * getResources().getDisplayMetrics().scaledDensity);
        // Default row height is twice the text size, e.g. scaledDensity 3 gives 54 px text and 108
        // px rows.
        itemHeight = paint.getTextSize() * 2;
    }

    public void setOnItemSelectedListener(OnItemSelectedListener listener) {
        this.listener = listener;
    }

    public void setData(List<?> data) {
        this.data = data == null ? new ArrayList<>() : data;
        // Pulls a selection left past the end back in range, e.g. 3 items with selection 5 becomes
        // 2; an empty list gives 0.
        if (selectedItemPosition >= this.data.size()) {
            selectedItemPosition = Math.max(0, this.data.size() - 1);
        }
        invalidate();
    }

    public List<?> getData() {
        return data;
    }

    public void setSelectedItemPosition(int position) {
        // Clamped into range, e.g. 12 with 10 items becomes 9; with empty data min gives -1 and
        // max lifts it to 0.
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
        // Rows times row height, e.g. 108 px × 5 = 540, then fitted to the parent spec.
        int height = (int) (itemHeight * visibleItemCount);
        String widest = maximumWidthText;
        // Width source order: explicit maximumWidthText, then the item at maximumWidthTextPosition
        // if that index exists, then the first item when sameWidth is on; otherwise the default
        // minimum width.
        if (widest == null && maximumWidthTextPosition >= 0 && maximumWidthTextPosition < data.size()) {
            widest = String.valueOf(data.get(maximumWidthTextPosition));
        } else if (widest == null && sameWidth && !data.isEmpty()) {
            widest = String.valueOf(data.get(0));
        }
        int width = widest == null ? getDefaultSize(getSuggestedMinimumWidth(), widthMeasureSpec)
                : resolveSize((int) paint.measureText(widest) + getPaddingLeft() + getPaddingRight(), widthMeasureSpec);
        setMeasuredDimension(width, resolveSize(height, heightMeasureSpec));
    }

    @Override
    protected void onDraw(Canvas canvas) {
        float centerY = getHeight() / 2f;
        // One more than half the visible count, e.g. 5 gives 3, so rows selected-3 to selected+3
        // are drawn and a row partly dragged in at either edge still shows.
        int half = visibleItemCount / 2 + 1;
        for (int i = selectedItemPosition - half; i <= selectedItemPosition + half; i++) {
            // Cyclic wrap keeps negative i in range, e.g. i = -1 with 10 items gives ((-1 % 10) +
            // 10) % 10 = 9; without cycling, out-of-range rows are skipped.
            int index = cyclic && !data.isEmpty() ? ((i % data.size()) + data.size()) % data.size() : i;
            if (index < 0 || index >= data.size()) {
                continue;
            }
            float y = centerY + (i - selectedItemPosition) * itemHeight + scrollOffset;
            // Setting the colour also resets alpha, so each row's fade starts fresh. The highlight
            // follows the selected index, not whichever row is nearest the centre mid-drag.
            paint.setColor(i == selectedItemPosition ? selectedItemTextColor : itemTextColor);
            if (atmospheric) {
                // Fades linearly with distance over itemHeight × half, floored at 40; with 108 px
                // rows and half 3, a row one step away gets 255 − (int)(108 / 324 × 215) = 184.
                paint.setAlpha(Math.max(40, 255 - (int) (Math.abs(y - centerY) / (itemHeight * half) * 215)));
            }
            // Matches the paint alignment set by setItemAlign: left edge for 1, right edge for 2,
            // centre otherwise.
            float x = itemAlign == 1 ? 0 : itemAlign == 2 ? getWidth() : getWidth() / 2f;
            // Baseline is dropped by a third of the text size so the glyphs sit roughly centred on
            // y.
            canvas.drawText(String.valueOf(data.get(index)), x, y + paint.getTextSize() / 3, paint);
        }
        if (curtain) {
            paint.setColor(curtainColor);
            canvas.drawRect(0, centerY - itemHeight / 2, getWidth(), centerY + itemHeight / 2, paint);
        }
        if (indicator) {
            paint.setColor(indicatorColor);
            // Lines indicatorSize pixels thick along the top and bottom of the one-row band around
            // the centre.
            canvas.drawRect(0, centerY - itemHeight / 2, getWidth(), centerY - itemHeight / 2 + indicatorSize, paint);
            canvas.drawRect(0, centerY + itemHeight / 2 - indicatorSize, getWidth(), centerY + itemHeight / 2, paint);
        }
    }

    @Override
    public boolean onTouchEvent(MotionEvent event) {
        switch (event.getAction()) {
            case MotionEvent.ACTION_DOWN:
                // Consuming DOWN is needed to receive the rest of the gesture.
                lastY = event.getY();
                return true;
            case MotionEvent.ACTION_MOVE:
                scrollOffset += event.getY() - lastY;
                lastY = event.getY();
                invalidate();
                return true;
            case MotionEvent.ACTION_UP:
            case MotionEvent.ACTION_CANCEL:
                // Converts the drag to whole rows; dragging up selects later items, e.g. offset
                // -250 with 108 px rows rounds -2.31 to -2 and selects position + 2.
                int target = selectedItemPosition - Math.round(scrollOffset / itemHeight);
                if (cyclic && !data.isEmpty()) {
                    // Wraps past either end in cyclic mode; otherwise setSelectedItemPosition
                    // clamps, and it zeroes scrollOffset in both cases.
                    target = ((target % data.size()) + data.size()) % data.size();
                }
                setSelectedItemPosition(target);
                // Fires on UP and CANCEL alike, even when the position is unchanged, but never
                // with empty data.
                if (listener != null && !data.isEmpty()) {
                    listener.onItemSelected(this, data.get(selectedItemPosition), selectedItemPosition);
                }
                return true;
            default:
                return super.onTouchEvent(event);
        }
    }

    public int getItemTextSize() {
        return (int) paint.getTextSize();
    }

    public void setItemTextSize(int size) {
        paint.setTextSize(size);
        // The size is in pixels; row height becomes twice the size plus itemSpace, so the measured
        // height changes too.
        itemHeight = paint.getTextSize() * 2 + itemSpace;
        requestLayout();
        invalidate();
    }

    public int getVisibleItemCount() {
        return visibleItemCount;
    }

    public void setVisibleItemCount(int count) {
        // No bounds check; the count sets the measured height and how many rows onDraw visits.
        visibleItemCount = count;
        requestLayout();
        invalidate();
    }

    public boolean isSameWidth() {
        return sameWidth;
    }

    public void setSameWidth(boolean sameWidth) {
        this.sameWidth = sameWidth;
        requestLayout();
    }

    public int getMaximumWidthTextPosition() {
        return maximumWidthTextPosition;
    }

    public void setMaximumWidthTextPosition(int position) {
        maximumWidthTextPosition = position;
        requestLayout();
    }

    public String getMaximumWidthText() {
        return maximumWidthText;
    }

    public void setMaximumWidthText(String text) {
        maximumWidthText = text;
        requestLayout();
    }

    public int getSelectedItemTextColor() {
        return selectedItemTextColor;
    }

    public void setSelectedItemTextColor(int color) {
        selectedItemTextColor = color;
        invalidate();
    }

    public int getItemTextColor() {
        return itemTextColor;
    }

    public void setItemTextColor(int color) {
        itemTextColor = color;
        invalidate();
    }

    public int getItemSpace() {
        return itemSpace;
    }

    public void setItemSpace(int space) {
        itemSpace = space;
        itemHeight = paint.getTextSize() * 2 + itemSpace;
        requestLayout();
        invalidate();
    }

    public boolean isCyclic() {
        return cyclic;
    }

    public void setCyclic(boolean cyclic) {
        this.cyclic = cyclic;
        invalidate();
    }

    public boolean hasIndicator() {
        return indicator;
    }

    public void setIndicator(boolean hasIndicator) {
        indicator = hasIndicator;
        invalidate();
    }

    public int getIndicatorColor() {
        return indicatorColor;
    }

    public void setIndicatorColor(int color) {
        indicatorColor = color;
        invalidate();
    }

    public void setIndicatorSize(int size) {
        indicatorSize = size;
        invalidate();
    }

    public boolean isCurtain() {
        return curtain;
    }

    public void setCurtain(boolean hasCurtain) {
        curtain = hasCurtain;
        invalidate();
    }

    public int getCurtainColor() {
        return curtainColor;
    }

    public void setCurtainColor(int color) {
        curtainColor = color;
        invalidate();
    }

    public boolean isAtmospheric() {
        return atmospheric;
    }

    public void setAtmospheric(boolean hasAtmospheric) {
        atmospheric = hasAtmospheric;
        invalidate();
    }

    public boolean isCurved() {
        return curved;
    }

    public void setCurved(boolean isCurved) {
        curved = isCurved;
        invalidate();
    }

    /**
     * 0 居中，1 靠左，2 靠右
     */
    public int getItemAlign() {
        return itemAlign;
    }

    public void setItemAlign(int align) {
        itemAlign = align;
        // Any value other than 1 or 2 is treated as centre, matching the x position chosen in
        // onDraw.
        paint.setTextAlign(align == 1 ? Paint.Align.LEFT : align == 2 ? Paint.Align.RIGHT : Paint.Align.CENTER);
        invalidate();
    }

    public interface OnItemSelectedListener {
        void onItemSelected(WheelPicker picker, Object data, int position);
    }
}
