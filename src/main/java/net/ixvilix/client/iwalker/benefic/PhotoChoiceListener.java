package net.ixvilix.client.iwalker.benefic;

import android.content.DialogInterface;
import android.content.Intent;
import android.net.Uri;
import android.provider.MediaStore;

import java.io.File;

import net.ixvilix.client.iwalker.ImoreApp;

/**
 * The avatar source dialog of ActivitySetIcon: item 0 picks an image from the gallery (request 0),
 * item 1 takes a photo with the camera into imageDir (request 1); the photo's path is kept under
 * TAKEPIC_PHOTO_FILENAME for onResult.
 */
class PhotoChoiceListener implements DialogInterface.OnClickListener {
	final ActivitySetIcon activity;

	PhotoChoiceListener(ActivitySetIcon activity) {
		this.activity = activity;
	}

	@Override
	public void onClick(DialogInterface dialog, int which) {
		switch (which) {
		case 0:
			Intent pickIntent = new Intent(Intent.ACTION_PICK);
			pickIntent.setDataAndType(MediaStore.Images.Media.EXTERNAL_CONTENT_URI, "image/*");
			activity.startActivityForResult(pickIntent, 0);
			break;
		case 1:
			new File(activity.imageDir).mkdirs();
			String photoPath = activity.imageDir + File.separator + activity.imageName + ".jpg";
			ImoreApp.getInstance(activity).putAttribute("TAKEPIC_PHOTO_FILENAME", photoPath);
			Intent takePhotoIntent = new Intent(MediaStore.ACTION_IMAGE_CAPTURE);
			takePhotoIntent.putExtra(MediaStore.EXTRA_OUTPUT, Uri.fromFile(new File(photoPath)));
			activity.startActivityForResult(takePhotoIntent, 1);
			break;
		}
	}
}
