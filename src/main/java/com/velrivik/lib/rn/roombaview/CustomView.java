/*
 * Renders a robot cleaning map: a bitmap decoded from raw bytes is centered in a fixed-size view,
 * and region, forbidden-zone, wall, path, charger, location and target-point layers are drawn over
 * it in that order. A press records its coordinates and passes them to a PointClickPointValue
 * listener. This is skipped in point-clean mode, and a press inside a forbidden zone is refused.
 * While point setting is on, the click that follows starts a short drop animation of the point
 * icon, redrawn frame by frame until it lands. The enclosing layout reports scale changes through
 * setTempScale and isOnScale.
 */
package com.velrivik.lib.rn.roombaview;

import android.content.Context;
import android.graphics.Canvas;
import android.graphics.Rect;
import android.util.AttributeSet;
import android.util.Log;
import android.view.MotionEvent;
import android.view.View;
import android.widget.Toast;

import com.velrivik.lib.rn.R;
import com.velrivik.lib.rn.roombaview.entity.RectPath;
import com.velrivik.lib.rn.roombaview.entity.WallPath;
import com.velrivik.lib.rn.utils.DeviceConstants;
import com.velrivik.lib.rn.utils.Utils;
import com.velrivik.tsmart.utils.MyLogger;

public class CustomView extends Base690CustomView implements View.OnClickListener {
    /**
     * Target point in view coordinates; changeMatrix keeps the Down and Last pairs equal by
     * copying whichever pair it used into the other.
     */
    public float mDownX;
    public float mDownY;
    public float mLastX;
    public float mLastY;
    public float mRobotX;
    public float mRobotY;
    private int mViewWidth;
    private int mViewHeight;
    private boolean hasSetPoint = false;
    private boolean isPointSetting = false;
    private Rect mTextRect;
    private int mTextWidth, mTextHeight;//文字宽高
    /**
     * Drop progress of the point icon, from 0 to 1, recomputed on each frame while point setting
     * is on.
     */
    private float mPointAnimRatio;
    private long mPointAnimStartTime;
    private float mPointAnimDuration = 100; //比例动画时间
    private float mPointAnimDistance;
    /**
     * True during a scale gesture, set through isOnScale; it makes changeMatrix place the icon at
     * the last point instead of the down point.
     */
    private boolean mIsInProgress = false;

    public CustomView(Context context) {
        this(context, null);
    }

    @Override
    public void setHasSetPoint(boolean hasSetPoint) {
        this.hasSetPoint = hasSetPoint;
    }

    @Override
    public void setIsPointSetting(boolean pointSetting) {
        isPointSetting = pointSetting;
        invalidate();
    }

    @Override
    public boolean isPointSetting() {
        return isPointSetting;
    }

    public CustomView(Context context, AttributeSet attrs) {
        super(context, attrs);
    }

    @Override
    protected void initPaint() {
        super.initPaint();
        mTextRect = new Rect();
        // A new Rect is empty, so both text sizes start at zero here.
        mTextWidth = mTextRect.width();
        mTextHeight = mTextRect.height();
        setPaintSizeByScale();

    }

    @Override
    protected void initOther() {
        super.initOther();
        setOnClickListener(this);
    }

    /**
     * 根据scale设置画笔的大小（文字和路径）
     */
    @Override
    protected void setPaintSizeByScale() {
        super.setPaintSizeByScale();
    }

    @Override
    protected void onLayout(boolean changed, int left, int top, int right, int bottom) {
        super.onLayout(changed, left, top, right, bottom);
    }

    @Override
    protected void onMeasure(int widthMeasureSpec, int heightMeasureSpec) {
        // The incoming measure specs are ignored; the view always takes the fixed map size from
        // DeviceConstants.
        super.onMeasure(DeviceConstants.MAP_WIDTH_DP, DeviceConstants.MAP_HEIGHT_DP);
        setMeasuredDimension(DeviceConstants.MAP_WIDTH_DP, DeviceConstants.MAP_HEIGHT_DP);
    }

