package util;

import android.content.Context;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.graphics.NinePatch;
import android.graphics.drawable.BitmapDrawable;
import android.graphics.drawable.Drawable;
import android.graphics.drawable.NinePatchDrawable;

import java.io.IOException;
import java.io.InputStream;

/**
 * Loads the images of the payment screens and the secure keypad from the app's assets
 * (assets/image/ccb_pay_*), since these screens use no drawable resources. Returns null when the
 * asset cannot be read, which leaves the view without that background.
 */
public final class DrawableLoader {

    private DrawableLoader() {
    }

    /** A ".9.png" path goes through loadNinePatch, any other through loadDrawable. */
    public static Drawable load(Context context, String path) {
        if (path.endsWith(".9.png")) {
            return loadNinePatch(context, path);
        }
        return loadDrawable(context, path);
    }

    public static Drawable loadDrawable(Context context, String path) {
        Bitmap bitmap = decode(context, path);
        if (bitmap == null) {
            return null;
        }
        return new BitmapDrawable(context.getResources(), bitmap);
    }

    /**
     * Stretches as a nine-patch when the image carries a compiled nine-patch chunk; a plain image
     * is stretched whole.
     */
    public static Drawable loadNinePatch(Context context, String path) {
        Bitmap bitmap = decode(context, path);
        if (bitmap == null) {
            return null;
        }
        byte[] chunk = bitmap.getNinePatchChunk();
        if (chunk != null && NinePatch.isNinePatchChunk(chunk)) {
            return new NinePatchDrawable(context.getResources(), bitmap, chunk, new android.graphics.Rect(), path);
        }
        return new BitmapDrawable(context.getResources(), bitmap);
    }

    private static Bitmap decode(Context context, String path) {
        InputStream in = null;
        try {
            in = context.getAssets().open(path);
            return BitmapFactory.decodeStream(in);
        } catch (IOException e) {
            return null;
        } finally {
            if (in != null) {
                try {
                    in.close();
                } catch (IOException e) {
                }
            }
        }
    }
}
