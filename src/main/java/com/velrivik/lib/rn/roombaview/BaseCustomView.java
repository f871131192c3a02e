/*
 * Base Android view for a robot-vacuum map. It loads icon bitmaps and colours from XML styled
 * attributes, falling back to built-in resources, and keeps the robot and charger positions. It
 * draws the robot, the charger and a blinking three-frame locate animation. The constructor reads
 * the attributes, then init() creates a blank backing bitmap, a paint and default positions.
 * Subclasses call drawLocation, drawCharge and drawLocationAnim from their own drawing. Icon sizes
 * and dp conversions are divided by mTempScale, so on a canvas scaled by that factor they come out
 * at their nominal size. recycleView frees every bitmap, so drawing afterwards needs new bitmaps.
 */
package com.velrivik.lib.rn.roombaview;

import android.content.Context;
import android.content.res.TypedArray;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.graphics.Canvas;
import android.graphics.Matrix;
import android.graphics.Paint;
import android.graphics.drawable.BitmapDrawable;
import android.graphics.drawable.Drawable;
import android.os.Handler;
import android.os.Message;
import android.util.AttributeSet;
import android.view.View;

import com.velrivik.lib.rn.R;
import com.velrivik.base.utils.DensityUtil;
import com.velrivik.lib.rn.utils.DeviceConstants;
import com.velrivik.lib.rn.utils.Utils;

/**
 * Abstract base: setTempScale, clickLocation and recycleView implement ICustiomView, and drawing
 * of the map itself is left to subclasses.
 */
public abstract class BaseCustomView extends View implements ICustiomView {
    /**
     * Message code that mHandler answers with invalidate(); clickLocation also removes pending
     * messages with this code.
     */
    protected static final int INVALIDATE = 1;
    /**
     * Returned by getCurrentMode; nothing in this class changes it from 0.
     */
    protected int CURRENT_MODE = 0;
    protected Context mContext;
    /**
     * Backing map bitmap, created in initBitmap only when still null. Its size is copied into
     * mBitmapWidth and mBitmapHeight once, so a later setmBitmapSrc does not update those fields.
     */
    protected Bitmap mBitmapSrc;
    protected Bitmap mBitmapPoint;
    protected Bitmap mBitmapRobot;
    protected Bitmap mBitmapLocation1;
    protected Bitmap mBitmapLocation2;
    protected Bitmap mBitmapLocation3;
    protected Bitmap mBitmapDelete;
    protected Bitmap mBitmapZoom;
    protected Bitmap mBitmapEdit;
    protected Bitmap mBitmapCharge;
    protected int mBitmapWidth;
    protected int mBitmapHeight;
    protected int pathColor;
    protected int cleanedColor;
    protected int unCleanColor;
    protected int obstacleColor;
    protected Paint mPaintBg;
    protected Paint mPaintText;
    protected float mCenterLeft;
    protected float mCenterTop;
    /**
     * Divisor for every icon size, matrix scale and dp conversion below, so it must stay non-zero.
     */
    protected float mTempScale =1;
    /**
     * Milliseconds (3000), compared against System.currentTimeMillis differences in
     * drawLocationAnim.
     */
    protected float mLocationAnimDuration = 3 * 1000;
    protected long mLocationAnimStartTime;
    protected boolean needDrawLocation = false;
    /**
     * Frame counter; modulo 3 selects the locate frame. It is never reset, so a new animation
     * continues from whatever frame comes next.
     */
    protected int mLocationIcon = 0;
    /**
     * Two-element {x, y} in map coordinates, taken from Utils.parseHex; initOther supplies {-2000,
     * -2000} when unset.
     */
    protected float[] mRobotLocation;
    protected float[] mChargeLocation;
    protected Matrix mPointMatrix = new Matrix();
    protected Matrix mRobotMatrix = new Matrix();
    protected Matrix mChargeMatrix = new Matrix();
    protected Matrix mLocationMatrix = new Matrix();
    protected float mRobotAngle = 0;
    /**
     * The no-argument Handler binds to the Looper of the thread that builds the view, so
     * invalidate() runs on that thread.
     */
    protected Handler mHandler = new Handler() {
        @Override
        public void handleMessage(Message msg) {
            switch (msg.what) {
                case INVALIDATE:
                    invalidate();
                    break;
            }
            super.handleMessage(msg);
        }
    };

