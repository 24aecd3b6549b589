package camera;

import android.content.Context;
import android.content.res.Configuration;
import android.hardware.Camera;
import android.os.Handler;
import android.view.SurfaceHolder;

import java.io.IOException;

/**
 * Holds the one camera of the scanner: opens it on the preview surface, starts and stops the
 * preview, and hands single preview frames and autofocus results to a handler.
 */
public final class CameraController {

    private static CameraController cameraController;

    private final Context context;
    private final FramePreviewCallback previewCallback = new FramePreviewCallback();
    private final FocusCallback autoFocusCallback = new FocusCallback();
    private Camera camera;
    private boolean previewing;

    private CameraController(Context context) {
        this.context = context;
    }

    public static void init(Context context) {
        if (cameraController == null) {
            cameraController = new CameraController(context);
        }
    }

    public static CameraController get() {
        return cameraController;
    }

    /**
     * Opens the back camera and shows its preview on the given surface.
     */
    public void open(SurfaceHolder holder) throws IOException {
        if (camera == null) {
            camera = Camera.open();
            if (camera == null) {
                throw new IOException("no back camera");
            }
            camera.setPreviewDisplay(holder);
            // The sensor is mounted landscape; turn the picture upright on a portrait screen.
            if (context.getResources().getConfiguration().orientation == Configuration.ORIENTATION_PORTRAIT) {
                camera.setDisplayOrientation(90);
            }
            Camera.Size size = camera.getParameters().getPreviewSize();
            previewCallback.setPreviewSize(size.width, size.height);
        }
    }

    public void close() {
        if (camera != null) {
            camera.release();
            camera = null;
            previewing = false;
        }
    }

    public void startPreview() {
        if (camera != null && !previewing) {
            camera.startPreview();
            previewing = true;
        }
    }

    public void stopPreview() {
        if (camera != null && previewing) {
            camera.stopPreview();
            previewCallback.setHandler(null, 0);
            autoFocusCallback.setHandler(null, 0);
            previewing = false;
        }
    }

    /**
     * The next preview frame is sent to the handler as message what, with the frame bytes as obj
     * and its width and height as arg1 and arg2.
     */
    public void requestPreviewFrame(Handler handler, int what) {
        if (camera != null && previewing) {
            previewCallback.setHandler(handler, what);
            camera.setOneShotPreviewCallback(previewCallback);
        }
    }

    /**
     * Focuses once; the outcome reaches the handler as message what a little later.
     */
    public void requestAutoFocus(Handler handler, int what) {
        if (camera != null && previewing) {
            autoFocusCallback.setHandler(handler, what);
            camera.autoFocus(autoFocusCallback);
        }
    }
}
