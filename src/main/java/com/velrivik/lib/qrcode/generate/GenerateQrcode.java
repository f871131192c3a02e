/*
 * Generates QR code bitmaps off the main thread and reports back on it. Each public method queues
 * an encode on the single-thread ExecutePool, so requests finish in the order they were made. The
 * resulting bitmap, or null on failure, is handed to succeed or failed, which post the listener
 * call to the main looper. With a null listener the encode still runs but its result is dropped.
 */
package com.velrivik.lib.qrcode.generate;

import android.graphics.Bitmap;
import android.os.Handler;
import android.os.Looper;

import com.velrivik.lib.qrcode.execut.ExecutePool;
import com.velrivik.lib.qrcode.zxing.QRCodeEncoder;

public class GenerateQrcode {

    /**
     * 生成二维码（默认前景色为黑色 背景色为白色）
     *
     * @param content          内容
     * @param size             二维码宽高
     * @param generateListener
     */
    public static void generateQrcode(String content, int size, GenerateListener generateListener) {
        ExecutePool.execute(new Runnable() {
            @Override
            public void run() {
                // QRCodeEncoder supplies the default black-on-white colours; null here means
                // encoding threw.
                Bitmap bitmap = QRCodeEncoder.syncEncodeQRCode(content, size);
                if (generateListener != null) {
                    if (bitmap != null) {
                        succeed(generateListener, bitmap);
                    } else {
                        failed(generateListener);
                    }
                }
            }
        });
    }

    /**
     * 生成二维码
     *
     * @param content          内容
     * @param size             二维码宽高
     * @param foreColor        前景色
     * @param bgColor          背景色
     * @param generateListener
     */
    public static void generateQrcode(String content, int size, int foreColor, int bgColor, GenerateListener generateListener) {
        ExecutePool.execute(new Runnable() {
            @Override
            public void run() {
                // Colours are ARGB ints written straight into the bitmap, so a foreColor with zero
                // alpha draws transparent modules.
                Bitmap bitmap = QRCodeEncoder.syncEncodeQRCode(content, size, foreColor, bgColor);
                if (generateListener != null) {
                    if (bitmap != null) {
                        succeed(generateListener, bitmap);
                    } else {
                        failed(generateListener);
                    }
                }
            }
        });
    }

    private static void succeed(final GenerateListener generateListener, final Bitmap bitmap) {
        runOnMainThread(new Runnable() {
            @Override
            public void run() {
                generateListener.onSucceed(bitmap);
            }
        });
    }

    private static void failed(final GenerateListener generateListener) {
        runOnMainThread(new Runnable() {
            @Override
            public void run() {
                generateListener.onFailed();
            }
        });
    }

    private static void runOnMainThread(Runnable runnable) {
        // A new Handler on the main looper is made for each post; the runnable is queued behind
        // current main-thread work and never runs inline.
        new Handler(Looper.getMainLooper()).post(runnable);
    }
}
