/*
 * Submits a post from ActivitySendShuaiKe. It collects the trimmed text and, for each path in the
 * shared PhotoCache, a saved copy named <save dir>/<name>.JPEG. It stores the post row and its
 * image rows in one database transaction, then finishes the screen, sends a broadcast, and starts
 * NlqSendTask when the network is available. PhotoCache and the per-user "sendnlqcon" preference
 * are cleared at the end, except when the database step fails.
 */
package net.ixvilix.client.iwalker.benefic;

import app.database.WalkDatabaseHelper;
import app.database.SqlDatabase;
import app.task.NlqSendTask;
import android.content.Intent;
import android.graphics.Bitmap;
import android.view.View;

import java.io.File;
import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;

import net.ixvilix.client.iwalker.ImoreApp;
import net.ixvilix.client.iwalker.R;
import net.ixvilix.client.iwalker.util.DateUtil;
import net.ixvilix.client.iwalker.util.ImageUtils;
import net.ixvilix.client.iwalker.util.NetworkUtils;
import net.ixvilix.client.iwalker.util.PrefUtil;
import net.ixvilix.client.iwalker.util.ResourceUtil;
import net.ixvilix.client.iwalker.util.UiUtils;
import net.ixvilix.client.iwalker.util.UniqueIdGenerator;
import net.ixvilix.client.iwalker.util.pic.PhotoCache;
import net.ixvilix.client.iwalker.util.pic.PhotoSaver;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

/**
 * 发送内容
 *
 */
class SendNlqClickListener implements View.OnClickListener {
  final ActivitySendShuaiKe outer;

  SendNlqClickListener(ActivitySendShuaiKe outer) {
    this.outer = outer;
  }

  @Override
  public void onClick(View v) {
    // 用来保存目标路径下的所有图片
    JSONArray localData = new JSONArray();

    // Trimmed, so a post of only spaces counts as empty in the check below.
    String content = outer.contentEdit.getText().toString().trim();

    List<String> images = new ArrayList<String>();
    String fileName;
    // 获取路径
    for (int i = 0; i < PhotoCache.paths.size(); i++) {
      // Takes the name between the last '/' and the last '.': "/sdcard/DCIM/a1.jpg" gives "a1".
      fileName = PhotoCache.paths.get(i).substring(
          PhotoCache.paths.get(i).lastIndexOf("/") + 1,
          PhotoCache.paths.get(i).lastIndexOf("."));

      if (null != fileName) {
        // 图片绝对路径
        String path = PhotoSaver.getSaveDir(outer) + File.separator
            + fileName + ".JPEG";
        images.add(path);
      }
    }

    // One map per image with keys w, h and n (width, height, path); these become the nlq_imgs
    // rows.
    List<HashMap<String, String>> imageList = new ArrayList<HashMap<String, String>>();
    if (null != images) {
      for (int i = 0; i < images.size(); i++) {
        HashMap<String, String> map = new HashMap<String, String>();
        String image=images.get(i);
        // store size and path of the image
        map.put("w", String.valueOf(ImageUtils.readSize(image).getWidth()));
        map.put("h", String.valueOf(ImageUtils.readSize(image).getHeight()));
        map.put("n", image);
        imageList.add(map);
        // Each image is also decoded through decodeScaled with 1280 and 720, encoded, and added as
        // the "img" field of one object in localData, the JSON array passed to NlqSendTask.
        final Bitmap bmp = ImageUtils.decodeScaled(image,
            1280, 720);
        // Scale the image down, then encode it for sending
        final String pic = ImageUtils.encodeBitmap(bmp);
        JSONObject userInformation = new JSONObject();
        try {
          userInformation.put("img", pic);
        } catch (JSONException e) {
          e.printStackTrace();
        }
        localData.put(userInformation);
        // Any image sets the lock, so a post with images is stored even when the text is empty.
        outer.submitLocked = true;
      }
    }

    // With nothing to send the field is cleared; otherwise the submit button R.id.xiaoxitijiao is
    // disabled so a second tap cannot submit again.
    if ("".equals(content) && images.size() <= 0) {
      outer.contentEdit.setText("");
    } else {
      outer.findViewById(R.id.xiaoxitijiao).setEnabled(false);
      outer.submitLocked = true;

    }

    // This id keys the post row and is the nlq_id of every image row.
    String id = UniqueIdGenerator.generate();
    if (outer.submitLocked) {
      SqlDatabase db = null;
      try {
        String muid = ImoreApp.getUid(outer);

        db = WalkDatabaseHelper.openWritable(outer);
        db.beginTransaction();
        // Post row: IMG_NAME is null, IMG_W and IMG_H are 0, UP_STATUS is "0", and the user id
        // fills both usr_id and MUID.
        db.execSql(
            "insert into NLQ_INFO(id,usr_id,CONTENT,SUB_TIME,IMG_NAME,UP_STATUS,MUID,IMG_W,IMG_H)"
                + " values(?,?,?,?,?,?,?,?,?)",
            new Object[] {id, muid, content, DateUtil.formatNow(), null, "0",
            muid, 0, 0});
        for (int i = 0; i < imageList.size(); i++) {
          HashMap<String, String> map = new HashMap<String, String>();
          map = imageList.get(i); // fileName,width,height;
          // Each image row gets its own generated id and stores the width and height as the text
          // read earlier.
          db.execSql(
              "insert into nlq_imgs(id,nlq_id,muid,imgname,w,h)values(?,?,?,?,?,?)",
              new Object[] {UniqueIdGenerator.generate(), id, muid, map
                  .get("n"),
              map.get("w"), map.get("h")});
        }
        // Marks the transaction successful only after every insert has run.
        db.setTransactionSuccessful();
      } catch (Throwable e) {
        e.printStackTrace();
        // On any failure the button and lock are restored and the method returns before the
        // cleanup at the end, so the text and photo selection stay for another try.
        outer.findViewById(R.id.xiaoxitijiao).setEnabled(true);
        outer.submitLocked = false;
        return;
      } finally {
        // Runs after success and after failure; db is still null if openWritable threw.
        if (null != db) {
          db.endTransaction();
          db.close();
        }
      }
      // Sets the "onwindows" preference to true once the post is stored locally.
      PrefUtil.putBoolean(outer, "onwindows", true);
      outer.finish();
      Intent intent = new Intent();
      // The broadcast goes out only after the local insert has succeeded.
      intent.setAction("net.ixvilix.client.iwalker.benefic.ActivityShuaiKe");
      outer.sendBroadcast(intent);
      // 使用异步
      NlqSendTask bgTask = new NlqSendTask(outer);
      // Verify availability of network
      final boolean netAvailable = NetworkUtils
          .isNetworkAvailable(outer);
      // Without a network no task starts, and the stored row keeps UP_STATUS "0".
      if (netAvailable) {
        // execute background task for sending
        // Given as a String[]: the task casts its params to String[].
        bgTask.execute(new String[] {content, localData.toString(), null,
            id});
      }

    } else {
      // Reached while submitLocked is false, so nothing is stored and a long toast asks for text
      // or an image.
      UiUtils.showLongToast(outer, ResourceUtil.getString(outer,
          R.string.in_context_or_image));
    }
    // Clear the selected photos
    PhotoCache.bitmaps.clear();
    // This cleanup runs after a stored post and after the toast, but not after a database failure.
    PhotoCache.paths.clear();
    PhotoCache.currentIndex = 0;
    PrefUtil.remove(outer, "sendnlqcon"
        + ImoreApp.getUid(outer));
  }
}