    public BaseCustomView(Context context) {
        this(context, null);
    }

    public BaseCustomView(Context context, AttributeSet attrs) {
        super(context, attrs);
        mContext = context;
        // The TypedArray is read for every icon and colour, then recycled before init() runs.
        TypedArray array = context.obtainStyledAttributes(attrs, R.styleable.tb_RoombaMapView);
        Drawable pointDraw = array.getDrawable(R.styleable.tb_RoombaMapView_tb_map_point_icon);
        if (pointDraw != null) {
            // The cast requires the attribute to reference a bitmap-backed drawable; any other
            // drawable type throws ClassCastException here.
            mBitmapPoint = ((BitmapDrawable) pointDraw).getBitmap();
        } else {
            // When the attribute is absent, the library's own drawable is decoded instead; the
            // same pattern repeats for each icon below.
            mBitmapPoint = BitmapFactory.decodeResource(getResources(), R.drawable.roomba_location);
        }

        Drawable robotDraw = array.getDrawable(R.styleable.tb_RoombaMapView_tb_map_robot_icon);
        if (robotDraw != null) {
            mBitmapRobot = ((BitmapDrawable) robotDraw).getBitmap();
        } else {
            mBitmapRobot = BitmapFactory.decodeResource(getResources(), R.drawable.icon_robot);
        }

        Drawable location1Draw = array.getDrawable(R.styleable.tb_RoombaMapView_tb_map_robot_loction1_icon);
        if (location1Draw != null) {
            mBitmapLocation1 = ((BitmapDrawable) location1Draw).getBitmap();
        } else {
            mBitmapLocation1 = BitmapFactory.decodeResource(getResources(), R.drawable.icon_location_radai);
        }

        Drawable location2Draw = array.getDrawable(R.styleable.tb_RoombaMapView_tb_map_robot_loction2_icon);
        if (location2Draw != null) {
            mBitmapLocation2 = ((BitmapDrawable) location2Draw).getBitmap();
        } else {
            mBitmapLocation2 = BitmapFactory.decodeResource(getResources(), R.drawable.icon_location_radaii);
        }

        Drawable location3Draw = array.getDrawable(R.styleable.tb_RoombaMapView_tb_map_robot_loction3_icon);
        if (location3Draw != null) {
            mBitmapLocation3 = ((BitmapDrawable) location3Draw).getBitmap();
        } else {
            mBitmapLocation3 = BitmapFactory.decodeResource(getResources(), R.drawable.icon_location_radaiii);
        }

        Drawable regionDelete = array.getDrawable(R.styleable.tb_RoombaMapView_tb_map_region_delete_icon);
        if (regionDelete != null) {
            mBitmapDelete = ((BitmapDrawable) regionDelete).getBitmap();
        } else {
            mBitmapDelete = BitmapFactory.decodeResource(getResources(), R.drawable.roomba_region_delete);
        }

        Drawable regionZoom = array.getDrawable(R.styleable.tb_RoombaMapView_tb_map_region_zoom_icon);
        if (regionZoom != null) {
            mBitmapZoom = ((BitmapDrawable) regionZoom).getBitmap();
        } else {
            mBitmapZoom = BitmapFactory.decodeResource(getResources(), R.drawable.roomba_region_edit);
        }

        Drawable regionEdit = array.getDrawable(R.styleable.tb_RoombaMapView_tb_map_region_name_edit_icon);
        if (regionEdit != null) {
            mBitmapEdit = ((BitmapDrawable) regionEdit).getBitmap();
        } else {
            mBitmapEdit = BitmapFactory.decodeResource(getResources(), R.drawable.roomba_region_rename);
        }

        Drawable chargeDraw = array.getDrawable(R.styleable.tb_RoombaMapView_tb_map_charge_icon);
        if (chargeDraw != null) {
            mBitmapCharge = ((BitmapDrawable) chargeDraw).getBitmap();
        } else {
            mBitmapCharge = BitmapFactory.decodeResource(getResources(), R.drawable.icon_cdz);
        }

        // Each colour falls back to a library colour resource when the attribute is not set.
        pathColor = array.getColor(R.styleable.tb_RoombaMapView_tb_map_path_color, getResources().getColor(R.color.color_ff6f00));
        cleanedColor = array.getColor(R.styleable.tb_RoombaMapView_tb_map_cleaned_Color, getResources().getColor(R.color.color_clean_color));
        unCleanColor = array.getColor(R.styleable.tb_RoombaMapView_tb_map_unClean_Color, getResources().getColor(R.color.color_unclean_color));
        obstacleColor = array.getColor(R.styleable.tb_RoombaMapView_tb_map_obstacle_Color, getResources().getColor(R.color.color_obstacle_color));
        array.recycle();
        // init() runs inside the constructor, so any subclass override of its hooks executes
        // before the subclass's own field initializers.
        init();
    }

