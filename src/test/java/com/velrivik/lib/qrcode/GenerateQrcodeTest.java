/*
 * Generates a QR code at size 300 for a JSON text with non-ASCII characters, waits for the
 * listener to hand back the bitmap, then decodes that bitmap with ZXing and checks the text comes
 * back unchanged.
 */
package com.velrivik.lib.qrcode;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNotNull;
import static org.robolectric.Shadows.shadowOf;

import android.graphics.Bitmap;
import android.os.Looper;

import com.google.zxing.BinaryBitmap;
import com.google.zxing.MultiFormatReader;
import com.google.zxing.RGBLuminanceSource;
import com.google.zxing.common.HybridBinarizer;
import com.velrivik.lib.qrcode.generate.GenerateListener;
import com.velrivik.lib.qrcode.generate.GenerateQrcode;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;

@RunWith(RobolectricTestRunner.class)
public class GenerateQrcodeTest {

    @Test
    public void generatedQrCodeDecodesBackToItsContent() throws Exception {
        String content = "{\"deviceId\":\"a1b2c3\",\"name\":\"客厅插座\"}";
        // A one-element array lets the anonymous listener hand the bitmap back, since a local it
        // captures must be effectively final.
        Bitmap[] generated = new Bitmap[1];
        GenerateQrcode.generateQrcode(content, 300, new GenerateListener() {
            @Override
            public void onSucceed(Bitmap bitmap) {
                generated[0] = bitmap;
            }

            @Override
            public void onFailed() {
                throw new AssertionError("QR code generation failed");
            }
        });
        // Polls up to 500 times, about five seconds, idling the main looper each pass so a result
        // posted to it is delivered.
        for (int i = 0; i < 500 && generated[0] == null; i++) {
            Thread.sleep(10);
            shadowOf(Looper.getMainLooper()).idle();
        }
        Bitmap bitmap = generated[0];
        assertNotNull(bitmap);

        int w = bitmap.getWidth(), h = bitmap.getHeight();
        int[] pixels = new int[w * h];
        // The ARGB pixels, read row by row with stride w, feed ZXing's luminance source; the
        // hybrid binarizer then turns them into black and white for decoding.
        bitmap.getPixels(pixels, 0, w, 0, 0, w, h);
        BinaryBitmap image = new BinaryBitmap(new HybridBinarizer(new RGBLuminanceSource(w, h, pixels)));
        assertEquals(content, new MultiFormatReader().decode(image).getText());
    }
}
