/*
 * Runs the personal-centre screen, which shows the current user's name and avatar and attaches the
 * avatar, password and nickname click handlers. A gallery pick (request 0) or camera result
 * (request 1) arrives in onResult and is sent to the system crop activity. The crop result
 * (request 2) is saved as a JPEG under imageDir, read back, encoded, and passed to
 * UserInfoUpdateTask. The picked image path travels between steps as the TAKEPIC_PHOTO_FILENAME
 * attribute on ImoreApp, and imageDir is set only once loadAvatar has run.
 */
package net.ixvilix.client.iwalker.benefic;

import app.database.WalkDatabaseHelper;
import app.database.SqlDatabase;
import android.app.AlertDialog;
import android.content.Intent;
import android.database.Cursor;
import android.graphics.Bitmap;
import android.graphics.drawable.BitmapDrawable;
import android.net.Uri;
import android.os.Bundle;
import android.provider.MediaStore;
import android.view.View;
import android.widget.ImageView;
import android.widget.RelativeLayout;
import android.widget.TextView;

import java.io.File;
import java.io.FileNotFoundException;
import java.io.FileOutputStream;
import java.io.IOException;

import net.ixvilix.client.iwalker.ActivityImore;
import net.ixvilix.client.iwalker.ImoreApp;
import net.ixvilix.client.iwalker.R;
import net.ixvilix.client.iwalker.common.ActivityImoreHome;
import net.ixvilix.client.iwalker.util.DeviceUtil;
import net.ixvilix.client.iwalker.util.ImageUtils;
import net.ixvilix.client.iwalker.util.ResourceUtil;
import net.ixvilix.client.iwalker.util.UniqueIdGenerator;
import net.ixvilix.client.iwalker.widget.CachedImageView;
import app.task.UserInfoUpdateTask;

public class ActivitySetIcon extends ActivityImoreHome {
	private TextView titleView;
	/**
	 * Generated once per activity instance, so every avatar saved from the same screen overwrites
	 * the same file.
	 */
	String imageName = UniqueIdGenerator.generate();
	String uploadImageUrl = null;
	private RelativeLayout switchFaceLayout;        // 更换头像
	private RelativeLayout updatePwdLayout;        // 修改密码	
	private RelativeLayout updateNickLayout;        // 修改昵称
	private ImageView faceView;        // 头像
	/**
	 * Null until loadAvatar sets it; onResult and saveCroppedBitmap build paths from it.
	 */
	String imageDir = null;
	
	private View.OnClickListener avatarClickListener = new AvatarClickListener(this);
	private ActivityImore parentActivity;

	@Override
	public void initData(Bundle savedInstanceState) {
		setContentView(R.layout.shuaike_icon);
		
		titleView = (TextView) findViewById(R.id.commonTitle);
		titleView.setText(R.string.pcenter);
		
		switchFaceLayout = (RelativeLayout) findViewById(R.id.switch_face_rl);
		
		updatePwdLayout = (RelativeLayout) findViewById(R.id.updatepwd);
		updateNickLayout = (RelativeLayout) findViewById(R.id.updatenick);
		
		faceView = (ImageView) findViewById(R.id.face);
		
		TextView name_show = (TextView) findViewById(R.id.mymz);
		name_show.setText(ImoreApp.getInstance(this).getCurrentUser().getName());
		loadAvatar();
		switchFaceLayout.setOnClickListener(avatarClickListener);

	}
	
	
	/**
	 * 加载头像
	 */
	public void loadAvatar() {
		CachedImageView iv_icons = (CachedImageView) findViewById(R.id.face);
		SqlDatabase dbHelper = null;
		Cursor cursor = null;
		try {
			String uid = ImoreApp.getUid(this);
			dbHelper = WalkDatabaseHelper.openWritable(this);
			// Reads the local USR_INFO row for the current uid. Only the first row is used, and
			// only a non-empty url in column 1 replaces the image.
			cursor = dbHelper.query("select name,url from USR_INFO where uid = ?", new String[] { uid });
			if (cursor.moveToNext() && !"".equals(cursor.getString(1))) {
				iv_icons.setImageUrl(cursor.getString(1));
			}
		} catch (Throwable e) {
			// The error is only printed. The password and nickname listeners and imageDir below
			// are still set, because they sit after the try block.
			e.printStackTrace();
		} finally {
			if (cursor != null) {
				cursor.close();
			}
			if (dbHelper != null) {
				dbHelper.close();
			}
		}
		
		// 密码专用
		updatePwdLayout.setOnClickListener(new PwdClickListener(this));
		// 昵称专用
		updateNickLayout.setOnClickListener(new NickClickListener(this));
		// 本地更新路径
		imageDir = getImageDirectory();
	}
	
	/**
	 * 检查是否为本地账号（qq、新浪微博登录或查不到账号时为false）
	 */
	final boolean isLocalAccount () {
		SqlDatabase dbHelper = null;
		Cursor cursor = null;
		// Starts true, so a thrown error, including one from a null tp, leaves the result true.
		boolean isKefuAccount = true;
		try {
			String uid = ImoreApp.getUid(this);
			dbHelper = WalkDatabaseHelper.openWritable(this);
			cursor = dbHelper.query("select tp from USR where id = ?", new String[] { uid });
			if (cursor.moveToNext()) {
				String userType = cursor.getString(0);
				if (userType.equals("qq") || userType.equals("sinawb")) {
					isKefuAccount = false;
				}
			} else {
				isKefuAccount = false;
			}
		} catch (Throwable e) {
			e.printStackTrace();
		} finally {
			if (cursor != null) {
				cursor.close();
			}
			if (dbHelper != null) {
				dbHelper.close();
			}
		}
		return isKefuAccount;
	}

