/*
 * Starts photo capture for one of two owners, chosen by the constructor used. For the send
 * screen's photo popup it calls the activity's takePhoto and closes the popup. For
 * ActivityChangeIcon it launches the camera to write a JPEG into saveDir and records that path on
 * the app object.
 */
package net.ixvilix.client.iwalker.benefic;

import android.content.Intent;
import android.net.Uri;
import android.provider.MediaStore;
import android.view.View;

import java.io.File;

import net.ixvilix.client.iwalker.ImoreApp;

class TakePhotoClickListener implements View.OnClickListener {

  final ActivitySendShuaiKe.PhotoPopupWindow outer;

  final ActivityChangeIcon activity;

  TakePhotoClickListener(ActivitySendShuaiKe.PhotoPopupWindow outer) {
    this.outer = outer;
    // Each constructor leaves the other owner null; onClick tests outer to choose the branch.
    this.activity = null;
  }

	TakePhotoClickListener(ActivityChangeIcon activity) {
		this.outer = null;
		this.activity = activity;
	}

  @Override
  public void onClick(View v) {
    if (outer != null) {
      outer.outer.takePhoto();
      outer.dismiss();
      return;
    }
		Intent takePhotoIntent = new Intent(MediaStore.ACTION_IMAGE_CAPTURE);
		// Without a save directory nothing is launched.
		if (activity.saveDir != null) {
			// Creates the directory first so the camera has a place to write the file.
			new File(activity.saveDir).mkdirs();
			String photoPath = activity.saveDir + File.separator + activity.tempPath + ".JPEG";
			// The path is stored as TAKEPIC_PHOTO_FILENAME, and request code 1 comes back to
			// ActivityChangeIcon's result handling.
			ImoreApp.getInstance(activity).putAttribute("TAKEPIC_PHOTO_FILENAME",photoPath);
			takePhotoIntent.putExtra(MediaStore.EXTRA_OUTPUT,Uri.fromFile(new File(photoPath)));
			activity.startActivityForResult(takePhotoIntent, 1);
		}
  }
}
