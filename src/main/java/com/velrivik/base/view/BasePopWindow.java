/*
 * Base for centered popups. The constructor inflates the subclass layout, sizes it to its content,
 * makes it focusable over a transparent background and then calls initView. initPopShow passes the
 * listener and arguments to setPopView and shows the popup at the center of the activity window.
 * Because getPopLayout and initView run inside this constructor, subclass field initializers have
 * not yet run when they execute.
 */
package com.velrivik.base.view;

import android.app.Activity;
import android.graphics.Color;
import android.graphics.drawable.ColorDrawable;
import android.view.Gravity;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.PopupWindow;

/**
 * 弹窗基类：子类提供布局、初始化控件与按参数填充内容，initPopShow 显示在页面中央
 */
public abstract class BasePopWindow extends PopupWindow {
    protected Activity mActivity;
    protected View contentView;

    public BasePopWindow(Activity activity) {
        super(activity);
        mActivity = activity;
        contentView = LayoutInflater.from(activity).inflate(getPopLayout(), null);
        setContentView(contentView);
        setWidth(ViewGroup.LayoutParams.WRAP_CONTENT);
        setHeight(ViewGroup.LayoutParams.WRAP_CONTENT);
        setBackgroundDrawable(new ColorDrawable(Color.TRANSPARENT));
        setFocusable(true);
        initView(contentView);
    }

    protected abstract int getPopLayout();

    protected abstract void initView(View contentView);

    protected abstract <D> void setPopView(OperationPopListener listener, D... param);

    /*Kotlin 调用方以属性 outsideTouchable 读写*/
    public boolean getOutsideTouchable() {
        return isOutsideTouchable();
    }

    public void setPopWidth(int width) {
        setWidth(width);
    }

    /**
     * 填充内容并显示
     */
    public void initPopShow(OperationPopListener listener, Object... param) {
        setPopView(listener, param);
        // Not shown while the activity is finishing; setPopView has already run either way.
        if (!mActivity.isFinishing()) {
            showAtLocation(mActivity.getWindow().getDecorView(), Gravity.CENTER, 0, 0);
        }
    }

    public void dismissPop() {
        if (isShowing()) {
            dismiss();
        }
    }

    /**
     * 弹窗按钮回调
     */
    public static class OperationPopListener {
        public void onSure(Object... objects) {
        }

        public void onCancel() {
        }
    }
}
