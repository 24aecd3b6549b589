/*
 * Opens a tapped message's detail, marking it read in the list data first and refreshing the
 * adapter so the row can redraw.
 */
package net.ixvilix.client.iwalker.benefic;

import android.content.Intent;
import android.view.View;
import android.widget.AdapterView;

import java.util.Map;

import exception.AppException;
import net.ixvilix.client.iwalker.R;

class MessageListItemClickListener implements AdapterView.OnItemClickListener {
    final ActivityMessageList list;

    MessageListItemClickListener(ActivityMessageList list) {
        this.list = list;
    }

    @Override
    public void onItemClick(AdapterView<?> arg0, View arg1, int position, long arg3) {
        try {
            // 获得点击项id
            @SuppressWarnings("unchecked")
            String id = (String) ((Map) list.messages.get(position)).get("id");
            Intent intent = new Intent();
            intent.putExtra("id", id);
            // 设定该条消息为已读
            ((Map) list.messages.get(position)).put("status", R.drawable.msg_open);
            intent.setClass(list.getApplicationContext(), ActivityMessageDetail.class);
            list.startActivity(intent);
            list.adapter.notifyDataSetChanged();
        } catch (AppException e) {
            // An AppException from this block is passed to the list activity rather than
            // propagated.
            list.handleError(e);
        }
    }
}
