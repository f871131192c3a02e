/*
 * Draws an arc progress indicator: a track over the full sweep in one solid background color, a
 * progress arc on top filled with a two-color linear gradient, and centered text made of the
 * rounded progress number, an optional unit right after it and an optional description one line
 * above. All styling is read from XML attributes once in the constructor, which then builds the
 * paints. onMeasure stores the content size and padding offsets that onDraw uses for the arc
 * bounds and the gradient line. setProgress clamps the value and requests a redraw, while
 * setMaxProgress only changes the scale used by the next draw.
 */
package com.velrivik.base.view;

import android.content.Context;
import android.content.res.TypedArray;
import android.graphics.Canvas;
import android.graphics.Color;
import android.graphics.LinearGradient;
import android.graphics.Paint;
import android.graphics.RectF;
import android.graphics.Shader;
import android.text.TextUtils;
import android.util.AttributeSet;
import android.view.View;

import com.velrivik.base.R;

/**
 * 圆环渐变进度条
 */
public class ArcProgressView extends View {

    //弧度起始点角度
    private int mStartAngle = -90;
    //最大角度,也即从startAngle处顺时针旋转多少角度
    private int mMaxAngle = 360;
    //圆弧宽度
    private float mStrokeWidth = 20;
    //当前进度
    private float mProgress = 20;
    //最大进度
    private float mMaxProgress = 100;

    private int mWidth;
    private int mHeight;
    //背景
    private int mBackgroundColor = Color.TRANSPARENT;
    //进度条渐变色-起始
    private int mStartColor = Color.BLUE;
    //进度条渐变色-结束
    private int mEndColor = Color.GREEN;
    //字体颜色
    private int mTextColor = Color.YELLOW;
    //字体大小
    private int mTextSize = 80;
    //进度条其他说明文字
    private String mUnit = "";
    //单位颜色
    private int mUnitColor = Color.YELLOW;
    //单位字体大小
    private int mUnitSize = 80;
    //说明
    private String mDescribe = "";
    //说明颜色
    private int mDescribeColor = Color.YELLOW;
    //说明字体大小
    private int mDescribeSize = 80;
    /**
     * Shared by the track and the progress arc; onDraw replaces its shader before each of the two
     * drawArc calls.
     */
    private Paint mArcPaint;
    private Paint mPaint, mUnitPaint;
    //偏移距离保证圆弧完全显示
    private float x = 0;
    /**
     * x and y are half of the total horizontal and vertical padding, set in onMeasure; the arc is
     * inset by them on both sides, so uneven padding is averaged, e.g. left 10 and right 30 give
     * 20 on each side.
     */
    private float y = 0;

    public ArcProgressView(Context context) {
        this(context, null);
    }

    public ArcProgressView(Context context, AttributeSet attrs) {
        this(context, attrs, 0);
    }

    public ArcProgressView(Context context, AttributeSet attrs, int defStyleAttr) {
        super(context, attrs, defStyleAttr);
        TypedArray typedArray = context.getTheme().obtainStyledAttributes(attrs, R.styleable.ArcProgressView, defStyleAttr, 0);
        mStartAngle = typedArray.getInt(R.styleable.ArcProgressView_arc_start_angle, mStartAngle);
        mMaxAngle = typedArray.getInt(R.styleable.ArcProgressView_arc_max_angle, mMaxAngle);
        mStrokeWidth = typedArray.getDimension(R.styleable.ArcProgressView_arc_stroke_with, mStrokeWidth);
        mProgress = typedArray.getFloat(R.styleable.ArcProgressView_arc_progress, mProgress);
        mMaxProgress = typedArray.getFloat(R.styleable.ArcProgressView_arc_max_progress, mMaxProgress);
        mBackgroundColor = typedArray.getColor(R.styleable.ArcProgressView_arc_background_color, mBackgroundColor);
        mStartColor = typedArray.getColor(R.styleable.ArcProgressView_arc_start_color, mStartColor);
        mEndColor = typedArray.getColor(R.styleable.ArcProgressView_arc_end_color, mEndColor);
        mTextColor = typedArray.getColor(R.styleable.ArcProgressView_arc_text_color, mTextColor);
        mTextSize = typedArray.getDimensionPixelOffset(R.styleable.ArcProgressView_arc_text_size, mTextSize);
        mUnit = typedArray.getString(R.styleable.ArcProgressView_arc_unit);
        // Unit and description colors and sizes fall back to the text color and size already read
        // above, so these reads must stay after the text attributes; an unset arc_unit or
        // arc_describe makes getString return null, which the TextUtils.isEmpty checks in onDraw
        // accept.
        mUnitColor = typedArray.getColor(R.styleable.ArcProgressView_arc_unit_color, mTextColor);
        mUnitSize = typedArray.getDimensionPixelOffset(R.styleable.ArcProgressView_arc_unit_size, mTextSize);
        mDescribe = typedArray.getString(R.styleable.ArcProgressView_arc_describe);
        mDescribeColor = typedArray.getColor(R.styleable.ArcProgressView_arc_describe_color, mTextColor);
        mDescribeSize = typedArray.getDimensionPixelOffset(R.styleable.ArcProgressView_arc_describe_size, mTextSize);
        initPaint();
    }

