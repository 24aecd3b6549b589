/*
 * Clear button handler: it hides the keypad, empties the field and moves the cursor to 0, then
 * ends input and posts a layout reset the same way cancel does.
 */
package app.keypad;

import android.os.Message;
import android.view.View;

final class ClearClickListener implements View.OnClickListener {
    final SecureKeyboardPopup owner;
     ClearClickListener(SecureKeyboardPopup injected) {
        owner = injected;
    }
    @Override
    public final void onClick(View pView) {
        owner.popup.dismiss();
        owner.editText.setText("");
        owner.editText.setSelection(0);
        // reset input state
        owner.inputActive = false;
        // Send reset message
        Message msg = owner.handler.obtainMessage(LayoutHandler.RESET_LAYOUT);
        owner.handler.sendMessage(msg);
    }
}
