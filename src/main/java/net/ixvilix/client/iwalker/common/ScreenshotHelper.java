/*
 * Saves the current window as a JPEG named by a timestamp and returns its path, or null if writing
 * fails. The target folder "xs" sits under external storage when that storage is mounted and
 * present, and otherwise under the app's files directory. The chosen folder goes into the static
 * screenshotDir, so all instances share it.
 */
package net.ixvilix.client.iwalker.common;

import android.app.Activity;
import android.graphics.Bitmap;
import android.os.Environment;
import android.view.Display;
import android.view.Window;

import java.io.File;
import java.io.FileOutputStream;
import java.io.IOException;

public class ScreenshotHelper {
	// 保存到sdcard
	private String screenshotName;
	public static String screenshotDir;

	public String captureScreen(Activity activity) {
		long now = System.currentTimeMillis();
		// The file name comes from the current time in milliseconds, so a time of 12345 gives
		// "/12345.jpg".
		screenshotName = File.separator + now + ".jpg";
		// 判断sd卡是否存在
		if (Environment.MEDIA_MOUNTED.equals(Environment
				.getExternalStorageState())
				&& Environment.getExternalStorageDirectory().exists()) {
			screenshotDir = Environment.getExternalStorageDirectory()
					.getAbsolutePath() + File.separator + "xs";
		} else {
			// 否则用files目录。
			screenshotDir = activity.getFilesDir().getAbsolutePath()
					+ File.separator + "xs";
		}
		Display display = activity.getWindowManager().getDefaultDisplay();
		Bitmap bitmap = Bitmap.createBitmap(display.getWidth(), display.getHeight(), Bitmap.Config.ARGB_8888);
		Window window = activity.getWindow();
		window.getDecorView().setDrawingCacheEnabled(true);
		// The bitmap is taken from the decor view's drawing cache, which is available because the
		// line above enables that cache.
		bitmap = window.getDecorView().getDrawingCache();
		File file = new File(screenshotDir + screenshotName);
		// 判断文件是否存在
		if (!file.exists()) {
			try {
				// mkdir creates only the last folder level, the "xs" directory.
				new File(screenshotDir).mkdir();
				file.createNewFile();
				// 保存文件到指定路径
				FileOutputStream fos = new FileOutputStream(file);
				bitmap.compress(Bitmap.CompressFormat.JPEG, 100, fos);
				fos.flush();
				fos.close();
			} catch (IOException e) {
				e.printStackTrace();
				// After a failed write the partial file is deleted and null is returned, so the
				// caller gets no path.
				file.delete();
				return null;
			}
		}
		// If a file with that name already exists, it is not rewritten, but its path is still
		// returned.
		return screenshotDir + screenshotName;
	}
}
