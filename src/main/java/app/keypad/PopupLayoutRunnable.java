/*
 * Delayed re-shift posted by the focus listener. After showDelay it measures the field again and
 * moves the content view up by the field's overlap with the popup, sharing state with the popup
 * through the listener's owner.
 */
package app.keypad;

import android.app.Activity;
import android.util.DisplayMetrics;
import android.view.View;

final class PopupLayoutRunnable implements Runnable {
    final FocusChangeListener owner;
    private final View view;

    PopupLayoutRunnable(FocusChangeListener injected, View pView) {
        owner = injected;
        view = pView;
    }

    @Override
    public final void run() {
        // Runs only if a shift is still recorded and clear or cancel has not ended input; a reset
        // in between makes it a no-op.
        if (!owner.owner.shifted || !owner.owner.inputActive) {
            // If not shifted, assume popup hasn't translated layout
        } else if (owner.owner.contentView != null) {
            if (!owner.owner.boundsSaved) {
                owner.owner.savedLeft = owner.owner.contentView.getLeft();
                owner.owner.savedRight = owner.owner.contentView.getRight();
                owner.owner.savedTop = owner.owner.contentView.getTop();
                owner.owner.savedBottom = owner.owner.contentView.getBottom();
                owner.owner.boundsSaved = true;
                DisplayMetrics dm = new DisplayMetrics();
                ((Activity) owner.owner.context).getWindowManager().getDefaultDisplay().getMetrics(dm);
                owner.owner.screenHeight = dm.heightPixels;
            }
            int[] position = new int[2];
            view.getLocationOnScreen(position);
            // This is the field's bottom minus the popup's top on screen. A field at y 300 with
            // height 80, on a 1280 px screen with a 640 px popup, gives 300+80-1280+640 = -260, so
            // nothing moves.
            owner.owner.offset = position[1] + view.getHeight() - owner.owner.screenHeight + owner.owner.popupHeight;
            if (owner.owner.offset > 0) {
                owner.owner.contentView.layout(owner.owner.savedLeft, owner.owner.savedTop - owner.owner.offset, owner.owner.savedRight, owner.owner.savedBottom - owner.owner.offset);
            }
            owner.owner.shifted = true;
        }
    }
}
