package net.ixvilix.client.iwalker.benefic;

/**
 * Page events of a horizontal pager (widget/MyScrollLayout).
 */
public interface ScrollPageEvents {

	/** Told which page the pager has come to rest on. */
	public interface PageChangeListener {
		void onPageSelected(int viewIndex);
	}
}
