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

    /**
     * Joins the campaign; the task closes ActivityHuoDongAll itself once the join succeeded.
     */
    public void onClick(DialogInterface paramDialogInterface, int paramInt) {
        new CamJoinTask(confirm.holder.activity).execute(new String[]{this.item.getId()});
    }
}
