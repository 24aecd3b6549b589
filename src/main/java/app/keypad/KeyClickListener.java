/*
 * Handles a keypad button press by editing the bound field at the cursor. The button tag holds the
 * key code: 0 to 9 insert that digit, 10 inserts a dot, and 11 deletes the character before the
 * cursor.
 */
package app.keypad;

import android.text.Editable;
import android.view.View;

final class KeyClickListener implements View.OnClickListener {
    final ShuffledKeypad owner;
     KeyClickListener(ShuffledKeypad injected) {
        owner = injected;
    }
    @Override
    public final void onClick(View pView) {
        try {
            int cur = (Integer) pView.getTag();
            Editable e = owner.input.getText();
            int cursor = owner.input.getSelectionEnd();
            // A selection end of -1 means the field has no cursor, so the press is ignored.
            if (cursor != -1) {
                // at max length only the delete key is accepted
                if (owner.input.getText().length() == owner.maxLength && cur != 11) {
                    return;
                }
                // At cursor 0 a delete has nothing to remove, so it returns without moving the
                // cursor.
                if (cursor == 0) {
                    if (cur == 10) {
                        e.insert(cursor, ".");
                    } else if (cur < 10) {
                        e.insert(cursor, "" + cur);
                    }
                    else if(cur==11){

                        return;
                    }
                } else {
                    if (cur == 10) {
                        e.insert(cursor, ".");
                    } else if (cur == 11) {//backspace event
                        if (cursor != -1 && cursor != 0) {
                            e.delete(cursor - 1, cursor);
                            owner.input.setSelection(cursor - 1);
                        }
                        return;
                    } else {
                        e.insert(cursor, "" + cur);
                    }
                }
                // Moves the cursor past the inserted character; the delete branch returns before
                // this after setting its own position.
                owner.input.setSelection(cursor+1);
            }
        } catch (Exception ex) {
        }

    }
}
