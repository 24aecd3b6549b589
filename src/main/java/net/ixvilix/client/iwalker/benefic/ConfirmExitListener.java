/*
 * Confirming exit throws the unsent post away: it clears the shared PhotoCache selection, removes
 * the per-user "sendnlqcon" preference and finishes ActivitySendShuaiKe.
 */
package net.ixvilix.client.iwalker.benefic;

import android.content.DialogInterface;

import net.ixvilix.client.iwalker.ImoreApp;
import net.ixvilix.client.iwalker.util.PrefUtil;
import net.ixvilix.client.iwalker.util.pic.PhotoCache;

class ConfirmExitListener implements DialogInterface.OnClickListener {
  final ActivitySendShuaiKe outer;

  ConfirmExitListener(ActivitySendShuaiKe outer) {
    this.outer = outer;
  }

  @Override
  public void onClick(DialogInterface dialog, int which) {
    // Clear the selected photos
    PhotoCache.bitmaps.clear();
    PhotoCache.paths.clear();
    // The index goes back to 0 to match the emptied lists, so ImageLoader's loop starts again from
    // the first path next time.
    PhotoCache.currentIndex = 0;
    PrefUtil.remove(outer, "sendnlqcon"
        + ImoreApp.getUid(outer));
    outer.finish();
  }
}
