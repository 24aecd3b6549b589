/*
 * Decodes images from files or bytes, optionally turning them upright by their EXIF orientation,
 * and encodes bitmaps to compressed bytes or Base64. decodeScaled reads the bounds with readSize,
 * derives one sample size from both axes and hands it to decodeSampled, which decodes and then
 * rotates through readOrientation and rotateBitmap. readSize already swaps width and height for 90
 * and 270 degree images, so its sizes match the rotated result.
 */
package net.ixvilix.client.iwalker.util;

import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.graphics.Matrix;
import android.media.ExifInterface;
import android.util.Base64;
import android.util.Log;

import java.io.ByteArrayOutputStream;
import java.io.IOException;


public class ImageUtils {
			

	/**
	 * Rotates about the centre and recycles the input once a different bitmap exists, so callers
	 * must use only the returned one. If memory runs out, the original comes back unrotated and
	 * not recycled.
	 */
	public static Bitmap rotateBitmap(Bitmap bitmap, int angle) {
		if (angle == 0 || bitmap == null) {
			return bitmap;
		}
		
        Matrix matrix = new Matrix();
		matrix.setRotate(angle, (float)bitmap.getWidth() / 2.0f, (float)bitmap.getHeight() / 2.0f);

       Bitmap rotatedBitmap = null; 
		try {
	       rotatedBitmap = Bitmap.createBitmap(bitmap, 0, 0, bitmap.getWidth(), bitmap.getHeight(),
			        			matrix, true);
	       
	       if (bitmap != rotatedBitmap) {
	    	   bitmap.recycle();
	    	   bitmap = rotatedBitmap;
	       }
		} catch(OutOfMemoryError oom) {
		}
       return bitmap;
	}
	
	public static android.graphics.Bitmap decodeBytes(byte[] data) {
		// Throws NullPointerException on null data, because data.length is read before decoding.
		return android.graphics.BitmapFactory.decodeByteArray(data, 0, data.length);
	}

	public static android.graphics.Bitmap decodeFile(String path) {
		return decodeFile(path, true);
	}
	
	public static android.graphics.Bitmap decodeFile(String path, boolean rotate) {
		android.graphics.Bitmap bitmap = BitmapFactory.decodeFile(path);
		if (bitmap == null) {
			return null;
		}
		return (rotate ? rotateBitmap(bitmap, readOrientation(path)) : bitmap);
	}
	
	public static ExifInterface readExif(String imgFile) {
		ExifInterface exif = null;
		try {
			exif = new ExifInterface(imgFile);
		} catch (IOException e) {
			Log.e("UTIL", "无法读取["+ imgFile +"]exif信息", e);
			exif = null;
		}
		return exif;
	}
	
	
	/**
	 * Maps the four EXIF rotation values to degrees; a missing tag (read as -1), an unreadable
	 * file and mirrored orientations all give 0.
	 */
	public static int readOrientation(String imgFile) {
		int orientation = 0;
		ExifInterface exif = readExif(imgFile);
		if (exif != null) {
		    switch (exif.getAttributeInt(ExifInterface.TAG_ORIENTATION, -1)) {
		        case ExifInterface.ORIENTATION_NORMAL:
		            orientation = 0;
		            break;
		        case ExifInterface.ORIENTATION_ROTATE_90:
		            orientation = 90;
		            break;
		        case ExifInterface.ORIENTATION_ROTATE_180:
		        	orientation = 180;
		            break;
		        case ExifInterface.ORIENTATION_ROTATE_270:
		        	orientation = 270;
		            break;
		    }
		}
		return orientation;
	}
	
	/**
	 * A sample size of N decodes at about 1/N of each dimension; a failed decode yields null,
	 * which rotateBitmap passes straight through.
	 */
	public static android.graphics.Bitmap decodeSampled(String imgFile, int inSampleSize, boolean autoRotate) {
		BitmapFactory.Options opts = new BitmapFactory.Options();
		opts.inJustDecodeBounds = false;
		opts.inSampleSize = inSampleSize;
		android.graphics.Bitmap bitmap =  BitmapFactory.decodeFile(imgFile, opts); 
		
		return (autoRotate ? rotateBitmap(bitmap, readOrientation(imgFile)) : bitmap);
	}
	
