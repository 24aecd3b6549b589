package camera;

import android.hardware.Camera;
import android.os.Handler;

/**
 * Reports a finished autofocus to the handler that asked for it, after a pause so that focusing
 * does not run back to back.
 */
final class FocusCallback implements Camera.AutoFocusCallback {

    private static final long AUTOFOCUS_INTERVAL_MS = 1500L;

    private Handler autoFocusHandler;
    private int autoFocusMessage;

    void setHandler(Handler autoFocusHandler, int autoFocusMessage) {
        this.autoFocusHandler = autoFocusHandler;
        this.autoFocusMessage = autoFocusMessage;
    }

    @Override
    public void onAutoFocus(boolean success, Camera camera) {
        if (autoFocusHandler != null) {
            autoFocusHandler.sendMessageDelayed(autoFocusHandler.obtainMessage(autoFocusMessage, success),
                    AUTOFOCUS_INTERVAL_MS);
            autoFocusHandler = null;
        }
    }
}
