/*
 * Starts a load-more only when none is running. It sets loadingMore, shows the footer spinner and
 * calls the listener; further clicks are ignored until PullDownHandler's message 5 clears the
 * flag.
 */
package net.ixvilix.client.iwalker.widget;

import android.view.View;

/**
 * 点击底部加载更多
 */
class PullDownClickListener implements View.OnClickListener {
    final PullDownView owner;

    PullDownClickListener(PullDownView owner) {
	this.owner = owner;
    }

    public void onClick(View v) {
	if (!owner.loadingMore) {
	    owner.loadingMore = true;
	    owner.footerLoading.setVisibility(View.VISIBLE);
	    owner.listener.onLoadMore();
	}
    }

}