    private void initPaint() {

        mArcPaint = new Paint(Paint.ANTI_ALIAS_FLAG);
        mArcPaint.setAntiAlias(true);
        //画笔连接处样式
        mArcPaint.setStrokeJoin(Paint.Join.BEVEL);
        //定义线段端点形状
        mArcPaint.setStrokeCap(Paint.Cap.ROUND);
        mArcPaint.setStyle(Paint.Style.STROKE);
        // The stroke width is applied only here, so the value fixed at construction is used for
        // every draw.
        mArcPaint.setStrokeWidth(mStrokeWidth);

        mPaint = new Paint();
        mPaint.setAntiAlias(true);
        mPaint.setStyle(Paint.Style.FILL);

        mUnitPaint = new Paint();
        mUnitPaint.setAntiAlias(true);
        mUnitPaint.setStyle(Paint.Style.FILL);
    }

    @Override
    protected void onMeasure(int widthMeasureSpec, int heightMeasureSpec) {
        super.onMeasure(widthMeasureSpec, heightMeasureSpec);
        mWidth = getMeasuredWidth() - getPaddingLeft() - getPaddingRight();
        mHeight = getMeasuredHeight() - getPaddingTop() - getPaddingBottom();
        x = (getMeasuredWidth() - mWidth) / 2.0f;
        y = (getMeasuredHeight() - mHeight) / 2.0f;
    }

    @Override
    protected void onDraw(Canvas canvas) {
        super.onDraw(canvas);
        //圆弧背景渐变
        LinearGradient linearGradient = new LinearGradient(mWidth, 0, 0, mHeight, new int[]{mBackgroundColor, mBackgroundColor}, null, Shader.TileMode.CLAMP);
        // Both stops are the background color, so the track is solid; the gradient line runs from
        // (mWidth, 0) to (0, mHeight) in content size, without the padding offset.
        mArcPaint.setShader(linearGradient);
        // The oval is inset by the padding offset, the full stroke width and 10 more pixels per
        // side, so the stroke, which straddles the oval edge by half its width, stays inside the
        // view; e.g. a 300 px wide view with no padding and stroke 20 gives left 30 and right 270.
        RectF rectF = new RectF(x + mStrokeWidth + 10, y + mStrokeWidth + 10, getWidth() - mStrokeWidth - 10 - x, getHeight() - mStrokeWidth - 10 - y);
        canvas.drawArc(rectF, mStartAngle, mMaxAngle, false, mArcPaint);
        //圆弧进度渐变
        linearGradient = new LinearGradient(mWidth, 0, 0, mHeight, new int[]{mStartColor, mEndColor}, null, Shader.TileMode.CLAMP);
        mArcPaint.setShader(linearGradient);
        // Sweep is the max angle scaled by progress over max progress, e.g. 360 * (20 / 100) = 72
        // degrees from mStartAngle.
        canvas.drawArc(rectF, mStartAngle, mMaxAngle * (mProgress / mMaxProgress), false, mArcPaint);
        //圆弧进度文字
        String percentStr = String.format("%.0f", mProgress);
        mPaint.setColor(mTextColor);
        mPaint.setTextSize(mTextSize);
        // Baselines sit a quarter of this line height below the vertical center to roughly center
        // the number; percentStr is rounded by %.0f, so 72.6 shows as 73.
        float fontHeight = (float) Math.ceil(mPaint.getFontMetrics().descent - mPaint.getFontMetrics().ascent);
        float percentLength = mPaint.measureText(percentStr, 0, percentStr.length());
        //单位
        if (!TextUtils.isEmpty(mUnit)) {
            mUnitPaint.setColor(mUnitColor);
            mUnitPaint.setTextSize(mUnitSize);
            float unitLength = mUnitPaint.measureText(mUnit, 0, mUnit.length());
            // The number is later drawn from (width - number - unit) / 2, so it ends at (width +
            // number - unit) / 2, exactly where the unit starts; e.g. width 300, number 60, unit
            // 40 puts the number at 100 to 160 and the unit at 160. The unit shares the number's
            // baseline even when its size differs.
            canvas.drawText(mUnit, (getWidth() + percentLength - unitLength) / 2, getHeight() / 2 + fontHeight / 4, mUnitPaint);
            // Adding the unit width before the number is drawn keeps number and unit centered as
            // one block.
            percentLength += unitLength;
        }
        //说明
        if (!TextUtils.isEmpty(mDescribe)) {
            // Reconfigures the unit paint, so the unit must already be drawn before this block
            // runs.
            mUnitPaint.setColor(mDescribeColor);
            mUnitPaint.setTextSize(mDescribeSize);
            float describeLength = mUnitPaint.measureText(mDescribe, 0, mDescribe.length());
            // Centered on its own and placed one line height, taken from the number's font, above
            // the number's baseline.
            canvas.drawText(mDescribe, (getWidth() - describeLength) / 2, getHeight() / 2 + fontHeight / 4 - fontHeight, mUnitPaint);
        }
        //进度数字
        canvas.drawText(percentStr, (getWidth() - percentLength) / 2, getHeight() / 2 + fontHeight / 4, mPaint);
    }

    /**
     * Clamps to the range 0 to mMaxProgress and redraws via postInvalidate, which may be called
     * from a non-UI thread; call setMaxProgress first so the clamp uses the new maximum.
     */
    public void setProgress(float progress) {
        progress = progress < 0 ? 0 : progress;
        progress = progress > mMaxProgress ? mMaxProgress : progress;
        // After clamping this holds for every number, so only a NaN argument fails it and leaves
        // the progress unchanged.
        if (progress <= mMaxProgress) {
            this.mProgress = progress;
            postInvalidate();
        }
    }

    /**
     * Rejects negative values but accepts 0; it neither clamps the current progress nor
     * invalidates, so the new scale appears at the next redraw.
     */
    public void setMaxProgress(float maxProgress) {
        if (maxProgress < 0) {
            throw new IllegalArgumentException("max not less than 0");
        }
        this.mMaxProgress = maxProgress;
    }

}
