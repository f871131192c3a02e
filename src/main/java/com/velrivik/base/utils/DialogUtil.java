/*
 * Manages two static dialog slots, one loading spinner and one common dialog; each is filled only
 * after the previous dialog in that slot is dismissed. showLoading, dismissLoading and
 * dismissDialog re-post themselves to the main looper when called from another thread and return
 * at once, so the work happens later. The common helpers build CommonTipDialog, CommonInputDialog
 * or plain Dialogs, and toBottom pins a dialog's window to the screen bottom at full width.
 */
package com.velrivik.base.utils;

import android.app.Dialog;
import android.content.Context;
import android.os.Handler;
import android.os.Looper;
import android.text.TextUtils;
import android.view.Gravity;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.view.Window;
import android.widget.ProgressBar;
import android.widget.TextView;

import com.velrivik.base.R;
import com.velrivik.base.view.CommonInputDialog;
import com.velrivik.base.view.CommonTipDialog;
import com.velrivik.base.view.DialogCommonBottomEntity;
import com.velrivik.base.view.DialogCommonEntity;

/**
 * 对话框工具：加载框与通用提示/输入框，同一时间各保留一个
 */
public class DialogUtil {
    /**
     * Static, so the stored dialog and its Context stay referenced until the slot is cleared or
     * replaced.
     */
    private static Dialog loadingDialog;
    private static Dialog commonDialog;

    public static void showLoading(Context context, String msg) {
        showLoading(context, msg, false);
    }

    public static void showLoading(Context context, String msg, boolean cancelable) {
        if (context == null) {
            return;
        }
        // Off the main thread this posts the same call and returns; the posted run then finds
        // itself on the main thread and continues.
        if (!onMainThread(() -> showLoading(context, msg, cancelable))) {
            return;
        }
        // Dismisses any earlier spinner so the slot holds one at a time.
        dismissLoading();
        loadingDialog = new Dialog(context, R.style.dialog_NoTitle);
        loadingDialog.setContentView(new ProgressBar(context));
        loadingDialog.setCancelable(cancelable);
        loadingDialog.setCanceledOnTouchOutside(false);
        // show() can throw, for example with a finishing Activity whose window token is gone; the
        // slot is then cleared so dismissLoading finds nothing stale.
        try {
            loadingDialog.show();
        } catch (Exception e) {
            loadingDialog = null;
        }
    }

    public static void dismissLoading() {
        // onMainThread runs first: a background call posts itself and skips the rest, so the null
        // check only runs on the main thread.
        if (onMainThread(DialogUtil::dismissLoading) && loadingDialog != null) {
            try {
                loadingDialog.dismiss();
            } catch (Exception ignored) {
            }
            // Cleared even when dismiss threw, so the slot never keeps a dead dialog.
            loadingDialog = null;
        }
    }

    /**
     * 通用提示框(构造时即显示)
     */
    public static void showCommonTipDialog(Context context, DialogCommonEntity entity) {
        if (context != null) {
            // Replaces any common dialog first, so the slot holds one at a time.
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

    /**
     * 底部显示的通用提示框
     */
    public static void showCommonTipBottomDialog(Context context, DialogCommonEntity entity) {
        if (context != null) {
            dismissDialog();
            commonDialog = new CommonTipDialog(context, entity);
            // Repositions the window after construction; the dialog content is unchanged.
            toBottom(commonDialog);
        }
    }

    /**
     * 底部显示自定义View的对话框
     */
    public static Dialog showBottomDialog(Context context, View view, boolean cancelable) {
        // The returned Dialog is the stored slot itself, so callers can adjust it, and
        // dismissDialog closes it.
        dismissDialog();
        commonDialog = new Dialog(context, R.style.dialog_NoTitle);
        commonDialog.setContentView(view);
        commonDialog.setCancelable(cancelable);
        // Outside-touch cancel follows cancelable here; callers may override it afterwards, as
        // showCommonBottomDialog does.
        commonDialog.setCanceledOnTouchOutside(cancelable);
        toBottom(commonDialog);
        commonDialog.show();
        return commonDialog;
    }

    /**
     * 底部操作框：标题、操作项、取消
     */
    public static void showCommonBottomDialog(Context context, DialogCommonBottomEntity entity) {
        View view = LayoutInflater.from(context).inflate(R.layout.dialog_common_bottom, null);
        TextView title = view.findViewById(R.id.tv_bottom_title);
        title.setText(entity.getTitle());
        // An empty title hides its row; content1 is hidden the same way, but content2 has no such
        // check and always stays visible.
        title.setVisibility(TextUtils.isEmpty(entity.getTitle()) ? View.GONE : View.VISIBLE);
        TextView content1 = view.findViewById(R.id.tv_bottom_content1);
        content1.setText(entity.getContentText1());
        content1.setVisibility(TextUtils.isEmpty(entity.getContentText1()) ? View.GONE : View.VISIBLE);
        // 0 keeps the layout's text color, so a fully transparent 0x00000000 cannot be requested.
        if (entity.getContentColor1() != 0) {
            content1.setTextColor(entity.getContentColor1());
        }
        // A tap only runs the caller's listener; the dialog stays open unless that listener calls
        // dismissDialog.
        content1.setOnClickListener(entity.getContentClick1());
        TextView content = view.findViewById(R.id.tv_bottom_content2);
        content.setText(entity.getContentText2());
        if (entity.getContentColor2() != 0) {
            content.setTextColor(entity.getContentColor2());
        }
        content.setOnClickListener(entity.getContentClick2());
        // Cancel dismisses first and then runs the optional callback, so on the main thread the
        // callback sees commonDialog already null.
        view.findViewById(R.id.tv_bottom_cancel).setOnClickListener(v -> {
            dismissDialog();
            if (entity.getCancelClick() != null) {
                entity.getCancelClick().onClick(v);
            }
        });
        // Shown with cancelable true, so the back key always cancels; only outside touches follow
        // the entity setting.
        showBottomDialog(context, view, true).setCanceledOnTouchOutside(entity.isCanceledOnTouchOutside());
    }

    private static void toBottom(Dialog dialog) {
        // Full width, wrap height, bottom gravity and a slide animation; skipped when the dialog
        // has no window.
        Window window = dialog.getWindow();
        if (window != null) {
            window.setGravity(Gravity.BOTTOM);
            window.setLayout(ViewGroup.LayoutParams.MATCH_PARENT, ViewGroup.LayoutParams.WRAP_CONTENT);
            window.setWindowAnimations(R.style.Dialog_Anim_Bottom);
        }
    }

    public static void dismissDialog() {
        if (onMainThread(DialogUtil::dismissDialog) && commonDialog != null) {
            try {
                commonDialog.dismiss();
            } catch (Exception ignored) {
            }
            commonDialog = null;
        }
    }

    /**
     * 对话框只在主线程操作：在子线程时(如HTTP回调)转到主线程执行，返回 false
     */
    private static boolean onMainThread(Runnable action) {
        // Compares this thread's Looper; a thread without one gets null and counts as a background
        // thread.
        if (Looper.myLooper() == Looper.getMainLooper()) {
            return true;
        }
        // The posted action runs later on the main thread, after anything already queued there.
        new Handler(Looper.getMainLooper()).post(action);
        return false;
    }
}
