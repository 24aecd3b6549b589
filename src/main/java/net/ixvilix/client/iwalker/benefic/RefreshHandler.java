package net.ixvilix.client.iwalker.benefic;

import android.os.Handler;
import android.os.Message;

/**
 * Closes the feed's pull-down indicators on the UI thread. Message 1 (onLoadMoreDone) ends a
 * refresh from the server; message 2 (onLoadNewDone) ends a load-more and shows the widened list.
 */
class RefreshHandler extends Handler {
	final ActivityShuaiKe activity;

	RefreshHandler(ActivityShuaiKe activity) {
		this.activity = activity;
	}

	@Override
	public void handleMessage(Message msg) {
		switch (msg.what) {
		case 1:
			// PullDownView code 1 resets the header text, code 3 (finishLoadMore) clears the
			// refreshing flag so the next pull is accepted.
			activity.pullDownView.finishRefresh();
			activity.pullDownView.finishLoadMore();
			break;
		case 2:
			activity.refreshTimeline();
			activity.pullDownView.finishFooterLoad();
			break;
		default:
			break;
		}
	}
}
