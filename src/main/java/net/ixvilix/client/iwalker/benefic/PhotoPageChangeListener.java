/*
 * Tracks which photo page is showing by storing the selected position in the activity's
 * currentIndex, which the delete listener reads.
 */
package net.ixvilix.client.iwalker.benefic;

import android.support.v4.view.ViewPager;

class PhotoPageChangeListener implements ViewPager.OnPageChangeListener {
	final ActivityPhoto activity;

	PhotoPageChangeListener(ActivityPhoto activity) {
		this.activity = activity;
	}

	public void onPageSelected(int position) {
		activity.currentIndex = position;

	}

	public void onPageScrolled(int position, float positionOffset, int positionOffsetPixels) {
	}

	public void onPageScrollStateChanged(int state) {
	}
}
