/*
 * Small stream helpers: closing any number of streams and turning a bitmap into PNG bytes.
 */
package com.velrivik.lib.authorize;

import android.graphics.Bitmap;

import java.io.ByteArrayOutputStream;
import java.io.Closeable;
import java.io.IOException;

public class StreamUtil {
    public static void closeStream(Closeable... closeables) {
        for (Closeable closeable : closeables) {
            // Null entries are skipped and each close failure is only printed, so later entries
            // are still closed.
            if (null != closeable) {
                try {
                    closeable.close();
                } catch (IOException e) {
                    e.printStackTrace();
                }
            }
        }
    }

    public static byte[] bmpToByteArray(final Bitmap bmp, final boolean needRecycle) {
        ByteArrayOutputStream output = new ByteArrayOutputStream();
        // PNG is lossless, so the quality value 100 does not change the output.
        bmp.compress(Bitmap.CompressFormat.PNG, 100, output);
        // Recycling here is possible because the pixels are already compressed into output.
        if (needRecycle) {
            bmp.recycle();
        }

        byte[] result = output.toByteArray();
        closeStream(output);
        return result;
    }
}
