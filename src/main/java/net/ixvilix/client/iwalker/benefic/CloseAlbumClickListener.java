/*
 * Click listener that closes the photo album grid screen by finishing the activity it holds.
 */
package net.ixvilix.client.iwalker.benefic;

import android.view.View;

class CloseAlbumClickListener implements View.OnClickListener {
	final ActivityPhotoAlbumGrid activity;

	CloseAlbumClickListener(ActivityPhotoAlbumGrid activity) {
		this.activity = activity;
	}

	public void onClick(View v) {
		activity.finish();
	}
}
