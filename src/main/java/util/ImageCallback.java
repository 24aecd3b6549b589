package util;

import android.graphics.drawable.Drawable;

/**
 * Receives a loaded image, such as the check-code picture of the payment input page.
 */
public interface ImageCallback {

    void showImage(Drawable drawable);

}
