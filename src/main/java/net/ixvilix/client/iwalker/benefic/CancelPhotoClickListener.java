/*
 * Cancel button of the photo popup: only dismisses the popup and starts no camera or album screen.
 */
package net.ixvilix.client.iwalker.benefic;

import android.view.View;

class CancelPhotoClickListener implements View.OnClickListener {

  final ActivitySendShuaiKe.PhotoPopupWindow outer;

  CancelPhotoClickListener(ActivitySendShuaiKe.PhotoPopupWindow outer) {
    this.outer = outer;
  }

  @Override
  public void onClick(View v) {
    outer.dismiss();
  }

}