    /**
     * The packed long is split by Utils.parseHex into {x, y}. No redraw is requested, so the
     * caller must invalidate.
     */
    public void setRobotLocation(long location) {
        mRobotLocation = Utils.parseHex(location);
    }

    public void setChargeLocation(long location) {
        mChargeLocation = Utils.parseHex(location);
    }

    public int getCurrentMode() {
        return CURRENT_MODE;
    }

    public float getTempScale() {
        return mTempScale;
    }

    @Override
    public void setTempScale(float tempScale) {
        mTempScale = tempScale;
    }

    public int getBitmapWidth() {
        return mBitmapWidth;
    }

    public int getBitmapHeight() {
        return mBitmapHeight;
    }

    /**
     * The bitmap is prepared first, so mBitmapWidth and mBitmapHeight are valid before the paint
     * and default positions are set.
     */
    protected void init() {
        initBitmap();
        initPaint();
        initOther();
    }

    protected void initOther() {
        // Defaults apply only when no location was set earlier. The negative coordinates lie
        // outside a map bitmap starting at 0,0, which keeps the robot icon off the map until a
        // real position arrives.
        if (mRobotLocation == null) {
            mRobotLocation = new float[]{-2000, -2000};
        }
        if (mChargeLocation == null) {
            mChargeLocation = new float[]{0, 0};
        }
    }

    protected void initBitmap() {
        if (mBitmapSrc == null) {
            // The DeviceConstants sizes are used directly as pixel dimensions of the blank
            // ARGB_8888 bitmap.
            mBitmapSrc = Bitmap.createBitmap(DeviceConstants.MAP_WIDTH_DP, DeviceConstants.MAP_HEIGHT_DP, Bitmap.Config.ARGB_8888);
        }
        mBitmapWidth = mBitmapSrc.getWidth();
        mBitmapHeight = mBitmapSrc.getHeight();
    }

    protected void initPaint() {
        mPaintBg = new Paint();
        mPaintBg.setAntiAlias(true);
    }

    /**
     * Rebuilds all three matrices, not only the robot's, so calling this earlier in a frame also
     * prepares mLocationMatrix for drawLocationAnim.
     */
    protected void drawLocation(Canvas canvas) {
        changeMatrix();
        canvas.drawBitmap(mBitmapRobot, mRobotMatrix, mPaintBg);
    }

    protected void drawLocationAnim(Canvas canvas) {
        // drawLocationAnim does not call changeMatrix itself; it relies on mLocationMatrix being
        // built earlier in the same draw.
        if (needDrawLocation) {
            if (mLocationIcon % 3 == 0) {
                canvas.drawBitmap(mBitmapLocation1, mLocationMatrix, mPaintBg);
            } else if (mLocationIcon % 3 == 1) {
                canvas.drawBitmap(mBitmapLocation2, mLocationMatrix, mPaintBg);
            } else if (mLocationIcon % 3 == 2) {
                canvas.drawBitmap(mBitmapLocation3, mLocationMatrix, mPaintBg);
            }
            // Each drawn frame posts a delayed INVALIDATE, so the animation drives itself. Frames
            // fall near 0, 500, … 3000 ms, about seven in all. The message posted with the last
            // frame still causes one more redraw, which draws nothing because the flag is then
            // cleared.
            long time = System.currentTimeMillis();
            mLocationIcon++;
            Message message = new Message();
            message.what = INVALIDATE;
            mHandler.sendMessageDelayed(message, 500);
            if (time - mLocationAnimStartTime >= mLocationAnimDuration) {
                needDrawLocation = false;
            }
        }
    }

