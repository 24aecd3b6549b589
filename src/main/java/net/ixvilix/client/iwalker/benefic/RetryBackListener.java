/*
 * Back button of the retry dialog: finishes the search activity that owns the dialog.
 */
package net.ixvilix.client.iwalker.benefic;

import android.view.View;

class RetryBackListener implements View.OnClickListener {
    final RetryDialog dialog;

    RetryBackListener(RetryDialog dialog) {
        this.dialog = dialog;
    }

    @Override
    public void onClick(View v) {
        dialog.activity.finish();
    }
}
