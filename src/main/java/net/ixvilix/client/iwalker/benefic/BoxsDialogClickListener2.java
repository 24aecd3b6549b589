/*
 * Click handler for a TreasureErrorDialog button that opens ActivityBoxs from the given context
 * and then cancels the dialog.
 */
package net.ixvilix.client.iwalker.benefic;

import android.content.Context;
import android.content.Intent;
import android.view.View;

class BoxsDialogClickListener2 implements View.OnClickListener {

    private final  Context context;

    final TreasureErrorDialog dialog;

    BoxsDialogClickListener2(TreasureErrorDialog dialog, Context context) {
        this.dialog = dialog;
        this.context = context;
    }

    @Override
    public void onClick(View v) {
        Intent in = new Intent();
        in.setClass(context, ActivityBoxs.class);
        context.startActivity(in);
        // Cancelling, rather than dismissing, also fires any cancel listener set on the dialog.
        dialog.cancel();
    }
}