    protected void drawCharge(Canvas canvas) {
        changeMatrix();
        canvas.drawBitmap(mBitmapCharge, mChargeMatrix, mPaintBg);
    }

    /**
     * Worked example: if DensityUtil.dip2px returns 20 for 10 dp, an mTempScale of 2 yields 10,
     * which appears as 20 px on a canvas scaled by 2.
     */
    protected float dp2px(Context context, int dp) {
        return DensityUtil.dip2px(context, dp) / mTempScale;
    }

    /**
     * Unlike dp2px, this ignores mTempScale and always halves the converted value.
     */
    protected float dp2HalfScalePx(Context context, int dp) {
        return DensityUtil.dip2px(context, dp)/2;
    }

    protected float dp2px(Context context, float dp) {
        return DensityUtil.dip2fpx(context, dp) / mTempScale;
    }

    protected float sp2px(Context context, int sp) {
        return DensityUtil.sp2pxf(context, sp) / mTempScale;
    }

    /**
     * Restarts the 3 s window and drops any pending INVALIDATE, so two self-posting chains cannot
     * run at once.
     */
    @Override
    public void clickLocation() {
        needDrawLocation = true;
        mLocationAnimStartTime = System.currentTimeMillis();
        mHandler.removeMessages(INVALIDATE);
        invalidate();
    }

    /**
     * setScale replaces each matrix's previous contents, so repeated calls do not accumulate
     * transforms. The robot is then rotated by -mRobotAngle about the centre of its scaled icon.
     * Each matrix is then translated so that the icon's centre lands on its location.
     */
    protected void changeMatrix() {
        mRobotMatrix.setScale(1 / mTempScale, 1 / mTempScale);
        mChargeMatrix.setScale(1 / mTempScale, 1 / mTempScale);
        mLocationMatrix.setScale(1 / mTempScale, 1 / mTempScale);
        mRobotMatrix.postRotate(-mRobotAngle, getIconHalfWidth(mBitmapRobot), getIconHalfHeight(mBitmapRobot));
        // Example: a 60 px robot at scale 2 is drawn 30 px wide, with a half-width of 15; at
        // location (100, 200) its top-left corner becomes (85, 185).
        mRobotMatrix.postTranslate(mRobotLocation[0] - getIconHalfWidth(mBitmapRobot),
                mRobotLocation[1] - getIconHalfHeight(mBitmapRobot));
        // The locate frames are not rotated, and all three are centred using mBitmapLocation1's
        // size.
        mLocationMatrix.postTranslate(mRobotLocation[0] - getIconHalfWidth(mBitmapLocation1),
                mRobotLocation[1] - getIconHalfHeight(mBitmapLocation1));
        mChargeMatrix.postTranslate(mChargeLocation[0] - getIconHalfWidth(mBitmapCharge),
                mChargeLocation[1] - getIconHalfHeight(mBitmapCharge));
    }

    /**
     * Half of the icon's size in map units after dividing by mTempScale, matching the 1/mTempScale
     * scale applied in changeMatrix.
     */
    public float getIconHalfWidth(Bitmap bitmap) {
        return bitmap.getWidth() / mTempScale / 2;
    }

    public float getIconHalfHeight(Bitmap bitmap) {
        return bitmap.getHeight() / mTempScale / 2;
    }

