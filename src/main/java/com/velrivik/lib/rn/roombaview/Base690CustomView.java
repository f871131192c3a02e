/*
 * Draws a robot map from lists of scanned-area rectangles, forbidden zones, virtual walls and a
 * travelled path, building on shared drawing state and helpers from BaseCustomView. It sets up one
 * paint per kind of element. Area data arrives as a keyed map through initPaths and the path as a
 * point list through updatePath, and each is followed by invalidate to request a redraw.
 * setPaintSizeByScale resets stroke and text sizes, and drawPath renders the path as a polyline.
 * The point-setting and touch queries do nothing or return false or zero.
 */
package com.velrivik.lib.rn.roombaview;

import android.content.Context;
import android.graphics.Canvas;
import android.graphics.Color;
import android.graphics.DashPathEffect;
import android.graphics.Paint;
import android.util.AttributeSet;

import com.velrivik.lib.rn.R;
import com.velrivik.lib.rn.roombaview.entity.PathBean;
import com.velrivik.lib.rn.roombaview.entity.RectPath;
import com.velrivik.lib.rn.roombaview.entity.WallPath;

import java.util.ArrayList;
import java.util.List;
import java.util.Map;

/**
 * @description: 690地图基类View
 */
public class Base690CustomView extends BaseCustomView {

    protected String mTempRegionName;                  //名字
    protected String mTempForbiddenName;

    /**
     * Filled from the text paint's font metrics in setPaintSizeByScale, with mTextBottom taken as
     * its bottom offset.
     */
    protected Paint.FontMetrics mFontMetrics;
    protected float mTextBottom;

    protected float mForbiddenDeshWidth;
    protected Paint mPaintForbiddenFill;
    protected Paint mPaintForbiddenDesh;

    protected Paint mPaintRectFill;
    protected Paint mPaintWall;
    protected float mPaintWallWidth;
    protected Paint mPaintRectDesh;
    protected float mRectDeshWidth;

    /**
     * Created only once: later initPaint calls keep the existing paint and only recompute
     * mPaintPathWidth.
     */
    private Paint mPaintPath;           // Path的画笔
    private float mPaintPathWidth;           // Path的线宽

    protected List<RectPath> mForbiddenPathList;  //提供给onDraw需要的禁区pathList
    protected List<RectPath> mRectPathList;       //提供给onDraw需要的RectPath
    protected List<WallPath> mWallPathList;    //提供给onDraw需要的WallPath

    /**
     * initOther does not allocate this list, so drawPath and updatePath guard against null.
     */
    protected List<PathBean> mPathBeanList;  //提供给onDraw需要的PathBean

    public Base690CustomView(Context context) {
        super(context);
    }

    public Base690CustomView(Context context, AttributeSet attrs) {
        super(context, attrs);
    }

    @Override
    protected void initOther() {
        super.initOther();
        // Lists are created only while still null, so calling this again keeps existing data.
        if (mRectPathList == null) {
            mRectPathList = new ArrayList<>();
        }
        if (mForbiddenPathList == null) {
            mForbiddenPathList = new ArrayList<>();
        }
        if (mWallPathList == null) {
            mWallPathList = new ArrayList<>();
        }
    }

    /**
     * 初始化画笔
     */
    @Override
    protected void initPaint() {
        super.initPaint();
        mPaintForbiddenFill = new Paint();
        mPaintForbiddenFill.setColor(getResources().getColor(R.color.color_d8d8d8));//禁区填充色
        mPaintForbiddenFill.setAntiAlias(true);
        mPaintForbiddenFill.setStyle(Paint.Style.FILL);

        mForbiddenDeshWidth = dp2px(mContext, 1);
        mPaintForbiddenDesh = new Paint();
        mPaintForbiddenDesh.setColor(getResources().getColor(R.color.color_bebebe));//禁区边框色
        mPaintForbiddenDesh.setStrokeWidth(mForbiddenDeshWidth);
        mPaintForbiddenDesh.setAntiAlias(true);
        mPaintForbiddenDesh.setStyle(Paint.Style.STROKE);

        mPaintRectFill = new Paint();//已扫描区域填充色
        mPaintRectFill.setColor(getResources().getColor(R.color.color_cfdce5));
        mPaintRectFill.setAntiAlias(true);
        mPaintRectFill.setStyle(Paint.Style.FILL);

        mRectDeshWidth = dp2px(mContext, 1);
        mPaintRectDesh = new Paint();//已扫描区域边框色
        mPaintRectDesh.setColor(getResources().getColor(R.color.color_bebebe));
        mPaintRectDesh.setStrokeWidth(mRectDeshWidth);
        mPaintRectDesh.setAntiAlias(true);
        mPaintRectDesh.setStyle(Paint.Style.STROKE);

        mPaintWallWidth = dp2px(mContext, 1);
        mPaintWall = new Paint();   //虚拟墙画笔
        mPaintWall.setColor(getResources().getColor(R.color.color_afafaf));
        mPaintWall.setStrokeWidth(mPaintWallWidth);
        mPaintWall.setStyle(Paint.Style.STROKE);
        mPaintWall.setAntiAlias(true);

        // Virtual walls are dashed with 5dp drawn and 1dp gaps, starting at phase 0.
        mPaintWall.setPathEffect(new DashPathEffect(new float[]{dp2px(mContext, 5), dp2px(mContext, 1)}, 0));

        mPaintText = new Paint();   //文字画笔
        // A raw 10px size; setPaintSizeByScale later replaces it with 11sp.
        mPaintText.setTextSize(10);
        mPaintText.setAntiAlias(true);
        mPaintText.setColor(Color.BLACK);
        mPaintText.setStyle(Paint.Style.FILL);

        mPaintPathWidth = dp2px(mContext,2);
        if (mPaintPath == null) {
            mPaintPath = new Paint();
            mPaintPath.setColor(pathColor);  //Path的颜色
            // The width is divided by mTempScale here, but setPaintSizeByScale later sets the
            // plain 2dp width without that division.
            mPaintPath.setStrokeWidth(mPaintPathWidth / mTempScale);
            mPaintPath.setStrokeCap(Paint.Cap.ROUND);
            mPaintPath.setStyle(Paint.Style.FILL);
            mPaintPath.setAntiAlias(true);
        }
    }


