/*
 * On click, picks a target screen for a prize from its show flag and type and starts it, or does
 * nothing if neither case matches.
 */
package net.ixvilix.client.iwalker.benefic;

import android.content.Context;
import android.content.Intent;
import android.view.View;

import net.ixvilix.client.iwalker.ImoreApp;
import net.ixvilix.client.iwalker.util.HashUtils;

class PrizeLinkClickListener implements View.OnClickListener {
	final TreasureDetailDialog outer;
	private final String showFlag;
	private final String prizeCode;
	private final Context context;
	private final String type;
	private final String baseUrl;
	private final String prizeId;

	PrizeLinkClickListener(TreasureDetailDialog outer, String showFlag,
			String prizeCode, Context context, String type, String baseUrl,
			String prizeId) {
		this.outer = outer;
		this.showFlag = showFlag;
		this.prizeCode = prizeCode;
		this.context = context;
		this.type = type;
		this.baseUrl = baseUrl;
		this.prizeId = prizeId;
	}

	public void onClick(View v) {
		Intent intent = new Intent();
		// showFlag "1" is checked first, so it wins even when type is "3".
		if ("1".equals(showFlag)) {

			// The query embeds the prize code and the current user id; the code is also passed as
			// its own extra.
			intent.putExtra("jid",
					"http://www.walkapp.example/webmobile/prizeinfo/query?code="
							+ prizeCode + "&uid="
							+ ImoreApp.getUid(outer.activity));
			intent.putExtra("code", prizeCode);
			intent.setClass(context, ActivityHuoDongToErWei.class);
		} else if ("3".equals(type)) {

			intent.setClass(context, ActivityTreasureReceive.class);
			// The sign parameter is the hash of userId, the current user's token and prizeId,
			// joined in that order.
			intent.putExtra("turl", baseUrl
					+ "?uid=" + outer.activity.userId + "&tid=" + prizeId + "&sign="
					+ HashUtils.hash(outer.activity.userId
						+ ImoreApp.getInstance(outer.activity).getCurrentUser().getToken()
							+ prizeId));
		}

		// When neither branch runs, no class was set, so getComponent is null and no activity
		// starts.
		if (intent.getComponent() != null) {
			context.startActivity(intent);
		}

	}
}
