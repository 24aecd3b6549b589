/*
 * Back button of ActivitySendShuaiKe. With any text in the input it asks for confirmation through
 * showExitConfirm; with empty text it drops the photo selection and the per-user "sendnlqcon"
 * preference and finishes at once.
 */
package net.ixvilix.client.iwalker.benefic;

import android.view.View;

import net.ixvilix.client.iwalker.ImoreApp;
import net.ixvilix.client.iwalker.util.PrefUtil;
import net.ixvilix.client.iwalker.util.pic.PhotoCache;

/**
 * 退出
 *
 */
class SendBackClickListener implements View.OnClickListener {
  final ActivitySendShuaiKe outer;

  SendBackClickListener(ActivitySendShuaiKe outer) {
    this.outer = outer;
  }

  @Override
  public void onClick(View v) {
    // 如果有内容，询问提示，否则直接返回
    if (!"".equals(outer.contentEdit.getText().toString())) {
      outer.showExitConfirm(outer);
    } else {

      // Clear the selected photos
      PhotoCache.bitmaps.clear();
      // Same cleanup as ConfirmExitListener, clearing both lists and the index together.
      PhotoCache.paths.clear();
      PhotoCache.currentIndex = 0;
      PrefUtil.remove(outer, "sendnlqcon"
          + ImoreApp.getUid(outer));
      outer.finish();
    }
  }
}
