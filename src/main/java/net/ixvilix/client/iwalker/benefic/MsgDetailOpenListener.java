/*
 * Per-row click listener made by the ShuaiKe adapter for one UserProfile. A click opens
 * ActivityNewMsgPlDetail from the adapter's activity and passes the profile's name as the "id"
 * extra.
 */
package net.ixvilix.client.iwalker.benefic;

import android.content.Intent;
import android.view.View;

class MsgDetailOpenListener implements View.OnClickListener {

    final ActivityShuaiKeUid.ShuaiKeAdapter owner;
    private final app.device.model.UserProfile item;

    MsgDetailOpenListener(ActivityShuaiKeUid.ShuaiKeAdapter shuaiKeAdapter, app.device.model.UserProfile userProfile) {
        owner = shuaiKeAdapter;
        item = userProfile;
    }

    @Override
    public void onClick(View v) {
        Intent intent = new Intent();
        intent.setClass(owner.activity, ActivityNewMsgPlDetail.class);
        intent.putExtra("id", item.getName());
        owner.activity.startActivity(intent);
    }
}
