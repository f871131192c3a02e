/*
 * Shows short toasts one at a time: a new message cancels the previous Toast before showing, and
 * calls from other threads are re-posted to the main looper.
 */
package com.velrivik.base.utils;

import android.content.Context;
import android.os.Handler;
import android.os.Looper;
import android.text.TextUtils;
import android.widget.Toast;

/**
 * 单例Toast：新消息替换旧消息
 */
public class SingleToast {
    private static Toast toast;

    public static void show(Context context, String msg) {
        // A null Context or empty text shows nothing and leaves the current toast alone.
        if (context == null || TextUtils.isEmpty(msg)) {
            return;
        }
        //HTTP回调可能在子线程
        if (Looper.myLooper() != Looper.getMainLooper()) {
            new Handler(Looper.getMainLooper()).post(() -> show(context, msg));
            return;
        }
        if (toast != null) {
            toast.cancel();
        }
        // Uses the application Context so the static toast holds no Activity.
        toast = Toast.makeText(context.getApplicationContext(), msg, Toast.LENGTH_SHORT);
        toast.show();
    }
}
