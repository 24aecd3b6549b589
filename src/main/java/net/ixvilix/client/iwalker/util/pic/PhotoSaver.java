package net.ixvilix.client.iwalker.util.pic;

import android.content.Context;
import android.graphics.Bitmap;

import java.io.File;
import java.io.FileOutputStream;
import java.io.IOException;

import net.ixvilix.client.iwalker.util.DeviceUtil;

/**
 * Keeps a copy of each photo picked for a post, as &lt;name&gt;.JPEG in getSaveDir, until the post
 * is sent (SendNlqClickListener and the resend read the copies from there).
 */
public class PhotoSaver {

	/** imore/xingshan/nlq on the SD card, or under the app's files dir without one. */
	public static String getSaveDir(Context context) {
		String dir = DeviceUtil.getSdCardPath();
		if (dir == null) {
			dir = context.getFilesDir().getPath();
		}
		return dir + File.separator + "imore" + File.separator + "xingshan" + File.separator + "nlq";
	}

	public static void savePhoto(Context context, Bitmap bitmap, String name) throws IOException {
		File dir = new File(getSaveDir(context));
		dir.mkdirs();
		FileOutputStream out = new FileOutputStream(new File(dir, name + ".JPEG"));
		try {
			bitmap.compress(Bitmap.CompressFormat.JPEG, 100, out);
			out.flush();
		} finally {
			out.close();
		}
	}

	/** Removes the copy named fileName (with its extension) from getSaveDir. */
	public static boolean deleteFile(Context context, String fileName) {
		return new File(getSaveDir(context), fileName).delete();
	}
}