    @Override
    protected void onSizeChanged(int w, int h, int oldw, int oldh) {
        super.onSizeChanged(w, h, oldw, oldh);
        mViewWidth = w;
        mViewHeight = h;
        MyLogger.commLog().d("mViewWidth:" + mViewWidth + " mViewHeight:" + mViewHeight);
        // Offsets that center the map bitmap: a view 400 wide with a bitmap 300 wide gives a left
        // offset of 50.
        mCenterLeft = ((mViewWidth - mBitmapWidth)) / 2f;
        mCenterTop = ((mViewHeight - mBitmapHeight)) / 2f;
    }

    @Override
    protected void onDraw(Canvas canvas) {
        super.onDraw(canvas);
        // No layer is drawn while there is no map bitmap; later draw calls paint over earlier
        // ones.
        if (mBitmapSrc != null) {
            canvas.drawBitmap(mBitmapSrc, mCenterLeft, mCenterTop, mPaintBg);

            drawRegion(canvas);
            drawForbidden(canvas);
            drawWall(canvas);
            drawPath(canvas);
            drawCharge(canvas);
            drawLocation(canvas);
            drawLocationAnim(canvas);
            drawPoint(canvas);
        }


    }

    /**
     * 绘制定点
     * 1、画出来有个动画
     *
     * @param canvas
     */
    private void drawPoint(Canvas canvas) {
        if (isPointSetting) {
            if (hasSetPoint) {
                // The icon is drawn only after a click has marked the point as set.
                mPointAnimRatio = getAnimRatio();
                changeMatrix();
                canvas.drawBitmap(mBitmapPoint, mPointMatrix, mPaintBg);
                // Requests another frame until the drop finishes, first clearing pending
                // INVALIDATE messages on mHandler.
                if (mPointAnimRatio < 1f) {
                    mHandler.removeMessages(INVALIDATE);
                    invalidate();
                }
            }
        } else if (CURRENT_MODE == DeviceConstants.MODE_POINT_CLEAN) {
            changeMatrix();
            canvas.drawBitmap(mBitmapPoint, mPointMatrix, mPaintBg);
        }
    }

    /**
     * Elapsed time since the click divided by mPointAnimDuration, capped at 1: 50 ms gives 0.5,
     * and 250 ms gives 2.5, which is clamped to 1.
     */
    private float getAnimRatio() {//返回动画的完成比例
        float time = System.currentTimeMillis() - mPointAnimStartTime;
        float mDownRatio = time / mPointAnimDuration * 100 / 100;
        if (mDownRatio >= 1) mDownRatio = 1f;
        return mDownRatio;
    }

    private void drawRegion(Canvas canvas) {
        if (CURRENT_MODE == DeviceConstants.MODE_REGION_CLEAN && mRectPathList != null && mRectPathList.size() > 0) {
            for (RectPath bean : mRectPathList) {
                mTempRegionName = bean.getRegionIndex() + "." + bean.getRegionName();
                // The label's baseline is written back into the bean on each frame so that it sits
                // mTextBottom above the rectangle's top.
                bean.getRenamePosition()[0][1] = bean.getRectF().top - mTextBottom;
                canvas.drawRect(bean.getRectF(), mPaintRectFill);
                canvas.drawText(mTempRegionName, bean.getRenamePosition()[0][0], bean.getRenamePosition()[0][1], mPaintText);
            }
        }
    }

    private void drawForbidden(Canvas canvas) {
        if (mForbiddenPathList != null && mForbiddenPathList.size() > 0) {
            for (RectPath bean : mForbiddenPathList) {
                mTempForbiddenName = bean.getRegionName();
                bean.getRenamePosition()[0][1] = bean.getRectF().top - mTextBottom;
                canvas.drawRect(bean.getRectF(), mPaintForbiddenFill);
                canvas.drawText(mTempForbiddenName, bean.getRenamePosition()[0][0], bean.getRenamePosition()[0][1], mPaintText);
            }
        }
    }

    private void drawWall(Canvas canvas) {
        if (mWallPathList != null && mWallPathList.size() > 0) {
            for (WallPath bean : mWallPathList) {
                canvas.drawLine(bean.getStartX(), bean.getStartY(), bean.getEndX(), bean.getEndY(), mPaintWall);
            }
        }
    }

