/*
 * Leaves the message list for the main tab screen, asking it through the "tab" extra to show tab
 * 1; the message list is not finished.
 */
package net.ixvilix.client.iwalker.benefic;

import android.content.Intent;
import android.view.View;

import net.ixvilix.client.iwalker.benefic.maintab.MainTabActivity;

class MessageListTabClickListener implements View.OnClickListener {
    final ActivityMessageList list;

    MessageListTabClickListener(ActivityMessageList list) {
        this.list = list;
    }

    @Override
    public void onClick(View v) {
        Intent intent = new Intent();
        intent.putExtra("tab", 1);
        intent.setClass(list, MainTabActivity.class);
        list.startActivity(intent);
    }
}
