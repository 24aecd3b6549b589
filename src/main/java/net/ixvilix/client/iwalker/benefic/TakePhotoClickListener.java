package net.ixvilix.client.iwalker.benefic;

import android.view.View;

class TakePhotoClickListener implements View.OnClickListener {

  final ActivitySendShuaiKe.PhotoPopupWindow outer;

  TakePhotoClickListener(ActivitySendShuaiKe.PhotoPopupWindow outer) {
    this.outer = outer;
  }

  @Override
  public void onClick(View v) {
    // Takes a photo through the send screen, then closes the popup.
    outer.outer.takePhoto();
    outer.dismiss();
  }

}
