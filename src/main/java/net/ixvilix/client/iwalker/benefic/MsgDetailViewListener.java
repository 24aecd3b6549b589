/*
 * Per-row click listener made by the ShuaiKe adapter for one UserProfile. It opens
 * ActivityNewMsgPlDetail with the profile's name under "id", the same intent MsgDetailOpenListener
 * builds.
 */
package net.ixvilix.client.iwalker.benefic;

import android.content.Intent;
import android.view.View;

class MsgDetailViewListener implements View.OnClickListener {

    final ActivityShuaiKeUid.ShuaiKeAdapter owner;
    private final app.device.model.UserProfile item;

    MsgDetailViewListener(ActivityShuaiKeUid.ShuaiKeAdapter shuaiKeAdapter, app.device.model.UserProfile userProfile) {
        owner = shuaiKeAdapter;
        item = userProfile;
    }

    @Override
    public void onClick(View v) {
        // 详情
        Intent intent = new Intent();
        intent.setClass(owner.activity, ActivityNewMsgPlDetail.class);
        intent.putExtra("id", item.getName());
        owner.activity.startActivity(intent);
    }
}
