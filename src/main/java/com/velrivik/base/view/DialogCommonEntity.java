/*
 * A mutable settings object that each dialog reads in setView during construction, so later
 * changes do not reach a dialog already shown. -1 marks unset colors, sizes and input length, and
 * 0 marks unset resource ids.
 */
package com.velrivik.base.view;

import android.content.DialogInterface;
import android.text.Spanned;
import android.view.View;

public class DialogCommonEntity {

    public boolean cancelable = true;
    public boolean canceledOnTouchOutside = true;
    public DialogInterface.OnDismissListener dismissListener;

    public String title;//标题
    public String msg;//内容
    public Spanned htmlMsg;//富文本内容

    public String leftBtnText;//左边按钮文字
    public OnInputClickListener inputClick;
    public View.OnClickListener leftClick;
    public View.OnClickListener rightClick;

    public String rightBtnText;//右边按钮文字

    public int leftIconRes;//左边按钮背景样式
    public int rightIconRes;//右边按钮背景样式

    public int leftTextColorRes;//左边按钮字体颜色
    public int rightTextColorRes;//右边按钮字体颜色

    public int titleColor = -1;
    public int titleSize = -1;

    public int msgColor = -1;
    public int msgSize = -1;
    /**
     * Left at 0 unless set, and passed to setGravity whenever a message is shown.
     */
    public int msgGravity;//内容文本位置

    //点击监听，如需要对输入文本进行处理使用
    public interface OnInputClickListener {
        /**
         * Receives whatever the input view's getText() returns, typed as Object.
         */
        void onLeft(Object content);

        void onRight(Object content);
    }

    //输入框，可设置hint、内容，最大长度
    public int inputColor = -1;
    public int inputHintColor = -1;
    public int inputSize = -1;
    public int inputMaxLength = -1;
    public String inputHint;
    public String input;
}
