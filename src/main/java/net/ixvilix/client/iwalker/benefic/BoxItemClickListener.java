/*
 * Handles a tap on a row of the ActivityBoxs list by reading that row's map from the activity's
 * adapter. A row flagged as a box refreshes the activity when the network is up and shows a toast
 * when it is not. Any other row opens the activity's share dialog, filled from the row's string
 * fields.
 */
package net.ixvilix.client.iwalker.benefic;

import android.view.View;
import android.widget.AdapterView;

import java.util.Map;

import net.ixvilix.client.iwalker.R;
import net.ixvilix.client.iwalker.util.NetworkUtils;
import net.ixvilix.client.iwalker.util.UiUtils;

class BoxItemClickListener implements AdapterView.OnItemClickListener {
	final ActivityBoxs activity;
	BoxItemClickListener(ActivityBoxs activity)
	{
		this.activity=activity;
	}

	@SuppressWarnings("unchecked")
	@Override
	public void onItemClick(AdapterView parent, View view, int position,
			long id) {
		// The row's "id" is stored on the activity before any branch runs, so authCode holds the
		// tapped row whichever path follows; a row without "id" throws here.
		activity.authCode = ((Map) activity.adapter
				.getItem(position)).get("id").toString();
		String jid = ((String) ((Map) activity.adapter
				.getItem(position)).get("jid"));
		// Unboxing the "isBox" value means each row must carry a Boolean under that key, or a
		// NullPointerException is thrown.
		boolean isBox = ((Boolean) ((Map) activity.adapter
				.getItem(position)).get("isBox"));
		String isShow = (String) ((Map) activity.adapter
				.getItem(position)).get("isshow");
		if (isBox) {
			if (NetworkUtils.isNetworkAvailable(activity)) {
				activity.refresh();
			} else {
				UiUtils.showShortToastRes(activity,
						R.string.err_net_dont_Open_treasure);
			}
		} else {
			// A non-empty "isshow" passes an empty string in place of "ener" and passes "1" and
			// the row's jid. Otherwise "ener" is passed and both of those slots are empty. Every
			// other field comes from the row the same way, and any missing one throws on toString.
			if (!"".equals(isShow) && isShow != null) {
				activity.showShareDialog(
						((Map) activity.adapter
								.getItem(position)).get("id").toString(),
						((Map) activity.adapter
								.getItem(position)).get("logo_img").toString(),
						((Map) activity.adapter
								.getItem(position)).get("contnet").toString(),
						"", ((Map) activity.adapter
								.getItem(position)).get("body_img").toString(),
						activity,
						((Map) activity.adapter
								.getItem(position)).get("type").toString(),
						"1", jid,
						((Map) activity.adapter
								.getItem(position)).get("share_t").toString(),
						((Map) activity.adapter
								.getItem(position)).get("share_img").toString(),
						((Map) activity.adapter
								.getItem(position)).get("gift_url").toString());
			} else {
				activity.showShareDialog(
						((Map) activity.adapter
								.getItem(position)).get("id").toString(),
						((Map) activity.adapter
								.getItem(position)).get("logo_img").toString(),
						((Map) activity.adapter
								.getItem(position)).get("contnet").toString(),
						((Map) activity.adapter
								.getItem(position)).get("ener").toString(),
						((Map) activity.adapter
								.getItem(position)).get("body_img").toString(),
						activity,
						((Map) activity.adapter
								.getItem(position)).get("type").toString(), "",
						"",
						((Map) activity.adapter
								.getItem(position)).get("share_t").toString(),
						((Map) activity.adapter
								.getItem(position)).get("share_img").toString(),
						((Map) activity.adapter
								.getItem(position)).get("gift_url").toString());
			}
		}
	}
}
