/*
 * Runs after the delay posted by the click listener and applies the content shift again, in case
 * the field moved once the popup appeared. It reads and writes the popup's shared state through
 * the listener's owner.
 */
package app.keypad;

import android.app.Activity;
import android.util.DisplayMetrics;
import android.view.View;

final class DelayedLayoutRunnable implements Runnable {
    final ShowPopupClickListener owner;
    private final View view;

    DelayedLayoutRunnable(ShowPopupClickListener injected, View pView) {
        owner = injected;
        view = pView;
    }
    @Override
    public final void run() {
        // Skips when no shift is recorded or when clear or cancel ended input in the meantime, so
        // a late run does not move a layout that was already restored.
        if (!owner.owner.shifted || !owner.owner.inputActive) {
            // no layout change if not shifted
        } else if (owner.owner.contentView != null) {
            // Original bounds and screen height are captured only once, so every shift is measured
            // from the unshifted position.
            if (!owner.owner.boundsSaved) {
                owner.owner.savedLeft   = owner.owner.contentView.getLeft();
                owner.owner.savedRight  = owner.owner.contentView.getRight();
                owner.owner.savedTop    = owner.owner.contentView.getTop();
                owner.owner.savedBottom = owner.owner.contentView.getBottom();
                owner.owner.boundsSaved = true;

                DisplayMetrics dm = new DisplayMetrics();
                ((Activity) owner.owner.context)
                        .getWindowManager()
                        .getDefaultDisplay()
                        .getMetrics(dm);

                owner.owner.screenHeight = dm.heightPixels;
            }

            int[] location = new int[2];
            view.getLocationOnScreen(location);

            // This is the overlap of the field's bottom with the popup's top. For example, top
            // 1500, height 100, screen 1920 and popup 960 give 1500+100-1920+960 = 640, so the
            // content moves up 640 px; a zero or negative result leaves it in place.
            owner.owner.offset = location[1]
                    + view.getHeight()
                    - owner.owner.screenHeight
                    + owner.owner.popupHeight;

            if (owner.owner.offset > 0) {
                owner.owner.contentView.layout(
                        owner.owner.savedLeft,
                        owner.owner.savedTop - owner.owner.offset,
                        owner.owner.savedRight,
                        owner.owner.savedBottom - owner.owner.offset
                );
            }

            owner.owner.shifted = true;
        }
    }
}
