package com.velrivik.base.utils;

import android.app.Dialog;
import android.content.Context;
import android.widget.ProgressBar;

import com.velrivik.base.R;
import com.velrivik.base.view.CommonInputDialog;
import com.velrivik.base.view.CommonTipDialog;
import com.velrivik.base.view.DialogCommonEntity;

/**
 * 对话框工具：加载框与通用提示/输入框，同一时间各保留一个
 */
public class DialogUtil {
    private static Dialog loadingDialog;
    private static Dialog commonDialog;

    public static void showLoading(Context context, String msg) {
        showLoading(context, msg, false);
    }

    public static void showLoading(Context context, String msg, boolean cancelable) {
        if (context == null) {
            return;
        }
        dismissLoading();
        loadingDialog = new Dialog(context, R.style.dialog_NoTitle);
        loadingDialog.setContentView(new ProgressBar(context));
        loadingDialog.setCancelable(cancelable);
        loadingDialog.setCanceledOnTouchOutside(false);
        try {
            loadingDialog.show();
        } catch (Exception e) {
            loadingDialog = null;
        }
    }

    public static void dismissLoading() {
        if (loadingDialog != null) {
            try {
                loadingDialog.dismiss();
            } catch (Exception ignored) {
            }
            loadingDialog = null;
        }
    }

    /**
     * 通用提示框(构造时即显示)
     */
    public static void showCommonTipDialog(Context context, DialogCommonEntity entity) {
        if (context != null) {
            dismissDialog();
            commonDialog = new CommonTipDialog(context, entity);
        }
    }

    /**
     * 通用输入框(构造时即显示)
     */
    public static void showCommonInputDialog(Context context, DialogCommonEntity entity) {
        if (context != null) {
            dismissDialog();
            commonDialog = new CommonInputDialog(context, entity);
        }
    }

    public static void dismissDialog() {
        if (commonDialog != null) {
            try {
                commonDialog.dismiss();
            } catch (Exception ignored) {
            }
            commonDialog = null;
        }
    }
}
