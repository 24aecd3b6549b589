/*
 * Handles the back key on the bound field. While the keypad popup is showing, it hides the popup,
 * puts the content view back to its saved bounds and posts a layout reset; otherwise the key
 * passes through untouched.
 */
package app.keypad;

import android.os.Message;
import android.view.KeyEvent;
import android.view.View;

final class BackKeyListener implements View.OnKeyListener {
    final SecureKeyboardPopup owner;

    BackKeyListener(SecureKeyboardPopup injected) {
        owner = injected;
    }

    @Override
    public final boolean onKey(View pView, int pKeyCode, KeyEvent pEvent) {
        boolean handled = false;
        if (pKeyCode == KeyEvent.KEYCODE_BACK && owner.popup.isShowing()) {
            owner.popup.dismiss();
            if (owner.contentView != null) {
                owner.contentView.layout(owner.savedLeft, owner.savedTop, owner.savedRight, owner.savedBottom);
                owner.shifted = false;
            }
            Message msg = owner.handler.obtainMessage(LayoutHandler.RESET_LAYOUT);
            owner.handler.sendMessage(msg);
            // Returning true consumes the key, so the activity does not also react to this back
            // press.
            handled = true;
        }
        return handled;
    }
}
