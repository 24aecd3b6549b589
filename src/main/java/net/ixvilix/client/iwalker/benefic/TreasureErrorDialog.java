/*
 * Error dialog that loads the treasure_error layout and centers itself. Its back button gets a
 * BoxsDialogClickListener2 made from this dialog and the second Context given to the constructor.
 * That second context is kept apart from the one the dialog is built on.
 */
package net.ixvilix.client.iwalker.benefic;

import android.content.Context;
import android.view.Gravity;

import net.ixvilix.client.iwalker.R;
import net.ixvilix.client.iwalker.widget.GenericDialog;

class TreasureErrorDialog extends GenericDialog {

    private final Context context;

    TreasureErrorDialog(Context context, int theme, Context context2) {
        super(context, theme);
        this.context = context2;
    }

@Override
protected void init() {
    super.init();
    this.setContentView(R.layout.treasure_error);
    this.getWindow().setGravity(Gravity.CENTER);
    findViewById(R.id.btnback).setOnClickListener(new BoxsDialogClickListener2(this,context));
    this.getWindow().setGravity(Gravity.CENTER);
}

}
