/*
 * Click listener for one campaign entry that opens ActivityPoster_WebCanyu from the adapter's
 * activity, passing the item's id as "camid" and "default_" set to "yes".
 */
package net.ixvilix.client.iwalker.benefic;

import android.content.Intent;
import android.view.View;

class OpenPosterFromCameraListener implements View.OnClickListener {
	final ActivityCam_Publicview.CampaignAdapter item;
	private final ActivityCam_Publicview.CampaignItem camera;

	OpenPosterFromCameraListener(ActivityCam_Publicview.CampaignAdapter item, ActivityCam_Publicview.CampaignItem camera) {
		this.item = item;
		this.camera = camera;
	}
	public void onClick(View v) {                	                
        Intent intent = new Intent();
        // The id is read on each click, not captured at construction, so it reflects the item's
        // state at click time.
        intent.putExtra("camid", camera.getId());
        intent.putExtra("default_", "yes");
        intent.setClass(item.activity, ActivityPoster_WebCanyu.class);
        item.activity.startActivity(intent);
	}
}
