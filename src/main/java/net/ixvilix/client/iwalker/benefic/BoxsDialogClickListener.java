/*
 * Click handler for the treasure detail dialog. It opens ActivityBoxs from the stored context and
 * then cancels the dialog.
 */
package net.ixvilix.client.iwalker.benefic;

import android.content.Context;
import android.content.Intent;
import android.view.View;

/**
 * Click listener used by the treasures dialog
 */
class BoxsDialogClickListener implements View.OnClickListener {

    final TreasureDetailDialog dialog;
    private final Context context;

    BoxsDialogClickListener(TreasureDetailDialog _dialog, Context _context) {
        dialog = _dialog;
        context = _context;
    }

    @Override
    public void onClick(View v) {
        Intent intent = new Intent();
        intent.setClass(context, ActivityBoxs.class);
        context.startActivity(intent);
        // The dialog is cancelled only after startActivity has been called, and it is used for
        // nothing else.
        dialog.cancel();
    }
}
