package camera;

import android.hardware.Camera;
import android.os.Handler;

/**
 * Passes one preview frame to the handler that asked for it.
 */
final class FramePreviewCallback implements Camera.PreviewCallback {

    private Handler previewHandler;
    private int previewMessage;
    private int width;
    private int height;

    void setPreviewSize(int width, int height) {
        this.width = width;
        this.height = height;
    }

    void setHandler(Handler previewHandler, int previewMessage) {
        this.previewHandler = previewHandler;
        this.previewMessage = previewMessage;
    }

    @Override
    public void onPreviewFrame(byte[] data, Camera camera) {
        if (previewHandler != null) {
            previewHandler.obtainMessage(previewMessage, width, height, data).sendToTarget();
            // One frame per request.
            previewHandler = null;
        }
    }
}
