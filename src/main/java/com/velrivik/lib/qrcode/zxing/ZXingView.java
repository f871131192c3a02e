/*
 * Decodes one camera preview frame with ZXing for the QRCodeView base class. A single
 * MultiFormatReader, configured once with QRCodeDecoder.HINTS, is reused for every frame.
 * processData wraps the YUV frame, optionally cropped to the scan box, binarises it and returns
 * the decoded text or null.
 */
package com.velrivik.lib.qrcode.zxing;

import android.content.Context;
import android.graphics.Rect;
import android.util.AttributeSet;

import com.google.zxing.BinaryBitmap;
import com.google.zxing.MultiFormatReader;
import com.google.zxing.PlanarYUVLuminanceSource;
import com.google.zxing.Result;
import com.google.zxing.common.HybridBinarizer;
import com.velrivik.lib.qrcode.core.QRCodeView;

public class ZXingView extends QRCodeView {
    private MultiFormatReader mMultiFormatReader;

    public ZXingView(Context context, AttributeSet attrs) {
        this(context, attrs, 0);
    }

    public ZXingView(Context context, AttributeSet attrs, int defStyleAttr) {
        super(context, attrs, defStyleAttr);
        initMultiFormatReader();
    }

    private void initMultiFormatReader() {
        mMultiFormatReader = new MultiFormatReader();
        // Hints are set once here; decodeWithState reuses them instead of setting them again on
        // each call.
        mMultiFormatReader.setHints(QRCodeDecoder.HINTS);
    }

    @Override
    public String processData(byte[] data, int width, int height, boolean isRetry) {
        Result rawResult = null;
        String result = null;
        try {
            PlanarYUVLuminanceSource source;
            // Only the luminance plane of data is read. A non-null rect limits decoding to that
            // region, in frame pixel coordinates; otherwise the full width by height frame is
            // used. The final false keeps the image unmirrored.
            Rect scanBoxAreaRect = mScanBoxView.getScanBoxAreaRect(height);
            if (scanBoxAreaRect != null) {
                source = new PlanarYUVLuminanceSource(data, width, height, scanBoxAreaRect.left,
                        scanBoxAreaRect.top, scanBoxAreaRect.width(), scanBoxAreaRect.height(), false);
            } else {
                source = new PlanarYUVLuminanceSource(data, width, height, 0,
                        0, width, height, false);
            }
            BinaryBitmap binaryBitmap = new BinaryBitmap(new HybridBinarizer(source));
            // A frame without a readable code throws, typically NotFoundException, and the catch
            // leaves rawResult null.
            rawResult = mMultiFormatReader.decodeWithState(binaryBitmap);
        } catch (Exception e) {
            e.printStackTrace();
        } finally {
            // reset runs after success or failure so no per-frame state carries into the next
            // frame.
            mMultiFormatReader.reset();
        }

        if (rawResult != null) {
            result = rawResult.getText();
        }
        return result;
    }
}
