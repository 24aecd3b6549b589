package net.ixvilix.client.iwalker.zxing.view;

import android.content.Context;
import android.content.res.Resources;
import android.graphics.Bitmap;
import android.graphics.Canvas;
import android.graphics.Paint;
import android.graphics.Rect;
import android.util.AttributeSet;
import android.view.View;

import net.ixvilix.client.iwalker.R;

/**
 * Laid over the camera preview: darkens everything outside a centred square frame. After a scan
 * the frame shows the picture the code was read from.
 */
public final class ViewfinderView extends View {

    private final Paint paint = new Paint();
    private final int maskColor;
    private final int resultColor;
    private Bitmap resultBitmap;

    public ViewfinderView(Context context, AttributeSet attrs) {
        super(context, attrs);
        Resources resources = getResources();
        maskColor = resources.getColor(R.color.viewfinder_mask);
        resultColor = resources.getColor(R.color.result_view);
    }

    @Override
    public void onDraw(Canvas canvas) {
        int width = getWidth();
        int height = getHeight();
        // The frame is a square of three quarters of the shorter side.
        int side = Math.min(width, height) * 3 / 4;
        int left = (width - side) / 2;
        int top = (height - side) / 2;
        Rect frame = new Rect(left, top, left + side, top + side);

        paint.setColor(resultBitmap != null ? resultColor : maskColor);
        canvas.drawRect(0, 0, width, frame.top, paint);
        canvas.drawRect(0, frame.top, frame.left, frame.bottom, paint);
        canvas.drawRect(frame.right, frame.top, width, frame.bottom, paint);
        canvas.drawRect(0, frame.bottom, width, height, paint);

        if (resultBitmap != null) {
            canvas.drawBitmap(resultBitmap, null, frame, null);
        }
    }

    /**
     * Back to the empty frame for a new scan.
     */
    public void redraw() {
        resultBitmap = null;
        invalidate();
    }

    /**
     * Shows the scanned picture inside the frame.
     */
    public void drawResult(Bitmap bitmap) {
        resultBitmap = bitmap;
        invalidate();
    }
}
