package scan;

import android.graphics.Bitmap;
import android.os.Bundle;
import android.os.Handler;
import android.os.Looper;
import android.os.Message;

import com.google.zxing.BinaryBitmap;
import com.google.zxing.DecodeHintType;
import com.google.zxing.PlanarYUVLuminanceSource;
import com.google.zxing.ReaderException;
import com.google.zxing.Result;
import com.google.zxing.common.HybridBinarizer;

import java.util.Hashtable;

import net.ixvilix.client.iwalker.R;
import qrcode.QrCodeReader;

/**
 * Runs on the decode thread: reads one preview frame with QrCodeReader and tells the
 * CaptureHandler whether a code was found.
 */
final class DecodeHandler extends Handler {

    static final String BARCODE_BITMAP = "barcode_bitmap";

    private final CaptureHandler captureHandler;
    private final Hashtable<DecodeHintType, Object> hints;
    private final QrCodeReader reader = new QrCodeReader();

    DecodeHandler(CaptureHandler captureHandler, Hashtable<DecodeHintType, Object> hints, Looper looper) {
        super(looper);
        this.captureHandler = captureHandler;
        this.hints = hints;
    }

    @Override
    public void handleMessage(Message message) {
        if (message.what == R.id.decode) {
            decode((byte[]) message.obj, message.arg1, message.arg2);
        }
    }

    /**
     * The frame is in the camera's default preview format (NV21): its first width * height bytes
     * are the luminance the reader needs.
     */
    private void decode(byte[] data, int width, int height) {
        PlanarYUVLuminanceSource source = new PlanarYUVLuminanceSource(data, width, height, 0, 0,
                width, height, false);
        Result rawResult = null;
        try {
            rawResult = reader.decode(new BinaryBitmap(new HybridBinarizer(source)), hints);
        } catch (ReaderException re) {
            // no readable code in this frame
        }
        if (rawResult != null) {
            Message message = Message.obtain(captureHandler, R.id.decode_succeeded, rawResult);
            Bundle bundle = new Bundle();
            bundle.putParcelable(BARCODE_BITMAP, Bitmap.createBitmap(source.renderThumbnail(),
                    source.getThumbnailWidth(), source.getThumbnailHeight(), Bitmap.Config.ARGB_8888));
            message.setData(bundle);
            message.sendToTarget();
        } else {
            Message.obtain(captureHandler, R.id.decode_failed).sendToTarget();
        }
    }
}
