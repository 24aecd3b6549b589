/*
 * Shows taken photos as thumbnails in a Gallery beside a camera button, and starts the camera or a
 * content picker through the host activity. Counts, camera visibility and thumbnail size come from
 * XML attributes, falling back to app params or defaults. takePhoto writes to a fresh .jpg under
 * DCIM/Camera on external storage, or under /media when that is writable, and keeps that path in
 * the app attribute TAKEPIC_PHOTO_FILENAME. The activity field has no setter here and must be
 * assigned before a photo is taken or picked.
 */
package net.ixvilix.client.iwalker.widget;

import android.app.AlertDialog;
import android.content.Context;
import android.content.Intent;
import android.content.res.TypedArray;
import android.graphics.Bitmap;
import android.net.Uri;
import android.util.AttributeSet;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.Gallery;
import android.widget.ImageView;
import android.widget.LinearLayout;

import java.io.File;
import java.util.ArrayList;
import java.util.List;

import net.ixvilix.client.iwalker.ActivityImore;
import net.ixvilix.client.iwalker.ImoreApp;
import net.ixvilix.client.iwalker.R;
import net.ixvilix.client.iwalker.util.DeviceUtil;
import net.ixvilix.client.iwalker.util.ImageUtils;
import net.ixvilix.client.iwalker.util.ResourceUtil;
import net.ixvilix.client.iwalker.util.UiUtils;
import net.ixvilix.client.iwalker.util.UniqueIdGenerator;

public class TakePic extends LinearLayout {
	ActivityImore activity;

	/**
	 * Field initialisers run after the LinearLayout constructor, so getContext() is already valid
	 * here; readAttributes overwrites both values later.
	 */
	private int minNum = ImoreApp.getInstance(getContext()).getIntParam("pic_minnum", 1);
	private int maxNum = ImoreApp.getInstance(getContext()).getIntParam("pic_maxnum", 5);

	/**
	 * Default thumbnail size, 240 by 180 dp converted to pixels; also the fallback when picMaxW or
	 * picMaxH is absent.
	 */
	private int itemWidth = UiUtils.dpToPx(getContext(), 240.0F);
	private int itemHeight = UiUtils.dpToPx(getContext(), 180.0F);

	private String photoDir = null;

	/**
	 * Menu entries for showPhotoList; every element must be a PhotoMenuItem, or the cast there
	 * fails.
	 */
	List photos = new ArrayList();
	private boolean cameraVisible = true;

	private Gallery gallery = null;
	private LinearLayout cameraButton = null;

	public TakePic(Context context, AttributeSet attrs) {
		super(context, attrs);
		// Views are inflated before attributes are read because setCameraVisible changes the
		// camera button, which must already exist.
		initViews(context);
		readAttributes(context, attrs);
	}

	private void readAttributes(Context context, AttributeSet attrs) {
		TypedArray a = context.obtainStyledAttributes(attrs,
				R.styleable.TakePic);

		// Attributes that are missing fall back to app params or the current sizes.
		setMinNum(a.getInt(R.styleable.TakePic_minSize, ImoreApp.getInstance(getContext()).getIntParam("pic_minnum", 1)));
		setMaxNum(a.getInt(R.styleable.TakePic_maxSize, ImoreApp.getInstance(getContext()).getIntParam("pic_maxnum", 5)));
		// cameraVisible starts true, so the default leaves the inflated button as it is; only
		// false hides it.
		setCameraVisible(a.getBoolean(R.styleable.TakePic_enableTake, true));

		setItemWidth((int) a.getDimension(R.styleable.TakePic_picMaxW, this.itemWidth));
		setItemHeight((int) a.getDimension(R.styleable.TakePic_picMaxH, this.itemHeight));

		// Recycled once all values are read; the TypedArray must not be used afterwards.
		a.recycle();
	}

	PhotoAdapter adapter = null;

	public void initViews(Context context) {
		LayoutInflater inflater = LayoutInflater.from(getContext());
		inflater.inflate(R.layout.common_takepic, this, true);

		this.adapter = new PhotoAdapter();
		this.gallery = ((Gallery) findViewById(R.id.gallery));
		this.gallery.setAdapter(this.adapter);
		this.gallery.setOnItemClickListener(new TakePicItemClickListener(this));

		this.cameraButton = ((LinearLayout) findViewById(R.id.camera_button));
		this.cameraButton.setOnClickListener(new TakePicClickListener(this));

		// Resolved once at construction, so later storage changes are not picked up.
		this.photoDir = getPhotoDir();
	}

	private String getPhotoDir() {

		String dir = DeviceUtil.getExternalStoragePath();

		// Falls back to /media only if it is writable; a null result makes takePhoto show a
		// no-storage toast instead. Example: a storage root of /sdcard yields /sdcard/DCIM/Camera.
		if (dir == null) {
			dir = File.separator + "media";
			if (!new File(dir).canWrite()) {
				dir = null;
			}
		}

		if (dir != null) {
			dir = dir + File.separator + "DCIM" + File.separator + "Camera";
		}

		return dir;
	}

	final void showPhotoList() {
		// With no menu items it goes straight to the camera, using request code 0: a code below 0
		// would get no result back.
		if (this.photos != null && this.photos.size() != 0) {
			String[] percts = new String[this.photos.size()];
			for (int i = 0; i < this.photos.size(); i++)
				percts[i] = ((PhotoMenuItem) this.photos.get(i)).getLabel();
			AlertDialog.Builder builder = new AlertDialog.Builder(
					getContext());
			builder.setTitle(R.string.comment_checkimage_title).setItems(
					percts, new TakePicItemClickListener2(this));

			builder.create().show();
			return;
		}
		takePhoto(0);
	}

