package scan;

import android.graphics.Bitmap;
import android.os.Handler;
import android.os.HandlerThread;
import android.os.Looper;
import android.os.Message;

import camera.CameraController;

import com.google.zxing.BarcodeFormat;
import com.google.zxing.DecodeHintType;
import com.google.zxing.Result;

import java.util.Hashtable;
import java.util.Vector;

import net.ixvilix.client.iwalker.R;
import net.ixvilix.client.iwalker.zxing.CaptureActivity;

/**
 * Runs the scan for CaptureActivity on the UI thread: asks the camera for preview frames, lets
 * the decode thread read them, keeps the camera focusing, and hands the first decoded code to
 * the activity.
 */
public final class CaptureHandler extends Handler {

    private final CaptureActivity activity;
    private final HandlerThread decodeThread;
    private final DecodeHandler decodeHandler;
    private boolean scanning;

    public CaptureHandler(CaptureActivity activity, Vector<BarcodeFormat> decodeFormats,
                          String characterSet) {
        super(Looper.getMainLooper());
        this.activity = activity;
        Hashtable<DecodeHintType, Object> hints = new Hashtable<DecodeHintType, Object>();
        if (decodeFormats != null) {
            hints.put(DecodeHintType.POSSIBLE_FORMATS, decodeFormats);
        }
        if (characterSet != null) {
            hints.put(DecodeHintType.CHARACTER_SET, characterSet);
        }
        decodeThread = new HandlerThread("decode");
        decodeThread.start();
        decodeHandler = new DecodeHandler(this, hints, decodeThread.getLooper());

        CameraController.get().startPreview();
        scanning = true;
        CameraController.get().requestPreviewFrame(decodeHandler, R.id.decode);
        CameraController.get().requestAutoFocus(this, R.id.auto_focus);
        activity.drawViewfinder();
    }

    @Override
    public void handleMessage(Message message) {
        if (message.what == R.id.auto_focus) {
            // Keep focusing while frames are still being read.
            if (scanning) {
                CameraController.get().requestAutoFocus(this, R.id.auto_focus);
            }
        } else if (message.what == R.id.decode_succeeded) {
            scanning = false;
            Bitmap barcode = message.getData().getParcelable(DecodeHandler.BARCODE_BITMAP);
            activity.handleDecode((Result) message.obj, barcode);
        } else if (message.what == R.id.decode_failed) {
            // No code in that frame: read the next one.
            if (scanning) {
                CameraController.get().requestPreviewFrame(decodeHandler, R.id.decode);
            }
        }
    }

    /**
     * Stops the preview and the decode thread; results still queued are dropped.
     */
    public void stop() {
        scanning = false;
        CameraController.get().stopPreview();
        decodeThread.quit();
        try {
            decodeThread.join(500L);
        } catch (InterruptedException e) {
            // continue
        }
        removeMessages(R.id.decode_succeeded);
        removeMessages(R.id.decode_failed);
        removeMessages(R.id.auto_focus);
    }
}
