/*
 * Dialog that shows a Selector's view at the bottom of the screen, full width, wrapping its height
 * and with a slide animation. Call init after construction and before show, because the content
 * view is only set there.
 */
package com.velrivik.base.view.addressselector;

import android.app.Dialog;
import android.content.Context;
import android.view.Gravity;
import android.view.ViewGroup;
import android.view.Window;

import com.velrivik.base.R;

/**
 * 底部弹出的地址选择对话框
 */
public class RegionSelectDialog extends Dialog {

    public RegionSelectDialog(Context context) {
        super(context, R.style.dialog_NoTitle);
    }

    public void init(Context context, Selector selector) {
        setContentView(selector.getView());
        Window window = getWindow();
        if (window != null) {
            window.setGravity(Gravity.BOTTOM);
            window.setLayout(ViewGroup.LayoutParams.MATCH_PARENT, ViewGroup.LayoutParams.WRAP_CONTENT);
            window.setWindowAnimations(R.style.Dialog_Anim_Bottom);
        }
    }
}
