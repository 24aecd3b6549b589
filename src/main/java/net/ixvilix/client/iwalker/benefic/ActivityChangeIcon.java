/*
 * Replaces the user's profile picture with a picked or newly taken photo, cropped and then
 * uploaded. onResult drives the flow by request code. Code 0 handles a picked image and code 1 a
 * photo whose path is stored under the ImoreApp attribute TAKEPIC_PHOTO_FILENAME; both launch the
 * crop activity, whose result returns as code 2. The crop writes into cropUri, and
 * saveCroppedImage decodes that file, saves a JPEG copy under saveDir and sends the image as
 * Base64 through UserInfoUpdateTask.
 */
package net.ixvilix.client.iwalker.benefic;

import android.content.Context;
import android.content.Intent;
import android.database.Cursor;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.net.Uri;
import android.os.Bundle;
import android.os.Environment;
import android.provider.MediaStore;
import android.util.DisplayMetrics;
import android.view.View;
import android.widget.Button;

import java.io.File;
import java.io.FileNotFoundException;
import java.io.FileOutputStream;
import java.io.IOException;
import java.io.InputStream;

import net.ixvilix.client.iwalker.ActivityImore;
import net.ixvilix.client.iwalker.ImoreApp;
import net.ixvilix.client.iwalker.R;
import net.ixvilix.client.iwalker.util.DeviceUtil;
import net.ixvilix.client.iwalker.util.ImageUtils;
import net.ixvilix.client.iwalker.util.UiUtils;
import net.ixvilix.client.iwalker.util.UniqueIdGenerator;
import app.task.UserInfoUpdateTask;

public class ActivityChangeIcon extends ActivityImore {
	
	private Button selectPhotoButton;
	private Button takePhotoButton;
	private Button cancelButton;
	private Uri cropUri;
	/**
	 * Generated once per activity instance and used as the saved JPEG's file name, so repeated
	 * crops in the same instance write to one file.
	 */
	String tempPath = UniqueIdGenerator.generate();
	String imageBase64 = null;
	String saveDir = null;
	@Override
	public void onInit(Bundle savedInstanceState) {
		setContentView(R.layout.shuaike_change_nlqimgbg_dialog);
		selectPhotoButton = (Button) findViewById(R.id.comment_selphoto);
		takePhotoButton = (Button) findViewById(R.id.comment_takephoto);
		cancelButton = (Button) findViewById(R.id.cancel);
		// Without an external directory the gallery button is hidden; taking a photo stays
		// available.
		if (DeviceUtil.getExternalDir() == null) {
			selectPhotoButton.setVisibility(View.GONE);
		}
		
		// First crop target is temp.jpg inside the xs directory; a camera result later replaces it
		// with the photo file itself.
		cropUri = Uri.parse("file://" + resolveXsDir(this) + File.separator+ "temp.jpg");
		bindListeners();
	}

	public void bindListeners() {
		selectPhotoButton.setOnClickListener(new ChangeIconSelectPhotoListener(this));
		takePhotoButton.setOnClickListener(new TakePhotoClickListener(this));
		cancelButton.setOnClickListener(new CloseIconClickListener(this));
		saveDir = resolveCameraDir();
	}

	// 拍照的文件保存路径
	private String resolveCameraDir() {

		// Uses the external directory if there is one, otherwise /media only when it is writable,
		// then appends DCIM/Camera; if neither applies the result is null.
		String saveDir = DeviceUtil.getExternalDir();

		if (saveDir == null) {
			saveDir = File.separator + "media";
			File dir = new File(saveDir);
			if (!dir.canWrite()) { // Check if the directory is writable
				saveDir = null;
			}
		}

		if (saveDir != null) {
			saveDir += File.separator + "DCIM" + File.separator + "Camera";
		}

		return saveDir;
	}