    @Override
    public void recycleView() {
        try {
            if (mBitmapSrc != null && !mBitmapSrc.isRecycled()) {
                mBitmapSrc.recycle();
                mBitmapSrc = null;
            }
            if (mBitmapPoint != null && !mBitmapPoint.isRecycled()) {
                mBitmapPoint.recycle();
                mBitmapPoint = null;
            }
            if (mBitmapRobot != null && !mBitmapRobot.isRecycled()) {
                mBitmapRobot.recycle();
                mBitmapRobot = null;
            }
            if (mBitmapLocation1 != null && !mBitmapLocation1.isRecycled()) {
                mBitmapLocation1.recycle();
                mBitmapLocation1 = null;
            }
            if (mBitmapLocation2 != null && !mBitmapLocation2.isRecycled()) {
                mBitmapLocation2.recycle();
                mBitmapLocation2 = null;
            }
            if (mBitmapLocation3 != null && !mBitmapLocation3.isRecycled()) {
                mBitmapLocation3.recycle();
                mBitmapLocation3 = null;
            }
            if (mBitmapDelete != null && !mBitmapDelete.isRecycled()) {
                mBitmapDelete.recycle();
                mBitmapDelete = null;
            }
            if (mBitmapZoom != null && !mBitmapZoom.isRecycled()) {
                mBitmapZoom.recycle();
                mBitmapZoom = null;
            }
            if (mBitmapEdit != null && !mBitmapEdit.isRecycled()) {
                mBitmapEdit.recycle();
                mBitmapEdit = null;
            }
            if (mBitmapCharge != null && !mBitmapCharge.isRecycled()) {
                mBitmapCharge.recycle();
                mBitmapCharge = null;
            }
        } catch (Exception e) {
            e.printStackTrace();
        }

    }

    public float getmCenterLeft() {
        return mCenterLeft;
    }

    public float getmCenterTop() {
        return mCenterTop;
    }

    /**
     * These bitmap setters neither redraw nor refresh mBitmapWidth or mBitmapHeight.
     */
    public void setmBitmapSrc(Bitmap mBitmapSrc) {
        this.mBitmapSrc = mBitmapSrc;
    }

    public void setmBitmapPoint(Bitmap mBitmapPoint) {
        this.mBitmapPoint = mBitmapPoint;
    }

    public void setmBitmapRobot(Bitmap mBitmapRobot) {
        this.mBitmapRobot = mBitmapRobot;
    }

    public void setmBitmapLocation1(Bitmap mBitmapLocation1) {
        this.mBitmapLocation1 = mBitmapLocation1;
    }

    public void setmBitmapLocation2(Bitmap mBitmapLocation2) {
        this.mBitmapLocation2 = mBitmapLocation2;
    }

    public void setmBitmapLocation3(Bitmap mBitmapLocation3) {
        this.mBitmapLocation3 = mBitmapLocation3;
    }

    public void setmBitmapDelete(Bitmap mBitmapDelete) {
        this.mBitmapDelete = mBitmapDelete;
    }

    public void setmBitmapZoom(Bitmap mBitmapZoom) {
        this.mBitmapZoom = mBitmapZoom;
    }

    public void setmBitmapEdit(Bitmap mBitmapEdit) {
        this.mBitmapEdit = mBitmapEdit;
    }

    public void setmBitmapCharge(Bitmap mBitmapCharge) {
        this.mBitmapCharge = mBitmapCharge;
    }

    /**
     * The colour setters store the value and request a redraw; the colours are read only by
     * subclass drawing code.
     */
    public void setPathColor(int color) {
        this.pathColor = color;
        invalidate();
    }

    public int getCleanedColor() {
        return cleanedColor;
    }

    public void setCleanedColor(int cleanedColor) {
        this.cleanedColor = cleanedColor;
        invalidate();
    }

    public int getUnCleanColor() {
        return unCleanColor;
    }

    public void setUnCleanColor(int unCleanColor) {
        this.unCleanColor = unCleanColor;
        invalidate();
    }

    public int getObstacleColor() {
        return obstacleColor;
    }

    public void setObstacleColor(int obstacleColor) {
        this.obstacleColor = obstacleColor;
        invalidate();
    }
}