	public static android.graphics.Bitmap decodeScaled(String imgFile, int optimizeWidth, int optimizeHeight) {
		return decodeScaled(imgFile, optimizeWidth, optimizeHeight, true);
	}
	
	public static android.graphics.Bitmap decodeScaled(String imgFile, int optimizeWidth, int optimizeHeight, boolean rotate) {
		ImageSize size = readSize(imgFile, rotate);
		
		// Averages the two shrink ratios and rounds up: a 4000x3000 file for 800x600 gives 5 and
		// 5, so sample 5; 1000x500 for 800x600 gives 1.25 and 0.83, mean 1.04, so sample 2.
		float scaleY = (float) size.getHeight() / optimizeHeight;
		float scaleX = (float) size.getWidth() / optimizeWidth;
		
		float ss = scaleX + scaleY;
		int sampleSize = (int) Math.ceil(ss / 2);
		
		return decodeSampled(imgFile, sampleSize, rotate);
	}
	
	
	public static class ImageSize {
		
		private int width = 0;
		private int height = 0;
		private float scale = 1;
		
		public ImageSize() {
			
		}
		
		public ImageSize(int width, int height, float scale) {
			this.width = width;
			this.height = height;
			this.scale = scale;
		}
		
		public ImageSize(int width, int height) {
			this(width, height, 1f);
		}
		
		public int getWidth() {
			return width;
		}
		public int getHeight() {
			return height;
		}
		public float getScale() {
			return scale;
		}
	}
	
	/**
	 * Only shrinks, keeping the aspect ratio, and a non-positive target ignores that axis.
	 * 2000x1000 into 500x500: width gives 0.25, height 250 fits, result 500x250. 1000x2000 into
	 * 500x500: width gives 0.5, height 1000 is still too tall, so 0.25 and 250x500.
	 */
	public static ImageSize calcScaledSize(int inWidth, int inHeight, int optWidth, int optHeight) {
		float scale = 1f;
		if (optWidth > 0 && inWidth > optWidth) {
			scale = (float) optWidth / inWidth;
			if (optHeight > 0 && (inHeight * scale) > optHeight) {
				scale = (float) optHeight / inHeight;
			}
		} else if (optHeight > 0 && inHeight > optHeight) {
			scale = (float) optHeight / inHeight;
		}
		// The casts truncate, so 333x100 at scale 0.5 gives 166x50.
		return new ImageSize((int)(inWidth * scale), (int)(inHeight * scale), scale);
	}
	
	
	
	
	
	public static String encodeBitmap(android.graphics.Bitmap bitmap) {
		return encodeBitmap(bitmap, Bitmap.CompressFormat.JPEG, 70);
	}
	
	public static String encodeBitmap(android.graphics.Bitmap bitmap, Bitmap.CompressFormat cf, int quality) {
		byte[] bytes = compressToBytes(bitmap, cf, quality);
		// NO_WRAP keeps the whole Base64 output on one line.
		return Base64.encodeToString(bytes, Base64.NO_WRAP);
	}
	
	public static byte[] compressToBytes(android.graphics.Bitmap bitmap, Bitmap.CompressFormat cf, int quality) {
		ByteArrayOutputStream baos = new ByteArrayOutputStream();
		bitmap.compress(cf, quality, baos);
		return baos.toByteArray();
	}
	
	public static ImageSize readSize(String imgFile, boolean rotate) {
		
		BitmapFactory.Options opts = new BitmapFactory.Options();
		// A bounds-only decode: no pixels are allocated, only outWidth and outHeight are filled
		// in.
		opts.inJustDecodeBounds = true;
		BitmapFactory.decodeFile(imgFile, opts);
		
		int width = opts.outWidth;
		int height = opts.outHeight;
		if (rotate) {
			int orientation = readOrientation(imgFile);
			if (orientation == 90 || orientation == 270) {
				width = opts.outHeight;
				height = opts.outWidth;
			}
		}
		
		return new ImageSize(width, height);
		
	}
	
	public static ImageSize readSize(String imgFile) {
		return readSize(imgFile, true);
	}
	
}
