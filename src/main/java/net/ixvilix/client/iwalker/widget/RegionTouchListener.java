/*
 * Records the region under each touch, after subtracting the image offset, for RegionClickListener
 * to read on click. A touch outside every region returns true and is consumed, so no click
 * follows; a hit returns false, so the view's normal click handling goes on.
 */
package net.ixvilix.client.iwalker.widget;

import android.view.MotionEvent;
import android.view.View;

/**
 * 记录触摸点所在的地区
 */
class RegionTouchListener implements View.OnTouchListener {
    final RegionClickImageView owner;

    RegionTouchListener(RegionClickImageView owner) {
	this.owner = owner;
    }

    public boolean onTouch(View v, MotionEvent event) {
	boolean touchTransitive = false;
	String region = owner.regionAt(event.getX() - owner.offsetX, event.getY() - owner.offsetY);

	owner.clickedRegion = region;
	if(region == null) {
	    touchTransitive = true;
	} else {
	    owner.clickRegions.put(region, region);
	}

	return touchTransitive;
    }
}
