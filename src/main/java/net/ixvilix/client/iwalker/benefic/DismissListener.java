/*
 * Dismiss callback that calls dismiss on the dialog that triggered it. The ActivityImoreJiaSet
 * reference is stored but not read.
 */
package net.ixvilix.client.iwalker.benefic;

import android.content.DialogInterface;

class DismissListener implements DialogInterface.OnDismissListener
{

    final ActivityImoreJiaSet set;

    DismissListener(ActivityImoreJiaSet activityImoreJiaSet)
    {
        set = activityImoreJiaSet;
    }

    @Override
    public void onDismiss(DialogInterface dialog)
    {
        dialog.dismiss();
    }
}
