/*
 * Click listener that starts ActivityPoster_WebCanyu from the adapter's activity for one campaign
 * item, with the same "camid" and "default_" extras as the camera-button listener.
 */
package net.ixvilix.client.iwalker.benefic;

import android.content.Intent;
import android.view.View;

class OpenPosterFromItemListener implements View.OnClickListener {
	private final ActivityCam_Publicview.CampaignItem camera;
	final ActivityCam_Publicview.CampaignAdapter item;
	OpenPosterFromItemListener(ActivityCam_Publicview.CampaignAdapter item, ActivityCam_Publicview.CampaignItem camera) {
		this.item = item;
		this.camera = camera;
	}
	public void onClick(View v) {                
        Intent intent = new Intent();
        // getId is called on each click, so the extra holds the item's current id.
        intent.putExtra("camid", camera.getId());
        intent.putExtra("default_", "yes");
        intent.setClass(item.activity, ActivityPoster_WebCanyu.class);
        item.activity.startActivity(intent);
	}
}
