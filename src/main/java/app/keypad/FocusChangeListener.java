/*
 * Drives the keypad from focus changes on the bound field. On gain it blocks the system keyboard,
 * shifts the content view up by the field's overlap with the popup, schedules a
 * PopupLayoutRunnable to redo the shift after showDelay, and shows the popup at the bottom. On
 * loss it restores the saved bounds and hides the popup.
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

final class FocusChangeListener implements View.OnFocusChangeListener {

    final SecureKeyboardPopup owner;

    FocusChangeListener(SecureKeyboardPopup injected) {
        owner = injected;
    }

    @Override
    public final void onFocusChange(View pView, boolean pHasFocus) {
        // Set on both gain and loss of focus; only the clear and cancel buttons set it back to
        // false.
        owner.inputActive = true;
        // Prevent system soft keyboard from popping up
        owner.editText.setInputType(InputType.TYPE_NULL);
        InputMethodManager imm = (InputMethodManager) owner.context.getSystemService(Context.INPUT_METHOD_SERVICE);
        imm.hideSoftInputFromWindow(owner.editText.getWindowToken(), 0);

        if (pHasFocus) {
            if (owner.contentView != null) {
                // The first shift records the unshifted bounds and the display height; later
                // shifts reuse them, so the restore point never becomes a shifted position.
                if (!owner.boundsSaved) {
                    owner.savedLeft = owner.contentView.getLeft();
                    owner.savedRight = owner.contentView.getRight();
                    owner.savedTop = owner.contentView.getTop();
                    owner.savedBottom = owner.contentView.getBottom();
                    owner.boundsSaved = true;
                    DisplayMetrics dm = new DisplayMetrics();
                    ((Activity) owner.context).getWindowManager().getDefaultDisplay().getMetrics(dm);
                    owner.screenHeight = dm.heightPixels;
                }
                int[] position = new int[2];
                pView.getLocationOnScreen(position);
                // A positive offset means the field's bottom would sit under the popup. For
                // example, y 1700, height 100, screen 1920 and popup 960 give 840.
                owner.offset = position[1] + pView.getHeight() - owner.screenHeight + owner.popupHeight;
                if (owner.offset > 0) {
                    owner.contentView.layout(owner.savedLeft, owner.savedTop - owner.offset, owner.savedRight, owner.savedBottom - owner.offset);
                }
                owner.shifted = true;
            }

            // Second pass after showDelay ms on the main looper, picking up any position change
            // once the popup is on screen.
            Handler delayHandler = new Handler(Looper.getMainLooper());
            Runnable layoutRunnable = new PopupLayoutRunnable(this, pView);
            delayHandler.postDelayed(layoutRunnable, SecureKeyboardPopup.showDelay);

            if (!owner.popup.isShowing()) {
                owner.popup.showAtLocation(pView, Gravity.BOTTOM | Gravity.CENTER_HORIZONTAL, 0, 0);
            }
        } else {
            // Restores only when a shift is recorded, and clears the flag so later resets do
            // nothing.
            if (owner.contentView != null && owner.shifted) {
                owner.contentView.layout(owner.savedLeft, owner.savedTop, owner.savedRight, owner.savedBottom);
                owner.shifted = false;
            }
            if (owner.popup.isShowing()) {
                owner.popup.dismiss();
            }
        }
    }
}
