package net.ixvilix.client.iwalker.benefic;

import android.view.View;
import android.widget.AdapterView;

class MessageListItemLongClickListener implements AdapterView.OnItemLongClickListener {
    final ActivityMessageList list;

    MessageListItemLongClickListener(ActivityMessageList list) {
        this.list = list;
    }

    @Override
    public boolean onItemLongClick(AdapterView<?> parent, View view, int position, long id) {
        list.showOperationDialog(position, parent);
        // The long click is consumed, so the item click does not also open the message.
        return true;
    }
}
