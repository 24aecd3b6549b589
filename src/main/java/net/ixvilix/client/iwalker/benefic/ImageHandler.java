/*
 * Refreshes ActivitySendShuaiKe's image adapter on the thread that created this handler whenever
 * ImageLoader posts a message with what = 1.
 */
package net.ixvilix.client.iwalker.benefic;

import android.os.Handler;
import android.os.Message;

class ImageHandler extends Handler {

  final ActivitySendShuaiKe.ImageAdapter imageAdapter;

  ImageHandler(ActivitySendShuaiKe.ImageAdapter imageAdapter) {
    this.imageAdapter = imageAdapter;
  }

  @Override
  public void handleMessage(Message msg) {
    switch (msg.what) {
    case 1:
      imageAdapter.outer.imageAdapter.notifyDataSetChanged();
      break;

    }
    // Other message codes only reach the base handler.
    super.handleMessage(msg);
  }
}
