/*
 * Refresh and load-more callbacks that do nothing, usable as a pull-down listener that ignores
 * both events.
 */
package net.ixvilix.client.iwalker.widget;

/**
 * 不做任何处理的下拉监听器
 */
class EmptyPullDownListener implements PullDownView.OnPullDownListener {
    final PullDownView owner;

    EmptyPullDownListener(PullDownView owner) {
	this.owner = owner;
    }

    public void onRefresh() {}
    public void onLoadMore() {}
}
