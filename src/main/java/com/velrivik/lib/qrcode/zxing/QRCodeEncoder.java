/*
 * Encodes text into a square QR code bitmap synchronously with ZXing, optionally drawing a logo in
 * the centre. Every overload fills in defaults (black foreground, white background, no logo) and
 * delegates to the five-argument method. That method encodes with the shared HINTS, paints each
 * module into an ARGB pixel array, then passes the bitmap to addLogoToQRCode. Calls block the
 * calling thread; GenerateQrcode runs them on its worker thread.
 */
package com.velrivik.lib.qrcode.zxing;

import android.graphics.Bitmap;
import android.graphics.Canvas;
import android.graphics.Color;

import com.google.zxing.BarcodeFormat;
import com.google.zxing.EncodeHintType;
import com.google.zxing.MultiFormatWriter;
import com.google.zxing.common.BitMatrix;
import com.google.zxing.qrcode.decoder.ErrorCorrectionLevel;

import java.util.EnumMap;
import java.util.Map;

/**
 * ZXing生成二维码（同步调用）
 */
public class QRCodeEncoder {

    /**
     * Shared and mutable: any change to these entries affects every later encode in the process.
     */
    public static final Map<EncodeHintType, Object> HINTS = new EnumMap<>(EncodeHintType.class);

    static {
        // Content is encoded as UTF-8 bytes, so non-ASCII text encodes too.
        HINTS.put(EncodeHintType.CHARACTER_SET, "utf-8");
        // Level H tolerates the most damaged modules, which keeps the code readable when a logo
        // covers its centre.
        HINTS.put(EncodeHintType.ERROR_CORRECTION, ErrorCorrectionLevel.H);
        HINTS.put(EncodeHintType.MARGIN, 0); // 设置Margin为0
    }

    private QRCodeEncoder() {
    }

    /**
     * 生成二维码
     *
     * @param content 内容
     * @param size    二维码宽高
     * @return
     */
    public static Bitmap syncEncodeQRCode(String content, int size) {
        return syncEncodeQRCode(content, size, Color.BLACK, Color.WHITE, null);
    }

    /**
     * 生成二维码
     *
     * @param content   内容
     * @param size      二维码宽高
     * @param foreColor 前景色
     * @return
     */
    public static Bitmap syncEncodeQRCode(String content, int size, int foreColor) {
        return syncEncodeQRCode(content, size, foreColor, Color.WHITE, null);
    }

    /**
     * 生成二维码
     *
     * @param content   内容
     * @param size      二维码宽高
     * @param foreColor 前景色
     * @param bgColor   背景色
     * @return
     */
    public static Bitmap syncEncodeQRCode(String content, int size, int foreColor, int bgColor) {
        return syncEncodeQRCode(content, size, foreColor, bgColor, null);
    }

    /**
     * 生成二维码
     *
     * @param content   内容
     * @param size      二维码宽高
     * @param foreColor 前景色
     * @param logo      LOGO图片
     * @return
     */
    public static Bitmap syncEncodeQRCode(String content, int size, int foreColor, Bitmap logo) {
        return syncEncodeQRCode(content, size, foreColor, Color.WHITE, logo);
    }

    /**
     * 生成二维码
     *
     * @param content   内容
     * @param size      二维码宽高
     * @param foreColor 前景色
     * @param bgColor   背景色
     * @param logo      LOGO图片
     * @return
     */
    public static Bitmap syncEncodeQRCode(String content, int size, int foreColor, int bgColor, Bitmap logo) {
        try {
            // The returned matrix is size by size; ZXing scales modules up by a whole factor and
            // leaves leftover pixels unset as padding around the code. A non-positive size ends in
            // an exception and hence null.
            BitMatrix bitMatrix = new MultiFormatWriter().encode(content, BarcodeFormat.QR_CODE, size, size, HINTS);
            int[] pixels = new int[size * size];
            for (int y = 0; y < size; y++) {
                for (int x = 0; x < size; x++) {
                    if (bitMatrix.get(x, y)) {
                        // Pixels are row-major: for size 200, the module at x 3, y 2 lands at
                        // index 2*200+3 = 403.
                        pixels[y * size + x] = foreColor;
                    } else {
                        pixels[y * size + x] = bgColor;
                    }
                }
            }
            Bitmap bitmap = Bitmap.createBitmap(size, size, Bitmap.Config.ARGB_8888);
            // Stride equals size because each row of the array holds exactly one bitmap row.
            bitmap.setPixels(pixels, 0, size, 0, 0, size, size);
            return addLogoToQRCode(bitmap, logo);
        } catch (Exception e) {
            // Any exception from encoding or bitmap allocation, such as content too long for a QR
            // code, becomes null.
            return null;
        }
    }

    /**
     * 在二维码中间添加Logo图案
     *
     * @param qrCode 二维码图片
     * @param logo   Logo
     * @return
     */
    private static Bitmap addLogoToQRCode(Bitmap qrCode, Bitmap logo) {
        // With no logo, the plain QR bitmap is returned unchanged.
        if (qrCode == null || logo == null) {
            return qrCode;
        }
        int width = qrCode.getWidth();
        int height = qrCode.getHeight();
        int logo_w = logo.getWidth();
        int logo_h = logo.getHeight();

        // 设置缩放系数
        float scaleFactor = width * 1.0F / 5 / logo_w;
        // The scale makes the logo one fifth of the QR width: for width 500 and a 50 px logo,
        // scaleFactor is 2.
        Bitmap result = Bitmap.createBitmap(width, height, Bitmap.Config.ARGB_8888);
        try {
            Canvas canvas = new Canvas(result);
            canvas.drawBitmap(qrCode, 0, 0, null);
            // Scaling about the centre keeps the logo centred. With those numbers the logo is
            // drawn at 225..275, which maps to 200..300, a width of 100 px. Height uses the same
            // factor, so a non-square logo keeps its aspect ratio.
            canvas.scale(scaleFactor, scaleFactor, width / 2, height / 2);
            canvas.drawBitmap(logo, (width - logo_w) / 2, (height - logo_h) / 2, null);
            canvas.save(Canvas.ALL_SAVE_FLAG);
            canvas.restore();
        } catch (Exception e) {
            // A drawing failure discards the result, so syncEncodeQRCode returns null rather than
            // the code without a logo.
            result = null;
        }
        return result;
    }
}
