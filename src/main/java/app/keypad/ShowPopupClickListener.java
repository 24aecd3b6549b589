/*
 * Click handler that opens the keypad for the bound field. It blocks the system keyboard. If the
 * field has focus and the popup is hidden, it shifts the content view up by the field's overlap
 * with the popup, posts a DelayedLayoutRunnable to redo the shift after showDelay, and shows the
 * popup at the bottom.
 */
package app.keypad;

import android.app.Activity;
import android.content.Context;
import android.os.Handler;
import android.os.Looper;
import android.text.InputType;
import android.util.DisplayMetrics;
import android.view.Gravity;
import android.view.View;
import android.view.inputmethod.InputMethodManager;

final class ShowPopupClickListener implements View.OnClickListener {
    final SecureKeyboardPopup owner;
    ShowPopupClickListener(SecureKeyboardPopup injected) {
        owner = injected;
    }
    @Override
    public final void onClick(View pView) {
        owner.inputActive = true;
        // Prevent system soft keyboard from popping up - same as focus change listener
        owner.editText.setInputType(InputType.TYPE_NULL);

        InputMethodManager imm = (InputMethodManager) owner.context
                .getSystemService(Context.INPUT_METHOD_SERVICE);
        imm.hideSoftInputFromWindow(owner.editText.getWindowToken(), 0);

        // Does nothing unless the field is focused and the popup is hidden, so a tap while the
        // keypad is up neither shifts again nor reshows it.
        if (pView.isFocused() && !owner.popup.isShowing()) {

            if (owner.contentView != null) {
                // The bounds flag is shared with the focus listener, so whichever runs first
                // records the unshifted position and the other reuses it.
                if (!owner.boundsSaved) {
                    owner.savedLeft   = owner.contentView.getLeft();
                    owner.savedRight  = owner.contentView.getRight();
                    owner.savedTop    = owner.contentView.getTop();
                    owner.savedBottom = owner.contentView.getBottom();
                    owner.boundsSaved = true;

                    DisplayMetrics dm = new DisplayMetrics();
                    ((Activity) owner.context)
                            .getWindowManager()
                            .getDefaultDisplay()
                            .getMetrics(dm);
                    owner.screenHeight = dm.heightPixels;
                }

                int[] location = new int[2];
                pView.getLocationOnScreen(location);

                // Same overlap formula as the focus listener. A field at y 1600 with height 120,
                // on a 2000 px screen with a 1000 px popup, gives 720, so the content moves up 720
                // px.
                owner.offset = location[1]
                        + pView.getHeight()
                        - owner.screenHeight
                        + owner.popupHeight;

                if (owner.offset > 0) {
                    owner.contentView.layout(
                            owner.savedLeft,
                            owner.savedTop - owner.offset,
                            owner.savedRight,
                            owner.savedBottom - owner.offset
                    );
                }
                owner.shifted = true;
            }

            // Second pass after showDelay ms on the main looper, picking up any position change
            // once the popup is showing.
            Handler handler = new Handler(Looper.getMainLooper());
            Runnable runnable = new DelayedLayoutRunnable(this, pView);
            handler.postDelayed(runnable, owner.showDelay);

            // Anchored at bottom center with no extra offset; the window is full width and
            // popupHeight tall, as set in buildLayout.
            owner.popup.showAtLocation(pView, Gravity.BOTTOM | Gravity.CENTER_HORIZONTAL, 0, 0);
        }
    }
}
