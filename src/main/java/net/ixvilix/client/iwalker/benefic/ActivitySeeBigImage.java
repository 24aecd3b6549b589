/*
 * Shows one image full screen from the "path" extra. It closes on back, on the back button, or on
 * a touch release that no view consumed. When "type" is "cert", a share button saves the image on
 * a worker thread: it finds the file CachedImageView cached for that path and decodes it at full
 * size. It then writes it as a JPEG named after the user id into the folder from getSaveDir,
 * toasts the location and closes. For any other type the share button is hidden.
 */
package net.ixvilix.client.iwalker.benefic;

import android.content.Intent;
import android.graphics.Bitmap;
import android.os.Bundle;
import android.view.KeyEvent;
import android.view.MotionEvent;
import android.view.View;
import android.view.View.OnClickListener;
import android.widget.Button;
import android.widget.TextView;
import android.widget.Toast;

import java.io.File;
import java.io.FileNotFoundException;
import java.io.FileOutputStream;
import java.io.IOException;

import net.ixvilix.client.iwalker.ImoreApp;
import net.ixvilix.client.iwalker.R;
import net.ixvilix.client.iwalker.common.ActivityImoreNotHome;
import net.ixvilix.client.iwalker.util.DeviceUtil;
import net.ixvilix.client.iwalker.util.FileUtils;
import net.ixvilix.client.iwalker.util.HashUtils;
import net.ixvilix.client.iwalker.util.ImageUtils;
import net.ixvilix.client.iwalker.util.UiUtils;
import net.ixvilix.client.iwalker.widget.CachedImageView;
import net.ixvilix.client.iwalker.widget.ImageMatrixTouchListener;

/**
 * 查看大图
 */
public class ActivitySeeBigImage extends ActivityImoreNotHome {
	private TextView titleView;
	private Button backButton,shareButton;
	/**
	 * Camera folder chosen once in initViews; null when neither the SD card nor a writable /media
	 * exists, which makes saveBitmap refuse.
	 */
	String saveDir = null;
	private String type = null;

	/*** 侦听屏幕点触事件，抬起时关闭页面*/
	public boolean onTouchEvent(MotionEvent event) {
		// Activity.onTouchEvent only sees touches that no view consumed; on release the page
		// finishes and the event is still passed on.
		switch(event.getAction()){
			case MotionEvent.ACTION_UP:
				this.finish();
		}
		return super.onTouchEvent(event);
	}
	
	@Override
	protected void initData(Bundle savedInstanceState) {
		setContentView(R.layout.seebigimage);
		// type must be read before initViews, which picks the cert or plain setup from it.
		type = getIntent().getExtras().getString("type");
		initViews();
	}
	
	private void initViews(){
		backButton = (Button) findViewById(R.id.hadback_id);
		String imgPath = getIntent().getExtras().getString("path");
		CachedImageView bigImgView = (CachedImageView) findViewById(R.id.bigimage_id);
		saveDir = getSaveDir();
		bigImgView.setImageUrl(imgPath);
		bigImgView.setOnTouchListener(new ImageMatrixTouchListener());
		titleView = (TextView) this.findViewById(R.id.commonTitle);
		if( "cert".equals(type)){
			titleView.setText(R.string.certd);
			shareButton = (Button) findViewById(R.id.btnshare);
			shareButton.setBackgroundResource(R.drawable.main_btn_share);
			shareButton.setOnClickListener(new OnClickListener() {
				@Override
				public void onClick(View v) {
					// Decoding and writing run off the UI thread; only the toast and finish go
					// back through runOnUiThread.
					new Thread(new Runnable() {
						public void run() {
							Bitmap bitmap = null;
							try {
								String imgPath = getIntent().getExtras().getString("path");
								String filePath = buildImagePath(imgPath);
								File file = new File(filePath);
								// If the image is not in the cache yet, nothing happens and no
								// message appears.
								if (file.exists()) {

									// -1, -1 asks decodeScaledBitmap for a full-size decode.
									bitmap = decodeScaledBitmap(filePath, -1, -1);
									// A failed save ends the thread before the toast. This
									// includes a null bitmap from a failed decode, because
									// compress then throws inside saveBitmap's catch.
									if (!saveBitmap(bitmap)) {
										return;
									}
									runOnUiThread(new Runnable() {
										public void run() {
											// The %dir placeholder in sav_suc is filled with the
											// same path saveBitmap wrote to.
											Toast.makeText(
													ActivitySeeBigImage.this,
													getString(R.string.sav_suc)
															.replace(
																	"%dir",
																	saveDir
																			+ "/"
																			+ ImoreApp
																					.getUid(ActivitySeeBigImage.this)
																			+ ".jpg"),
													Toast.LENGTH_SHORT).show();
											ActivitySeeBigImage.this
													.finish();
										}

									});
								}
							} catch (Exception e) {
								e.printStackTrace();
							}
						}
					}).start();
				}

			});
		}else{
			titleView.setText(R.string.seebigimg);
			findViewById(R.id.btnshare).setVisibility(View.GONE);
		}
		
		backButton.setOnClickListener(new OnClickListener() {
			@Override
			public void onClick(View v) {
				finish();
			}
		});
	}
	
