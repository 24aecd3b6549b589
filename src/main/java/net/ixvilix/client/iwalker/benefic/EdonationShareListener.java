/*
 * Shares a text message after a successful payment. The message is built from the share02 string,
 * the project name looked up by projectId, an optional amount part and fixed text.
 */
package net.ixvilix.client.iwalker.benefic;

import android.view.View;

import net.ixvilix.client.iwalker.R;
import net.ixvilix.client.iwalker.util.ShareUtil2;

class EdonationShareListener implements View.OnClickListener {
	final ActivityEdonation_CCBC_Pay_Success activity;
	EdonationShareListener(ActivityEdonation_CCBC_Pay_Success activity)
	{
		this.activity=activity;
	}

	@Override
	public void onClick(View v) {
		// A base of 0 drops the amount part. Otherwise the part is a comma followed by hdl, the
		// base value and xdl.
		String payment = activity.base == 0 ? "" : ","
				+ activity.getResources().getString(R.string.hdl)
				+ activity.base
				+ activity.getResources().getString(R.string.xdl);
		StringBuilder msg = new StringBuilder();
		msg.append(activity.getResources().getString(R.string.share02))
				.append(activity.queryProjectName(activity.projectId))
				.append(payment)
				.append("做慈善有新招，来和我一起做个快乐的行善客吧。@示例机构  ")
				.append("http://www.sample-charity.example");
		ShareUtil2.share(false, null, activity, null, msg.toString());
	}
}
