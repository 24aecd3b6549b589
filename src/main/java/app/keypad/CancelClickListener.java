/*
 * Cancel button handler: it hides the keypad and marks input inactive, so pending delayed layout
 * runnables skip their shift, then posts a reset that restores the content view.
 */
package app.keypad;

import android.os.Message;
import android.view.View;

final class CancelClickListener implements View.OnClickListener {
    final SecureKeyboardPopup owner;
     CancelClickListener(SecureKeyboardPopup injected) {
        owner = injected;
    }
    @Override
    public final void onClick(View pView) {
        owner.popup.dismiss();
        owner.inputActive = false;
        // Send reset
        Message msg = owner.handler.obtainMessage(LayoutHandler.RESET_LAYOUT);
        owner.handler.sendMessage(msg);
    }
}
