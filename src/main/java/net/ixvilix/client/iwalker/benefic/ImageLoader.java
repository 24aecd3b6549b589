package net.ixvilix.client.iwalker.benefic;

import android.graphics.Bitmap;
import android.os.Looper;
import android.os.Message;

import java.io.IOException;

import net.ixvilix.client.iwalker.util.pic.PhotoCache;
import net.ixvilix.client.iwalker.util.pic.PhotoSaver;

class ImageLoader implements Runnable {

  final ActivitySendShuaiKe.ImageAdapter imageAdapter;

  ImageLoader(ActivitySendShuaiKe.ImageAdapter imageAdapter) {
    this.imageAdapter = imageAdapter;
  }

  @Override
  public void run() {
    // Prepares a looper on this worker thread; loop() at the end runs pending messages and returns.
    Looper.prepare();
    // The index advances once per path, whether or not its copy could be saved.
    while (PhotoCache.currentIndex != PhotoCache.paths
        .size()) {
      try {
        // Read the image path out of the list of all image paths
        String imagePath = PhotoCache.paths
            .get(PhotoCache.currentIndex);
        // Load image into bitmap
        Bitmap bitmap = PhotoCache.loadBitmap(imagePath);
        // add the newly loaded bitmap to the array list
        PhotoCache.bitmaps.add(bitmap);
        // SendNlqClickListener finds the copy by this name.
        String fileName = imagePath.substring(imagePath
            .lastIndexOf("/")
            + 1, imagePath.lastIndexOf("."));
        // save a copy of the photo
        PhotoSaver.savePhoto(
            imageAdapter.outer,
            bitmap, ""
                + fileName);

        // 发送消息给主线程
        PhotoCache.currentIndex++;
        Message msg = new Message();
        msg.what = 1;
        imageAdapter.handler.sendMessage(msg);
      } catch (IOException e) {
        e.printStackTrace();
        PhotoCache.currentIndex++;
      }
    }
    // One last refresh runs even when nothing was left to load.
    Message msg = new Message();
    msg.what = 1;
    imageAdapter.handler.sendMessage(msg);
    Looper.myLooper().quit();
    Looper.loop();
  }

}