    @Override
    public void initPaths(Map<Integer, Object> mapData) {
        // Keys 0 to 4 must hold ArrayLists of scanned rects, forbidden rects and walls, then float
        // arrays for the robot and charger positions. Any other type makes the cast throw
        // ClassCastException, and a missing key stores null in that field.
        mRectPathList = (ArrayList<RectPath>) mapData.get(0);
        mForbiddenPathList = (ArrayList<RectPath>) mapData.get(1);
        mWallPathList = (ArrayList<WallPath>) mapData.get(2);
        mRobotLocation = (float[]) mapData.get(3);
        mChargeLocation = (float[]) mapData.get(4);
        invalidate();
    }

    /**
     * Point setting is not supported here: the setters ignore their arguments and the queries
     * always report false.
     */
    @Override
    public void setCurrentMode(int mode) {

    }

    @Override
    public void setHasSetPoint(boolean hasSetPoint) {
    }

    @Override
    public void setIsPointSetting(boolean pointSetting) {

    }

    @Override
    public boolean hasSetPoint() {
        return false;
    }

    @Override
    public boolean isPointSetting() {
        return false;
    }


    /**
     * 设置画笔大小(需要时可重写实现)
     */
    protected void setPaintSizeByScale() {
        // Font metrics are read after the new 11sp text size is set, so mTextBottom matches it.
        // Borders stay 1dp and the path 2dp. Only the wall width uses dp2HalfScalePx, and its dash
        // becomes 10dp drawn with 2dp gaps.
        mPaintText.setTextSize(sp2px(mContext, 11));
        mFontMetrics = mPaintText.getFontMetrics();
        mTextBottom = mFontMetrics.bottom;

        mForbiddenDeshWidth = dp2px(mContext, 1);
        mPaintForbiddenDesh.setStrokeWidth(mForbiddenDeshWidth);

        mRectDeshWidth = dp2px(mContext, 1);
        mPaintRectDesh.setStrokeWidth(mRectDeshWidth);

        mPaintWallWidth = dp2HalfScalePx(mContext, 1);
        mPaintWall.setStrokeWidth(mPaintWallWidth);
        mPaintWall.setPathEffect(new DashPathEffect(new float[]{dp2px(mContext, 10), dp2px(mContext, 2)}, 0));

        mPaintPathWidth = dp2px(mContext,2);
        mPaintPath.setStrokeWidth(mPaintPathWidth);
    }

    /**
     * Touch positions are not tracked; both getters report 0.
     */
    @Override
    public float getDownX() {
        return 0;
    }

    @Override
    public float getDownY() {
        return 0;
    }


    public void drawPath(Canvas canvas) {
        // At least two points are needed. With points A, B, C it draws A to B and then B to C,
        // each segment starting where the last one ended.
        if (mPathBeanList != null && mPathBeanList.size() >= 2) {
            PathBean firstBeat = mPathBeanList.get(0);
            PathBean secondBeat = mPathBeanList.get(1);

            float previousPointX = firstBeat.getX();
            float previousPointY = firstBeat.getY();

            float currentPointX = secondBeat.getX();
            float currentPointY = secondBeat.getY();

            // The colour is reapplied from pathColor on every draw, so a change to pathColor shows
            // at the next redraw.
            mPaintPath.setColor(pathColor);
            canvas.drawLine(previousPointX, previousPointY, currentPointX, currentPointY, mPaintPath);

            for (int i = 2; i < mPathBeanList.size(); i++) {
                PathBean resultBeat = mPathBeanList.get(i);
                float startX = resultBeat.getX();
                float startY = resultBeat.getY();
                canvas.drawLine(currentPointX, currentPointY, startX, startY, mPaintPath);
                currentPointX = startX;
                currentPointY = startY;
            }
        }
    }

    @Override
    public void updatePath(List<PathBean> pathList) {
        // Keeps the caller's list itself, so later changes to that list show up on the next draw.
        mPathBeanList = pathList;

        //    获取机器人所到位置
        if (mPathBeanList != null && mPathBeanList.size() > 0) {
            PathBean beat = mPathBeanList.get(mPathBeanList.size() - 1);
            mRobotLocation = new float[]{beat.getX(), beat.getY()};
            // Converts the last point's angle from radians to degrees using 3.14 for pi, e.g. 1.57
            // becomes 1.57*180/3.14 = 90.
            mRobotAngle = beat.getAngle() * 180 / 3.14f;
        }
        // A null or empty list leaves the robot position and angle unchanged but still triggers a
        // redraw.
        invalidate();
    }

    /**
     * Byte-array map updates are ignored in this view.
     */
    @Override
    public void updateMap(byte[] srcArr) {

    }
}
