/*
 * Builds and immediately shows a full-width message dialog with an optional title, a message, up
 * to two buttons and a divider between them, all driven by a DialogCommonEntity. Construction
 * follows the same order as the input dialog: cancel flags, dismiss listener, setView, show(),
 * then window sizing. Buttons take their listeners from leftClick and rightClick, and both fall
 * back to DialogUtil.dismissDialog() when none is given.
 */
package com.velrivik.base.view;

import android.app.Dialog;
import android.content.Context;
import android.text.TextUtils;
import android.view.LayoutInflater;
import android.view.View;
import android.view.WindowManager;
import android.widget.TextView;

import com.velrivik.base.R;
import com.velrivik.base.utils.DialogUtil;

public class CommonTipDialog extends Dialog {

    private View dialogView;

    public CommonTipDialog(Context context, DialogCommonEntity dialogCommonEntity) {
        super(context, R.style.dialog_NoTitle);
        dialogView = LayoutInflater.from(context).inflate(R.layout.dialog_common_tip, null);
        if (getWindow() != null) {
            getWindow().setWindowAnimations(R.style.Dialog_Anim_Scale_center);
        }
        setContentView(dialogView);
        setCancelable(dialogCommonEntity.cancelable);
        setCanceledOnTouchOutside(dialogCommonEntity.canceledOnTouchOutside);
        setOnDismissListener(dialogCommonEntity.dismissListener);

        setView(dialogCommonEntity, dialogView);
        // The dialog shows itself from the constructor; the window then matches the parent's width
        // and wraps its content's height.
        show();
        WindowManager.LayoutParams lp = getWindow().getAttributes();
        lp.width = WindowManager.LayoutParams.MATCH_PARENT; // 宽度
        lp.height = WindowManager.LayoutParams.WRAP_CONTENT; // 高度
        getWindow().setAttributes(lp);
    }


    /**
     * Looks up title, message, both buttons and the divider by id and skips any the layout lacks;
     * fields at their unset values leave the layout's styling in place.
     */
    private void setView(DialogCommonEntity dialogCommonEntity, View commonView) {
        TextView titleText = commonView.findViewById(R.id.text_title);
        TextView contentText = commonView.findViewById(R.id.text_content);
        TextView cancelButton = commonView.findViewById(R.id.text_cancel);
        TextView okButton = commonView.findViewById(R.id.text_confirm);
        View lineView = commonView.findViewById(R.id.line_v);
        // 标题
        if (titleText != null) {
            if (!TextUtils.isEmpty(dialogCommonEntity.title)) {
                titleText.setText(dialogCommonEntity.title);
            } else {
                titleText.setVisibility(View.GONE);
            }
            // TextView.setTextSize(float) reads the value as scaled pixels.
            if (dialogCommonEntity.titleSize > 0) {
                titleText.setTextSize(dialogCommonEntity.titleSize);
            }
            if (dialogCommonEntity.titleColor != -1) {
                titleText.setTextColor(dialogCommonEntity.titleColor);
            }
        }
        // 内容
        if (contentText != null) {
            // Plain msg wins over htmlMsg when both are set, and the Spanned htmlMsg keeps its
            // styling spans; gravity is applied only when one of them is shown, and the view is
            // hidden when neither is.
            if (!TextUtils.isEmpty(dialogCommonEntity.msg)) {
                contentText.setText(dialogCommonEntity.msg);
                contentText.setGravity(dialogCommonEntity.msgGravity);
            } else if (!TextUtils.isEmpty(dialogCommonEntity.htmlMsg)) {
                contentText.setText(dialogCommonEntity.htmlMsg);
                contentText.setGravity(dialogCommonEntity.msgGravity);
            } else {
                contentText.setVisibility(View.GONE);
            }
            if (dialogCommonEntity.msgSize > 0) {
                contentText.setTextSize(dialogCommonEntity.msgSize);
            }
            // -1 means unset, so opaque white, which is also -1, cannot be set as the message
            // color here.
            if (dialogCommonEntity.msgColor != -1) {
                contentText.setTextColor(dialogCommonEntity.msgColor);
            }
        }
        // 取消按钮
        if (cancelButton != null) {
            if (!TextUtils.isEmpty(dialogCommonEntity.leftBtnText)) {
                cancelButton.setText(dialogCommonEntity.leftBtnText);
                // A supplied listener replaces the default, so the dialog stays open on click
                // unless that listener closes it.
                if (dialogCommonEntity.leftClick != null) {
                    cancelButton.setOnClickListener(dialogCommonEntity.leftClick);
                } else {
                    cancelButton.setOnClickListener(new View.OnClickListener() {
                        @Override
                        public void onClick(View v) {
                            DialogUtil.dismissDialog();
                        }
                    });
                }
            } else {
                cancelButton.setVisibility(View.GONE);
            }
            if (dialogCommonEntity.leftIconRes != 0) {
                cancelButton.setBackgroundResource(dialogCommonEntity.leftIconRes);
            }
            if (dialogCommonEntity.leftTextColorRes != 0) {
                // A color resource id resolved through the context, unlike msgColor, which is a
                // color value.
                cancelButton.setTextColor(getContext().getResources().getColor(dialogCommonEntity.leftTextColorRes));
            }
        }
        // 确定按钮
        if (okButton != null) {
            if (!TextUtils.isEmpty(dialogCommonEntity.rightBtnText)) {
                okButton.setText(dialogCommonEntity.rightBtnText);
                if (dialogCommonEntity.rightClick != null) {
                    okButton.setOnClickListener(dialogCommonEntity.rightClick);
                } else {
                    okButton.setOnClickListener(new View.OnClickListener() {
                        @Override
                        public void onClick(View v) {
                            DialogUtil.dismissDialog();
                        }
                    });
                }
            } else {
                okButton.setVisibility(View.GONE);
            }
            if (dialogCommonEntity.rightIconRes != 0) {
                okButton.setBackgroundResource(dialogCommonEntity.rightIconRes);
            }
            if (dialogCommonEntity.rightTextColorRes != 0) {
                okButton.setTextColor(getContext().getResources().getColor(dialogCommonEntity.rightTextColorRes));
            }
        }
        // 分割线
        if (lineView != null) {
            // Matches the button rule above: the divider appears only when both button texts are
            // set.
            if (!TextUtils.isEmpty(dialogCommonEntity.leftBtnText) && !TextUtils.isEmpty(dialogCommonEntity.rightBtnText)) {
                lineView.setVisibility(View.VISIBLE);
            } else {
                lineView.setVisibility(View.GONE);
            }
        }
    }
}
