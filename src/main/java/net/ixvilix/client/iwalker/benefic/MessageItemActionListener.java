/*
 * Handles a choice in the per-message options dialog by matching the chosen item's text against
 * three labels: open the message, delete it, or delete all. It works on the list activity's
 * messages and adapter at the position fixed when the dialog was built.
 */
package net.ixvilix.client.iwalker.benefic;

import android.content.DialogInterface;
import android.content.Intent;
import android.view.View;

import java.util.Map;

import net.ixvilix.client.iwalker.R;

@SuppressWarnings("unchecked")
class MessageItemActionListener implements DialogInterface.OnClickListener {
    final ActivityMessageList list;
    private final String[] items;
    private final String detailLabel;
    private final int position;
    private final String deleteLabel;
    private final String allLabel;

    MessageItemActionListener(ActivityMessageList list, String[] items, String detailLabel,
                              int position, String deleteLabel, String allLabel) {
        this.list = list;
        this.items = items;
        this.detailLabel = detailLabel;
        this.position = position;
        this.deleteLabel = deleteLabel;
        this.allLabel = allLabel;
    }

    @Override
    public void onClick(DialogInterface dialog, int which) {
        // Choices are told apart by text, not index, so the labels passed in must equal strings in
        // items; an item matching none does nothing.
        String tmpStr = items[which];
        if (tmpStr.equals(detailLabel)) {
            // 获得点击项id
            String id = (String) ((Map) list.messages.get(position)).get("id");
            Intent intent = new Intent();
            intent.putExtra("id", id);
            // 设定该条消息为已读
            ((Map) list.messages.get(position)).put("status", R.drawable.msg_open);
            intent.setClass(list.getApplicationContext(), ActivityMessageDetail.class);
            list.startActivity(intent);
        } else if (tmpStr.equals(deleteLabel)) {
            // 获得点击项id
            String id = (String) ((Map) list.messages.get(position)).get("id");
            // The id is read before removal, since afterwards the position holds the next message
            // or is out of range.
            list.messages.remove(position);
            list.deleteMessages(id);
            list.adapter.notifyDataSetChanged();
        } else if (tmpStr.equals(allLabel)) {
            // Shows the empty-list placeholder before the bulk delete.
            list.findViewById(R.id.ic_hasNoPic).setVisibility(View.VISIBLE);
            list.deleteMessages("ALL");
        }
    }

}
