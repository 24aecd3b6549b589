package net.ixvilix.client.iwalker.benefic;

import android.content.Intent;
import android.net.Uri;
import android.provider.MediaStore;
import android.view.View;

import java.io.File;

import net.ixvilix.client.iwalker.ImoreApp;

/**
 * Launches the camera so it writes a full-size photo into saveDir.
 */
class ChangeIconTakePhotoListener implements View.OnClickListener {
	final ActivityChangeIcon activity;
		
	ChangeIconTakePhotoListener(ActivityChangeIcon activity) {
		this.activity = activity;
	}

	@Override
	public void onClick(View v) {
		Intent takePhotoIntent = new Intent(MediaStore.ACTION_IMAGE_CAPTURE);
		// Without a save directory, nothing is launched.
		if (activity.saveDir != null) {
			// The directory has to exist before the camera app can write the file there.
			new File(activity.saveDir).mkdirs();
			String photoPath = activity.saveDir + File.separator + activity.tempPath + ".JPEG";
			// The path is kept so the result handler can find the photo. Request code 1 marks this
			// capture.
			ImoreApp.getInstance(activity).putAttribute("TAKEPIC_PHOTO_FILENAME",photoPath);
			takePhotoIntent.putExtra(MediaStore.EXTRA_OUTPUT,Uri.fromFile(new File(photoPath)));
			activity.startActivityForResult(takePhotoIntent, 1);
		}
	}

}
