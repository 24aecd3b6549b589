/*
 * Routes a choice from a photo menu dialog: an entry whose id is 2 starts takePhoto, and any other
 * id starts pickPhoto, each given the chosen index.
 */
package net.ixvilix.client.iwalker.widget;

import android.content.DialogInterface;

class TakePicItemClickListener2 implements DialogInterface.OnClickListener {
    final TakePic takePic;

    TakePicItemClickListener2(TakePic pic) {
        takePic = pic;
    }

    @Override
    public void onClick(DialogInterface dialog, int which) {
        if (((TakePic.PhotoMenuItem) takePic.photos.get(which)).getId() == 2) {
            takePic.takePhoto(which);
        } else {
            takePic.pickPhoto(which);
        }
    }
}