	 /**
	  * Offers delete only while the camera is visible. The listener gets the option array, the
	  * delete label, the view label and the position to act on.
	  */
	 final void showPhotoMenu(int position) {
		String viewLabel = ResourceUtil
				.getString(getContext(), R.string.view);
		String deleteLabel = ResourceUtil
				.getString(getContext(), R.string.del);
		String cancelLabel = ResourceUtil
				.getString(getContext(), R.string.cancel);
		String[] options;
		if (isCameraVisible())
			options = new String[] { viewLabel, deleteLabel, cancelLabel };
		else
			options = new String[] { viewLabel, cancelLabel };
		AlertDialog.Builder builder = new AlertDialog.Builder(
				getContext());
		builder.setTitle(R.string.selectoper).setItems(
				options,
				new TakePicOptionClickListener(this,
						options, viewLabel, position, deleteLabel));

		builder.create().show();
	}

	 final void takePhoto(int requestCode) {
		if (this.photoDir == null) {
			UiUtils.showShortToastRes(getContext(),
					R.string.err_takePic_noSDCard);
		} else {
            // The mkdirs result is not checked; an existing directory is fine.
            new File( this.photoDir ).mkdirs();
			String photoPath = this.photoDir + File.separator
					+ UniqueIdGenerator.generate() + ".jpg";
			// Stored before launching, so the path remains available after this call returns. The
			// camera is told to write there through the output extra as a file URI.
			ImoreApp.getInstance(getContext()).putAttribute("TAKEPIC_PHOTO_FILENAME",
					photoPath);

			Intent intent = new Intent(
					"android.media.action.IMAGE_CAPTURE");
			Uri uri = Uri.fromFile(new File(photoPath));
			intent.putExtra("output", uri);

			this.activity.startActivityForResult(intent, requestCode);
		}
	}

	 final void pickPhoto(int requestCode) {
		Intent intent = new Intent();
		intent.setType("image/*");
		intent.setAction("android.intent.action.GET_CONTENT");

		this.activity.startActivityForResult(intent, requestCode);
	}

	/**
	 * Counts the adapter's list, not the photos menu list.
	 */
	public int getPhotoCount() {
		return this.adapter.getPhotos().size();
	}

	public boolean isCameraVisible() {
		return this.cameraVisible;
	}

	public void setCameraVisible(boolean visible) {
		// An unchanged value returns early, so the button is left as it is.
		if (this.cameraVisible == visible)
			return;
		this.cameraVisible = visible;
		if (visible) {
			this.cameraButton.setVisibility(View.VISIBLE);
		} else
			this.cameraButton.setVisibility(View.GONE);
	}

	public int getItemWidth() {
		return this.itemWidth;
	}

	/**
	 * Takes effect on the next getView; existing thumbnails are not resized here.
	 */
	public void setItemWidth(int itemWidth) {
		this.itemWidth = itemWidth;
	}

	public int getItemHeight() {
		return this.itemHeight;
	}

	public void setItemHeight(int itemHeight) {
		this.itemHeight = itemHeight;
	}

	public void setMinNum(int minNum) {
		this.minNum = minNum;
	}

	public int getMaxNum() {
		return this.maxNum;
	}

	public void setMaxNum(int maxNum) {
		this.maxNum = maxNum;
	}

	/**
	 * Every getView builds a new ImageView and decodes a fresh thumbnail scaled to the item size;
	 * convertView is not reused.
	 */
	public class PhotoAdapter extends BaseAdapter {
		private List photoList = new ArrayList();

		public PhotoAdapter() {
		}

		public int getCount() {
			return this.photoList.size();
		}

		public Object getItem(int position) {
			return this.photoList.get(position);
		}

		public long getItemId(int positon) {
			return positon;
		}

		public View getView(int position, View converView, ViewGroup parent) {
			Object item = this.photoList.get(position);
			ImageView imageView = new ImageView(getContext());
			imageView.setScaleType(ImageView.ScaleType.CENTER_INSIDE);

			// Items must be PhotoItem instances; a null or missing path shows the noimage
			// drawable.
			if (((TakePic.PhotoItem) item).isFileExisting()) {
				imageView
						.setImageBitmap(((TakePic.PhotoItem) item)
								.loadThumbnail(getItemWidth(),
										getItemHeight()));
			} else {
				imageView.setImageResource(R.drawable.noimage);
			}

			imageView.setLayoutParams(new Gallery.LayoutParams(
					getItemWidth(), getItemHeight()));
			imageView.setBackgroundResource(R.drawable.takepic_item_background);
			return imageView;
		}

		public List getPhotos() {
			return this.photoList;
		}

		/**
		 * position must be a valid index; notifyDataSetChanged makes the gallery rebuild its
		 * views.
		 */
		public void removePhoto(int position) {
			this.photoList.remove(position);

			notifyDataSetChanged();
		}
	}

	/**
	 * Holds a file path; with no path set, isFileExisting is false and the adapter shows a
	 * placeholder.
	 */
	public class PhotoItem {
		private String path;

		public PhotoItem() {
		}

		public Bitmap loadThumbnail(int width, int height) {
			return ImageUtils.decodeScaled(this.path, width, height);
		}

		public boolean isFileExisting() {
			return (this.path != null) && (new File(this.path).exists());
		}

		public String getPath() {
			return this.path;
		}
	}

	/**
	 * The label is shown in the showPhotoList dialog; id is not read in this class.
	 */
	public class PhotoMenuItem {
		private int id;
		private String label;

		public PhotoMenuItem() {
		}

		public int getId() {
			return this.id;
		}

		public String getLabel() {
			return this.label;
		}
	}
}
