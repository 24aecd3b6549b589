/*
 * Confirm button of the treasure detail dialog. It starts a TreasureCollectTask for the stored
 * treasure id and price, then cancels the dialog.
 */
package net.ixvilix.client.iwalker.benefic;

import android.content.Context;
import android.view.View;

import net.ixvilix.client.iwalker.ActivityImore;
import app.task.TreasureCollectTask;

/**
 * Click listener used by the treasures dialog
 */
class DialogConfirmListener implements View.OnClickListener {

    final TreasureDetailDialog dialog;
    private final Context context;
    private final String treasureId;
    private final String price;

    DialogConfirmListener(TreasureDetailDialog _dialog, Context _context, String _treasureId, String _price) {
        super();
        dialog = _dialog;
        context = _context;
        treasureId = _treasureId;
        price = _price;
    }

    @Override
    public void onClick(View v) {
        // The context is cast to ActivityImore, so this listener must be given that activity as
        // its context. The task receives the array {treasureId, null, price}, with the middle slot
        // left null.
        new TreasureCollectTask((ActivityImore) context).execute(new String[]{treasureId, null, price});
        dialog.cancel();
    }
}