	/**
	 * 弹出选择头像来源的对话框
	 */
	final void showPhotoChooser() {
		// Item order matters: index 0 is bd and index 1 is pz, and PhotoChoiceListener receives
		// the tapped index. The Cancel button has no listener, so it only dismisses the dialog.
		String[] arrayOfString = { 
				ResourceUtil.getString(this, R.string.bd),
				ResourceUtil.getString(this, R.string.pz) 
		};
		new AlertDialog.Builder(this)
		.setTitle(ResourceUtil.getString(this, R.string.settx))
		.setItems(arrayOfString, new PhotoChoiceListener(this))
		.setNegativeButton(ResourceUtil.getString(this, R.string.cancel), null)
		.show();
	}

	/**
	 * 获得图片存放目录
	 */
	private String getImageDirectory() {
		String imageDir;
		// Prefers DeviceUtil's SD card path and falls back to the app files directory; a root of
		// /x yields /x/imore/xingshan.
		imageDir = DeviceUtil.getSdCardPath();
		if (imageDir == null) {
			imageDir = getFilesDir().getPath();
		}
		if (imageDir != null) {
			imageDir += File.separator + "imore" + File.separator + "xingshan";
		};
		return imageDir;
	}
	
	public ActivityImore getActivity() {
		return parentActivity;
	}

	@Override
	protected void onResult(int requestCode, int resultCode, Intent data) {
		// A cancelled pick, shot or crop is ignored, and every other result code is handled.
		if (resultCode != RESULT_CANCELED) {
			switch (requestCode) {
				case 0:
					Cursor cursor = null;
					try {
						// Looks up the file path of the picked image and stores it for later
						// steps. Any failure is swallowed, and the close in the catch is guarded
						// because cursor may still be null.
						Uri photoUri = data.getData();
						String[] cols = new String[] {
							MediaStore.Images.Media.DATA
						};
						cursor = getContentResolver().query(photoUri, cols, null, null, null);
						cursor.moveToFirst();
						String fname = cursor.getString(cursor.getColumnIndex(cols[0]));
						//记住所选择图片文件名
						ImoreApp.getInstance(this).putAttribute("TAKEPIC_PHOTO_FILENAME", fname);
						cursor.close();
					} catch (Exception e) {
						try {
							cursor.close();
						} catch (Exception e1) {
							
						}
					}
					// Cropping uses the returned content URI, so it runs even when the path lookup
					// failed.
					cropImage(data.getData());
					break;
				case 1:
					// Reads back the path stored under TAKEPIC_PHOTO_FILENAME and crops that file.
					String photoName = (String) ImoreApp.getInstance(this).getAttribute("TAKEPIC_PHOTO_FILENAME");
					new File(imageDir).mkdirs();
					Intent intent = new Intent(MediaStore.ACTION_IMAGE_CAPTURE);
					intent.putExtra(MediaStore.EXTRA_OUTPUT, Uri.fromFile(new File(photoName)));
					cropImage(Uri.fromFile(new File(photoName)));
					break;
				case 2:
					// A crop that returns no intent is skipped.
					if (data != null) {
						saveCroppedBitmap(data);
					}
					break;
			}
		}
	}

	/**
	 * 切割图片
	 * @param photoUri
	 */
	public void cropImage(Uri photoUri) {
	    // Requests a square 1:1 crop scaled to 320 by 320. Because of return-data, the bitmap
	    // comes back in the extras under "data", and the result arrives in onResult as request 2.
	    Intent intent = new Intent("com.android.camera.action.CROP");  
	    intent.setDataAndType(photoUri, "image/*");
	    intent.putExtra("crop", "true");
	    intent.putExtra("aspectX", 1);
	    intent.putExtra("aspectY", 1);
	    intent.putExtra("outputX", 320);
	    intent.putExtra("outputY", 320);
	    intent.putExtra("return-data", true);
	    startActivityForResult(intent, 2);
	}
	
	/**
	 * 保存裁剪后的头像并提交更新
	 * @param picdata
	 */
	private void saveCroppedBitmap(Intent picdata) {
		Bundle extras = picdata.getExtras();
		if (extras != null) {
			Bitmap photo = extras.getParcelable("data");
			// 保存文件名
			String filePath = this.imageDir + File.separator + this.imageName + ".jpg";
			// Creates the folder chain first, because FileOutputStream does not create parent
			// directories.
			new File(imageDir).mkdirs();
			File f = new File(filePath);
			try {
				FileOutputStream fos = new FileOutputStream(f);
				// Full-quality JPEG. A failed write is logged and nothing is uploaded.
				photo.compress(Bitmap.CompressFormat.JPEG, 100, fos);
				fos.flush();
				fos.close();
			} catch (FileNotFoundException e) {
				e.printStackTrace();
				return;
			} catch (IOException e) {
				e.printStackTrace();
				return;
			}
			// Reads the saved file back through ImageUtils.decodeScaled and encodeBitmap. The
			// resulting string is sent as the fourth of nine task arguments, and the other eight
			// are null.
			uploadImageUrl = ImageUtils.encodeBitmap(ImageUtils.decodeScaled(filePath, 100, 100));
			new UserInfoUpdateTask(this).execute(
					new String[] { 
							null
							, null
							, null
							, uploadImageUrl, null, null, null, null, null });
			// The on-screen avatar uses the full cropped bitmap, set right after the task is
			// started.
			BitmapDrawable drawable = new BitmapDrawable(photo);
			faceView.setImageDrawable(drawable);
		}
	}
}
