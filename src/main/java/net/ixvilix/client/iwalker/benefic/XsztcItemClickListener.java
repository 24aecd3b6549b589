/*
 * Item click handler for the ActivityXsztc list. It compares the tapped row's "id" with the
 * logged-in user's id. If they match, it shows a toast; otherwise it opens the activity's menu for
 * that id. It then refreshes the adapter.
 */
package net.ixvilix.client.iwalker.benefic;

import android.content.Context;
import android.view.View;
import android.widget.AdapterView;

import java.util.Map;

import net.ixvilix.client.iwalker.ImoreApp;
import net.ixvilix.client.iwalker.R;
import net.ixvilix.client.iwalker.util.ResourceUtil;
import net.ixvilix.client.iwalker.util.UiUtils;
import exception.AppException;

class XsztcItemClickListener implements AdapterView.OnItemClickListener {

    final ActivityXsztc activity;

    XsztcItemClickListener(ActivityXsztc activity) {
        this.activity = activity;
    }

    @Override
    public void onItemClick(AdapterView parent, View view, int position, long id) {
        try {
            String wex = (String) ((Map) activity.items.get(position)).get("id");
            String uid = ImoreApp.getInstance((Context) activity).getUser().getId();

            // For example, a user with id "1" tapping row "1" gets nowver plus xsver, and a user
            // "2" tapping row "2" gets nowver plus szver; a non-matching row "3" calls showMenu
            // with 3.
            if (uid.equals(wex)) {
                int wa = Integer.parseInt(wex);
                StringBuilder msg = new StringBuilder();
                msg.append(ResourceUtil.getString(activity, R.string.nowver));
                if (wa == 1) {
                    msg.append(ResourceUtil.getString(activity, R.string.xsver));
                } else {
                    msg.append(ResourceUtil.getString(activity, R.string.szver));
                }

                UiUtils.showLongToast(activity, msg.toString());
            } else {
                activity.showMenu(activity, Integer.parseInt(wex));
            }
            activity.adapter.notifyDataSetChanged();
        } catch (AppException e) {
            activity.handleError(e);
        }
    }
}