	@Override
	protected void onResult(int requestCode, int resultCode, Intent data) {
		// A cancelled pick, photo or crop ends the flow with no change.
		if (resultCode == RESULT_CANCELED) {
			return;
		}

		switch (requestCode) {
		case 0:
			// To get the file path
			Cursor cursor = null;
			try {
				// Looks up the picked image's file path through the MediaStore DATA column and
				// stores it in the shared attribute; failures are ignored, and the crop still
				// starts from the content URI.
				Uri mImageCaptureUri = data.getData();
				String[] proj = { MediaStore.Images.Media.DATA };
				cursor = getContentResolver().query(mImageCaptureUri, proj,
						null, null, null);

				cursor.moveToFirst();

				int column_index = cursor
						.getColumnIndex(MediaStore.Images.Media.DATA);
				String filePath = cursor.getString(column_index);
				ImoreApp
						.getInstance(this)
						.putAttribute("TAKEPIC_PHOTO_FILENAME",
								filePath);
			} catch (Exception e) {
			} finally {
				try {
					cursor.close();
				} catch (Exception ex) {
				}
			}

			startCrop(data.getData());

			break;
		case 1:
			// The photo path must already be stored under TAKEPIC_PHOTO_FILENAME. saveDir is
			// created so the later JPEG copy has somewhere to go.
			String filename = (String) ImoreApp.getInstance(this)
					.getAttribute("TAKEPIC_PHOTO_FILENAME");
			File dir = new File(saveDir);
			dir.mkdirs();
			Intent intent = new Intent(MediaStore.ACTION_IMAGE_CAPTURE);
			intent.putExtra(MediaStore.EXTRA_OUTPUT, Uri.fromFile(new File(filename)));
			// Pointing cropUri at the photo file makes the crop write over the captured photo.
			cropUri = Uri.fromFile(new File(filename));
			startCrop(cropUri);
			
			break;
		case 2:
			if (data != null)
				saveCroppedImage(data,cropUri);

			break;
		}

	}
	/**
	 * Picks xs on mounted external storage, otherwise xs under the internal files directory, and
	 * creates it before returning.
	 */
	private static String resolveXsDir(Context context) {
		String saveDir = null;
		if (Environment.MEDIA_MOUNTED.equals(Environment
				.getExternalStorageState())
				&& Environment.getExternalStorageDirectory().exists()) {
			saveDir = Environment.getExternalStorageDirectory()
					.getAbsolutePath()
					+ File.separator + "xs";
		} else {
			saveDir = context.getFilesDir().getAbsolutePath() + File.separator
					+ "xs";
		}
		File file = new File(saveDir);
		file.mkdirs();

		return saveDir;
	}
	public void startCrop(Uri uri) {  
        
		 DisplayMetrics dm = new DisplayMetrics();     
			getWindowManager().getDefaultDisplay().getMetrics(dm);     
			int screenWidth = getApplicationContext().getResources()      
			        .getDisplayMetrics().widthPixels;   
        
	Intent intent = new Intent("com.android.camera.action.CROP"); 

	intent.setDataAndType(uri, "image/*");  

	intent.putExtra("crop", "true");  

	// aspectX aspectY 是宽高的比例  

	intent.putExtra("aspectX",  UiUtils.pxToDp(this, screenWidth));  
     
	intent.putExtra("aspectY", 180);  

	// With return-data false and EXTRA_OUTPUT set, the cropped image is read back from cropUri
	// rather than from the result intent.
	intent.putExtra("return-data", false);  
	  intent.putExtra("scale", true);   
	  intent.putExtra(MediaStore.EXTRA_OUTPUT, cropUri);   
      intent.putExtra("outputFormat", Bitmap.CompressFormat.JPEG.toString());   
	  intent.putExtra("noFaceDetection", true);  
	
	
	startActivityForResult(intent, 2);  

	}
	 private void saveCroppedImage(Intent data,Uri cropUri){
		  
	    Bundle extras = data.getExtras();
	    // Nothing is saved or uploaded when the result has no extras or the crop file cannot be
	    // decoded.
	    if (extras != null) {
	      
	         Bitmap image = decodeUri(cropUri); // 解析返回的图片
	         if (image == null) {
	        	 return;
	         }
	         // Saved as saveDir/xs/<tempPath>.JPEG at quality 100, with parent directories created
	         // first.
	         String xsPhotoFileName = saveDir+File.separator+"xs" +File.separator+ tempPath+ ".JPEG";
	    
	         File file = new File(xsPhotoFileName);
	         file.getParentFile().mkdirs();
	     FileOutputStream out = null;
					 try {
						  out = new FileOutputStream(file);
						  image.compress(Bitmap.CompressFormat.JPEG, 100, out);
						  out.flush();
						  out.close();
					 } catch (FileNotFoundException e) {
						  e.printStackTrace();
					 } catch (IOException e) {
						  e.printStackTrace();
					 } 
					 // The upload still runs when writing the file failed, because it uses the
					 // decoded bitmap, not the file. The image is the eighth argument and the
					 // other seven are null.
					 imageBase64 = ImageUtils.encodeBitmap(image);
					 UserInfoUpdateTask suiu =  new UserInfoUpdateTask(this);
					 suiu.execute(null,null,null,null,null,null,null,imageBase64);
	    }

	  }


	    /** decode the given uri */
	    private Bitmap decodeUri(Uri uri) {

		  // Returns null when the URI cannot be opened or its data does not decode as a bitmap.
		  Bitmap b = null;
		  InputStream in = null;

		  try {
		       in = getContentResolver().openInputStream(uri);
		       b = BitmapFactory.decodeStream(in);
		  } catch (FileNotFoundException e) {

		       e.printStackTrace();
		  } finally {
		       if (in != null) {
		            try {
		                 in.close();
		            } catch (IOException e) {
		            }
		       }
		  }

		  return b;
	    }
}
