/*
 * Builds and immediately shows a full-width dialog with a title, a text input and up to two
 * buttons, configured from a DialogCommonEntity. The constructor sets the cancel flags and dismiss
 * listener, lets setView apply each entity field that differs from its unset value, then shows the
 * dialog and widens its window. When inputClick is set, both buttons hand the current input text
 * to it instead of closing the dialog.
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

/**
 * 输入文本的自定义Dialog
 */
public class CommonInputDialog extends Dialog {

    private View dialogView;


    public CommonInputDialog(Context context, DialogCommonEntity dialogCommonEntity) {
        super(context, R.style.dialog_NoTitle);
        dialogView = LayoutInflater.from(context).inflate(R.layout.dialog_common_input, null);
        if (getWindow() != null) {
            getWindow().setWindowAnimations(R.style.Dialog_Anim_Scale_center);
        }
        setContentView(dialogView);
        setCancelable(dialogCommonEntity.cancelable);
        setCanceledOnTouchOutside(dialogCommonEntity.canceledOnTouchOutside);
        setOnDismissListener(dialogCommonEntity.dismissListener);

        setView(dialogCommonEntity, dialogView);
        // Constructing the dialog displays it; the window is then set to match the parent's width
        // and wrap its content's height.
        show();
        WindowManager.LayoutParams lp = getWindow().getAttributes();
        lp.width = WindowManager.LayoutParams.MATCH_PARENT; // 宽度
        lp.height = WindowManager.LayoutParams.WRAP_CONTENT; // 高度
        getWindow().setAttributes(lp);
    }


    /**
     * Each view is looked up by id and skipped when the layout lacks it; entity fields left unset
     * (null or empty text, -1 for sizes and colors, 0 for resource ids) keep the layout's own
     * styling.
     */
    private void setView(final DialogCommonEntity dialogCommonEntity, View commonView) {
        TextView titleText = commonView.findViewById(R.id.text_title);
        InputLayoutView inputText = commonView.findViewById(R.id.input_content);
        TextView cancelButton = commonView.findViewById(R.id.text_cancel);
        TextView okButton = commonView.findViewById(R.id.text_confirm);
        // 标题
        if (titleText != null) {
            if (!TextUtils.isEmpty(dialogCommonEntity.title)) {
                titleText.setText(dialogCommonEntity.title);
            } else {
                // A missing title hides the view instead of leaving an empty gap.
                titleText.setVisibility(View.GONE);
            }
            // TextView.setTextSize(float) reads the value as scaled pixels.
            if (dialogCommonEntity.titleSize > 0) {
                titleText.setTextSize(dialogCommonEntity.titleSize);
            }
            // -1 marks an unset color; since -1 is also opaque white (0xFFFFFFFF), white cannot be
            // chosen through this field.
            if (dialogCommonEntity.titleColor != -1) {
                titleText.setTextColor(dialogCommonEntity.titleColor);
            }
        }
        if (inputText != null) {
            if (!TextUtils.isEmpty(dialogCommonEntity.input)) {
                inputText.setText(dialogCommonEntity.input);
            }
            if (!TextUtils.isEmpty(dialogCommonEntity.inputHint)) {
                inputText.setHint(dialogCommonEntity.inputHint);
            }
            if (dialogCommonEntity.inputSize > 0) {
                inputText.setTextSize(dialogCommonEntity.inputSize);
            }
            if (dialogCommonEntity.inputColor != -1) {
                inputText.setTextColor(dialogCommonEntity.inputColor);
            }
            if (dialogCommonEntity.inputHintColor != -1) {
                inputText.setHintTextColor(dialogCommonEntity.inputHintColor);
            }
            // Any limit of 0 or more is applied, including 0.
            if (dialogCommonEntity.inputMaxLength > -1) {
                inputText.setMaxLength(dialogCommonEntity.inputMaxLength);
            }
        }
        // 取消按钮
        if (cancelButton != null) {
            // A button appears only when its text is set; a hidden button gets no listener.
            if (!TextUtils.isEmpty(dialogCommonEntity.leftBtnText)) {
                cancelButton.setText(dialogCommonEntity.leftBtnText);
                // The listener forwards inputText.getText() to onLeft and does not dismiss the
                // dialog, leaving that to the callback.
                if (dialogCommonEntity.inputClick != null) {
                    cancelButton.setOnClickListener(new View.OnClickListener() {
                        @Override
                        public void onClick(View v) {
                            dialogCommonEntity.inputClick.onLeft(inputText.getText());
                        }
                    });
                } else {
                    cancelButton.setOnClickListener(new View.OnClickListener() {
                        @Override
                        public void onClick(View v) {
                            // Without inputClick the left button falls back to
                            // DialogUtil.dismissDialog(), while the right button calls this
                            // dialog's own dismiss().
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
                // Unlike titleColor, this field holds a color resource id resolved through the
                // context's resources, not a color value.
                cancelButton.setTextColor(getContext().getResources().getColor(dialogCommonEntity.leftTextColorRes));
            }
        }
        // 确定按钮
        if (okButton != null) {
            if (!TextUtils.isEmpty(dialogCommonEntity.rightBtnText)) {
                okButton.setText(dialogCommonEntity.rightBtnText);
                if (dialogCommonEntity.inputClick != null) {
                    okButton.setOnClickListener(new View.OnClickListener() {
                        @Override
                        public void onClick(View v) {
                            dialogCommonEntity.inputClick.onRight(inputText.getText());
                        }
                    });
                } else {
                    okButton.setOnClickListener(new View.OnClickListener() {
                        @Override
                        public void onClick(View v) {
                            CommonInputDialog.this.dismiss();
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
    }
}
