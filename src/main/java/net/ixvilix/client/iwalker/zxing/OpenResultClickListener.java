/*
 * Confirms the result dialog by opening the activity's resultUrl with ACTION_VIEW, then finishes
 * the scanner.
 */
package net.ixvilix.client.iwalker.zxing;

import android.content.DialogInterface;
import android.content.Intent;
import android.net.Uri;

class OpenResultClickListener implements DialogInterface.OnClickListener {
    final CaptureActivity activity;

    OpenResultClickListener(CaptureActivity act) {
        activity = act;
    }

    @Override
    public void onClick(DialogInterface dialog, int which) {
        // resultUrl is assigned in showResultDialog before this listener can fire.
        Uri uri = Uri.parse(activity.resultUrl);
        Intent intent = new Intent(Intent.ACTION_VIEW, uri);
        activity.startActivity(intent);
        activity.finish();
    }
}
