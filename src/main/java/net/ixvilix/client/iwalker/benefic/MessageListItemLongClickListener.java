/*
 * Turns a long press on a message row into the operations dialog for that row's position.
 */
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
        // The position passed here is the one the dialog's actions later apply to.
        list.showOperationDialog(position, parent);
        // Returning true reports the long click as consumed.
        return true;
    }
}
