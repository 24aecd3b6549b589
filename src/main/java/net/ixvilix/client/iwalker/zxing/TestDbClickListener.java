/*
 * Opens the TestDB screen when the scanner's title text is tapped; the scanner is not finished, so
 * it stays on the back stack.
 */
package net.ixvilix.client.iwalker.zxing;

import android.content.Intent;
import android.view.View;

import net.ixvilix.client.iwalker.util.TestDB;

class TestDbClickListener implements android.view.View.OnClickListener {
    final CaptureActivity activity;

    TestDbClickListener(CaptureActivity act) {
        activity = act;
    }

    @Override
    public void onClick(View view) {
        Intent intent = new Intent(activity, TestDB.class);
        activity.startActivity(intent);
    }
}
