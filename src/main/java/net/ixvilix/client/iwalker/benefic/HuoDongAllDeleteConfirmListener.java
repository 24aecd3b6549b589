/*
 * Asks the user to confirm before acting on one campaign row. A click builds an AlertDialog whose
 * confirm button goes to HuoDongAllDeleteOkListener with the same item, and whose cancel button
 * does nothing beyond closing the dialog. The adapter's activity supplies the context and the
 * strings.
 */
package net.ixvilix.client.iwalker.benefic;

import android.app.AlertDialog;
import android.view.View;

import net.ixvilix.client.iwalker.R;

class HuoDongAllDeleteConfirmListener implements View.OnClickListener {
    final ActivityHuoDongAll.AllCampaignAdapter holder;
    private final ActivityHuoDongAll.AllCampaignItem item;

    HuoDongAllDeleteConfirmListener(ActivityHuoDongAll.AllCampaignAdapter paramAllCampaignAdapter, ActivityHuoDongAll.AllCampaignItem paramAllCampaignItem) {
        this.holder = paramAllCampaignAdapter;
        this.item = paramAllCampaignItem;
    }

    public void onClick(View paramView) {
        AlertDialog.Builder localBuilder = new AlertDialog.Builder(this.holder.activity);
        localBuilder.setMessage(this.holder.activity.getResources().getString(R.string.qdcym));
        localBuilder.setTitle("");
        localBuilder.setIcon(R.drawable.icon);
        // The item captured at construction is passed on, so the confirm action applies to the row
        // that was clicked.
        localBuilder.setPositiveButton(this.holder.activity.getResources().getString(R.string.confirm), new HuoDongAllDeleteOkListener(this, this.item));
        localBuilder.setNegativeButton(this.holder.activity.getResources().getString(R.string.cancel), new HuoDongAllDeleteCancelListener(this));
        // The builder alone shows nothing; create() followed by show() puts the dialog on screen.
        localBuilder.create().show();
    }
}
