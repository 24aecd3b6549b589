package net.ixvilix.client.iwalker.util.pic;

import android.graphics.Bitmap;

import java.util.ArrayList;
import java.util.List;

import net.ixvilix.client.iwalker.util.ImageUtils;

/**
 * The photos picked for the post being written (ActivitySendShuaiKe): their file paths, and the
 * bitmaps loaded so far from them in the same order; currentIndex is the next path to load.
 */
public class PhotoCache {

	public static List<String> paths = new ArrayList<String>();

	public static List<Bitmap> bitmaps = new ArrayList<Bitmap>();

	public static int currentIndex = 0;

	/** Whether the picker was opened straight from ActivitySendShuaiKe, which then has to be reopened. */
	public static boolean fromSendShuaiKe = false;

	/** The photo at path, scaled down to about the 1280x720 a post sends, turned upright. */
	public static Bitmap loadBitmap(String path) {
		return ImageUtils.decodeScaled(path, 1280, 720);
	}
}
