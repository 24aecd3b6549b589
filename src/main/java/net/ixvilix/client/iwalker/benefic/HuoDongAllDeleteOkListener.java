/*
 * Acts as the confirm button of the campaign dialog: it runs CamJoinTask with the chosen item's id
 * and closes the campaign list.
 */
package net.ixvilix.client.iwalker.benefic;

import app.task.CamJoinTask;

import android.content.DialogInterface;

class HuoDongAllDeleteOkListener implements DialogInterface.OnClickListener {
    final HuoDongAllDeleteConfirmListener confirm;
    private final ActivityHuoDongAll.AllCampaignItem item;

    HuoDongAllDeleteOkListener(HuoDongAllDeleteConfirmListener confirm, ActivityHuoDongAll.AllCampaignItem paramAllCampaignItem) {
        this.confirm = confirm;
        this.item = paramAllCampaignItem;
    }

    public void onClick(DialogInterface paramDialogInterface, int paramInt) {
        // The task gets a one-element array holding the campaign id. execute() returns at once, so
        // the finish() below does not wait for the task to complete.
        new CamJoinTask(confirm.holder.activity).execute(new String[]{this.item.getId()});
        confirm.holder.activity.finish();
    }
}
