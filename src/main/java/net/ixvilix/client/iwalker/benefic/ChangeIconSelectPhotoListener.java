package net.ixvilix.client.iwalker.benefic;

import android.content.Intent;
import android.provider.MediaStore;
import android.view.View;

/**
 * Opens the gallery to pick the header background; the pick comes back as request 0.
 */
class ChangeIconSelectPhotoListener implements View.OnClickListener {
	final ActivityChangeIcon activity;

	ChangeIconSelectPhotoListener(ActivityChangeIcon activity) {
		this.activity = activity;
	}

	@Override
	public void onClick(View v) {
		Intent intent = new Intent(Intent.ACTION_PICK);
		intent.setDataAndType(MediaStore.Images.Media.EXTERNAL_CONTENT_URI, "image/*");
		activity.startActivityForResult(intent, 0);
	}

}
