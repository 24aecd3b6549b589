/*
 * Returns from a message's detail to the message list by starting the list activity; the detail
 * activity itself is not finished.
 */
package net.ixvilix.client.iwalker.benefic;

import android.content.Intent;
import android.view.View;

class MessageDetailBackListener implements View.OnClickListener {
    final ActivityMessageDetail detail;

    MessageDetailBackListener(ActivityMessageDetail detail) {
        this.detail = detail;
    }

    @Override
    public void onClick(View v) {
        Intent it = new Intent();
        it.setClass(detail, ActivityMessageList.class);
        detail.startActivity(it);
    }
}
