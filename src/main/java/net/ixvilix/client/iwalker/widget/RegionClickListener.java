/*
 * On click, looks up the display name for the region recorded by the most recent touch and passes
 * name and key to the listener. Nothing is reported when the key has no name or no listener is
 * set.
 */
package net.ixvilix.client.iwalker.widget;

import android.view.View;

/**
 * 点击地区后通知监听器
 */
class RegionClickListener implements View.OnClickListener {
    final RegionClickImageView owner;

    RegionClickListener(RegionClickImageView owner) {
	this.owner = owner;
    }

    public void onClick(View v) {
	String selectedKey      = owner.clickedRegion;
	String selectedRegion   = (String)owner.regionNames.get(selectedKey);

	if(selectedRegion != null && owner.listener != null) {
	    owner.listener.onRegionSelected(selectedRegion, selectedKey);
	}
    }
}
