/*
 * Handles the option menu for the photo at one fixed adapter position by matching the chosen
 * entry's label against the view and delete labels.
 */
package net.ixvilix.client.iwalker.widget;

import android.content.DialogInterface;
import android.content.Intent;
import android.net.Uri;

import java.io.File;

class TakePicOptionClickListener implements DialogInterface.OnClickListener {
    final TakePic takePic;
    private final int position;
    private final String[] options;
    private final String viewLabel;
    private final String deleteLabel;

    TakePicOptionClickListener(TakePic pic, String[] options, String viewLabel, int pos, String deleteLabel) {
        takePic = pic;
        this.options = options;
        this.viewLabel = viewLabel;
        position = pos;
        this.deleteLabel = deleteLabel;
    }

    @Override
    public void onClick(DialogInterface dialog, int which) {
        // Maps the dialog index back to its label, so options must be in the same order as the
        // dialog's items.
        String option = options[which];
        // A label matching neither the view nor the delete label falls through and does nothing.
        if (option.equals(viewLabel)) {
            TakePic.PhotoItem photoItem= (TakePic.PhotoItem)takePic.adapter.getPhotos().get(position);
            Intent intent = new Intent(Intent.ACTION_VIEW);
            // Opens the photo's file path with any app that can view images.
            intent.setDataAndType(Uri.fromFile(new File(photoItem.getPath())), "image/*");
            takePic.activity.startActivity(intent);
            return;
        } else if (option.equals(deleteLabel)) {
            takePic.adapter.removePhoto(position);
        }
    }
}
