/*
 * Key listener for a dialog that opens ActivityBoxs when the back key is released.
 */
package net.ixvilix.client.iwalker.benefic;

import android.content.Context;
import android.content.DialogInterface;
import android.content.Intent;
import android.view.KeyEvent;

class BoxsKeyListener implements DialogInterface.OnKeyListener {

    private final  Context context;

    BoxsKeyListener(Context context) {
        this.context = context;
    }

    @Override
    public boolean onKey(DialogInterface dialog, int keyCode, KeyEvent event) {
        // Only the ACTION_UP half of a back press acts, so one press starts the box list once
        // rather than twice.
        if (keyCode == KeyEvent.KEYCODE_BACK && event.getAction() == KeyEvent.ACTION_UP) {
            Intent in = new Intent();
            in.setClass(context, ActivityBoxs.class);
            context.startActivity(in);
        }
        // Returning true for every key consumes it, so the dialog never handles back or any other
        // key itself.
        return true;
    }
}