	String buildImagePath(String url){
		// A bare file name is cached by CachedImageView under the default image address it is fetched from.
		if (!url.contains("/") && !url.contains("\\")) url = "http://www.images.example/img/" + url;
		// The cache file name is the hash of the full address under getImageCacheDir, so the share
		// action only finds the file if it hashes the same address the view used.
		return getImageCacheDir() + File.separator + HashUtils.hash(url);
	}
	
	@Override
	public boolean onKeyDown(int keyCode, KeyEvent event) {
		boolean result = false;
		// Back is consumed here and only finishes the page.
		if (keyCode == KeyEvent.KEYCODE_BACK) {
			finish();
			result = true;
		} else {
			result = super.onKeyDown(keyCode, event);
		}
		return result;
	}

	public String getImageCacheDir() {
		return getCacheDir().getAbsolutePath() + File.separator + "imgCache";
	}

	/**
	 * Prefers the SD card path and falls back to /media only when it is writable, then appends
	 * DCIM/Camera; "/sdcard" gives "/sdcard/DCIM/Camera". Null means there is nowhere to save.
	 */
	private String getSaveDir() {
		String saveDir = DeviceUtil.getSdCardPath();
		if (saveDir == null) {
			saveDir = File.separator + "media";
			if (!new File(saveDir).canWrite()) {
				saveDir = null;
			}
		}
		if (saveDir != null) {
			saveDir = saveDir + File.separator + "DCIM" + File.separator
					+ "Camera";
		}
		return saveDir;
	}

	/**
	 * Writes the bitmap at JPEG quality 100 to <saveDir>/<uid>.jpg, creating folders first, so
	 * each save for one user overwrites the same file. It returns true only when compress reports
	 * success. A null saveDir gives a toast and false, and any exception is printed and gives
	 * false.
	 */
	public boolean saveBitmap(Bitmap bitmap) {
		boolean success = false;
		try {
			if (saveDir == null) {
				UiUtils.showShortToastRes(this,
						R.string.err_takePic_noSDCard);
			} else {
				new File(saveDir).mkdirs();
				String fileName = saveDir
						+ File.separator
						+ ImoreApp
								.getUid(ActivitySeeBigImage.this)
						+ ".jpg";
				FileOutputStream fos = new FileOutputStream(fileName);
				try {
					success = bitmap.compress(Bitmap.CompressFormat.JPEG, 100, fos);
				} finally {
					// The stream is closed even when compress throws.
					fos.close();
				}
			}
		} catch (FileNotFoundException e) {
			e.printStackTrace();
		} catch (IOException e) {
			e.printStackTrace();
		} catch (Exception e) {
			e.printStackTrace();
		}
		return success;
	}

	/** 创建缩略图 */
	Bitmap decodeScaledBitmap(String path, int width, int height) {
		// With width and height both at most 0, the file is decoded as is. Otherwise
		// calcScaledSize fits the original size to the bounds: a scale below 1 decodes smaller,
		// anything else decodes full size. A missing file or any Throwable, OutOfMemoryError
		// included, yields null.
		Bitmap result = null;
		boolean exist = FileUtils.fileExists(path);
		try {
			if (exist) {
				if (width <= 0 && height <= 0) {
					result = ImageUtils.decodeFile(path);
				} else {
					ImageUtils.ImageSize originSize = ImageUtils.readSize(path);
					ImageUtils.ImageSize targetSize = ImageUtils.calcScaledSize(
							originSize.getWidth(), originSize
									.getHeight(), width, height);
					if (targetSize.getScale() < 1) {
						result = ImageUtils.decodeScaled(path,
								targetSize.getWidth(),
								targetSize.getHeight());
					} else {
						result = ImageUtils.decodeFile(path);
					}
				}
			}
		} catch (Throwable e) {
			result = null;
		}
		return result;
	}
}
