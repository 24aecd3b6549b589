/*
 * Click listener that keeps a reference to a campaign adapter and performs no action when clicked.
 */
package net.ixvilix.client.iwalker.benefic;

import android.view.View;

class NoOpItemClickListener implements View.OnClickListener {
	final ActivityCam_Publicview.CampaignAdapter item;
	
	NoOpItemClickListener(ActivityCam_Publicview.CampaignAdapter item){
		this.item = item;
	}
	
	public void onClick(View v) {
	}
}
