/*
 * Opens the payment screen for a project tapped in ActivityEdonation and records the visit first.
 */
package net.ixvilix.client.iwalker.benefic;

import android.content.Intent;
import android.view.View;
import android.widget.AdapterView;

import java.util.Map;

import net.ixvilix.client.iwalker.ImoreApp;

class EdonationItemClickListener implements AdapterView.OnItemClickListener {
	final ActivityEdonation activity;
	EdonationItemClickListener(ActivityEdonation activity)
	{
		this.activity=activity;
	}

	@SuppressWarnings("unchecked")
	@Override
	public void onItemClick(AdapterView parent, View view, int position,
			long id) {
		final String pid = ((Map) activity.adapter
				.getItem(position)).get("pid").toString();
		// The row's "pid" is recorded with the current uid before navigating. The same pid is
		// passed on as the "pid" extra to ActivityEdonationAndBackPay.
		ActivityEdonation.recordDonation(pid, ImoreApp.getUid(activity)
				, activity);
		Intent intent = new Intent();
		intent.putExtra("pid", pid);
		intent.setClass(activity,
				ActivityEdonationAndBackPay.class);
		activity.startActivity(intent);
	}
}
