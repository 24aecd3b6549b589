/*
 * Finishes the scanning activity when the back control in its header is tapped.
 */
package net.ixvilix.client.iwalker.zxing;

import android.view.View;

class CloseClickListener implements View.OnClickListener {
    final CaptureActivity activity;

    CloseClickListener(CaptureActivity act) {
        activity = act;
    }

    @Override
    public void onClick(View view) {
        activity.finish();
    }
}