    @Override
    protected void changeMatrix() {
        super.changeMatrix();
        // The icon matrix uses the inverse of mTempScale, so a scale of 2 draws the icon at 0.5.
        mPointMatrix.setScale(1f / mTempScale, 1f / mTempScale);
        if (mIsInProgress) {
            // The icon falls from the top edge: its y offset is (target y minus half the icon
            // width) times the ratio. A y of 300, half width 20 and ratio 0.5 give 140, which
            // reaches 280 at ratio 1; x is fixed from the start.
            mPointAnimDistance = (mLastY - getIconHalfWidth(mBitmapPoint)) * mPointAnimRatio;
            mPointMatrix.postTranslate(mLastX - getIconHalfWidth(mBitmapPoint), mPointAnimDistance);
            mDownX = mLastX;
            mDownY = mLastY;
        } else {
            mPointAnimDistance = (mDownY - getIconHalfWidth(mBitmapPoint)) * mPointAnimRatio;
            mPointMatrix.postTranslate(mDownX - getIconHalfWidth(mBitmapPoint), mPointAnimDistance);
            mLastX = mDownX;
            mLastY = mDownY;
        }

    }

    // 接收手指点击屏幕的位置
    @Override
    public boolean onTouchEvent(MotionEvent event) {
        float x = event.getX();
        float y = event.getY();

        int action = event.getAction();
        if (action == MotionEvent.ACTION_DOWN) {   //按下时只是记录下当前按下的位置
            Log.d("test", "ACTION_DOWN");

            // In point-clean mode a press leaves the stored point unchanged. In other modes, a
            // press inside any forbidden zone shows a toast and is consumed before the point is
            // stored.
            if (CURRENT_MODE != DeviceConstants.MODE_POINT_CLEAN) {
                if (mForbiddenPathList != null && mForbiddenPathList.size() > 0) {
                    for (RectPath bean : mForbiddenPathList) {
                        //如果点击处在禁区内，不给点击
                        if (Utils.isInRect(x, y, bean.getFourCornerPosition())) {
                            Toast.makeText(mContext, mContext.getString(R.string.roomba_point_invalid), Toast.LENGTH_SHORT).show();
                            return true;
                        }

                    }
                }
                mDownX = x;
                mDownY = y;
                // The listener gets the coordinates that were just stored.
                if (mOnPointClick!=null)mOnPointClick.getDownPoint(getDownX(),getDownY());
            }

        }


        // With point setting off this returns false without calling super, so no click and no drop
        // animation follow. With it on, super's handling can fire onClick.
        return isPointSetting && super.onTouchEvent(event);
    }

    @Override
    public boolean hasSetPoint() {
        return hasSetPoint;
    }

    @Override
    public void setTempScale(float mTempScale) {
        super.setTempScale(mTempScale);
        setPaintSizeByScale();
        // After the paint sizes follow the new scale, pending INVALIDATE messages are cleared and
        // the view redraws at once.
        mHandler.removeMessages(INVALIDATE);
        invalidate();
    }

    public void isOnScale(boolean isScale) {
        mIsInProgress = isScale;
    }


    @Override
    public void setCurrentMode(int mode) {
        CURRENT_MODE = mode;
        invalidate();

    }

    @Override
    public void onClick(View v) {
        // A click marks the point as set and restarts the drop animation from this moment; it is
        // redrawn only while point setting is on.
        hasSetPoint = true;
        mPointAnimStartTime = System.currentTimeMillis();
        mHandler.removeMessages(INVALIDATE);
        if (isPointSetting) {
            invalidate();
        }
    }

    @Override
    public void updateMap(byte[] srcArr) {
        // A null array is ignored and the current map stays. Otherwise the bytes become a bitmap
        // painted in the cleaned, unclean and obstacle colors.
        if (srcArr != null) {
            mBitmapSrc = Utils.getBitmapByBytesArr(srcArr,
                    cleanedColor,
                    unCleanColor,
                    obstacleColor);
            initBitmap();
            invalidate();
        }
    }

    @Override
    public float getDownX() {
        return mDownX;
    }

    @Override
    public float getDownY() {
        return mDownY;
    }

    public void setmOnPointClick(PointClickPointValue mOnPointClick) {
        this.mOnPointClick = mOnPointClick;
    }

    /**
     * May stay null, which onTouchEvent checks before reporting a press.
     */
    private PointClickPointValue mOnPointClick;
}
