/*
 * Handles the album button in the photo popup: opens ActivityPhotoAlbumGrid from the popup's
 * owning ActivitySendShuaiKe, then closes the popup.
 */
package net.ixvilix.client.iwalker.benefic;

import android.content.Intent;
import android.view.View;

class AlbumClickListener implements View.OnClickListener {

  final ActivitySendShuaiKe.PhotoPopupWindow outer;

  AlbumClickListener(ActivitySendShuaiKe.PhotoPopupWindow outer) {
    this.outer = outer;
  }

  @Override
  public void onClick(View v) {
    Intent intent = new Intent(outer.outer,
        ActivityPhotoAlbumGrid.class);
    outer.outer.startActivity(intent);
    outer.dismiss();
  }

}
