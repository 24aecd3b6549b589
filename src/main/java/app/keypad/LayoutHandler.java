/*
 * Handler for the popup's layout messages. RESET_LAYOUT returns the content view to its saved
 * bounds and clears shifted; ADJUST_LAYOUT lays it out using the offset carried in the message
 * object.
 */
package app.keypad;

import android.os.Handler;
import android.os.Message;

final class LayoutHandler extends Handler {
    final SecureKeyboardPopup owner;
     /**
      * Message codes; the listeners in this package post only RESET_LAYOUT.
      */
     static final int ADJUST_LAYOUT = 200;
     static final int RESET_LAYOUT = 201;

     LayoutHandler(SecureKeyboardPopup injected) {
        owner = injected;
    }

     @Override
     public final void handleMessage(Message pMessage) {
        switch (pMessage.what) {
            case ADJUST_LAYOUT: {
                // obj must be a non-null Integer, or the cast or unboxing throws.
                int offset = (Integer) pMessage.obj;
                if (owner.contentView != null) {
                    owner.contentView.layout(owner.savedLeft, owner.savedTop - offset, owner.savedRight, owner.savedBottom + offset);
                    owner.shifted = true;
                }
                break;
            }
            case RESET_LAYOUT: {
                // Restores the saved bounds and clears shifted.
                if (owner.shifted && owner.contentView != null) {
                    // Reset to original layout
                    owner.contentView.layout(owner.savedLeft, owner.savedTop, owner.savedRight, owner.savedBottom);
                    owner.shifted = false;
                }
                break;
            }
        }
    }
}
