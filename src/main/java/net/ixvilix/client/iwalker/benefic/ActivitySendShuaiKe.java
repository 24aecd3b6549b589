/*
 * Composes a post of text and up to nine photos. The text box takes typed text plus expression
 * icons, each inserted as its label carrying an ImageSpan. The draft is stored in preferences
 * under "sendnlqcon" plus the user id whenever the photo popup opens, and restored when the screen
 * is set up. Photos come from the camera through takePhoto and onResult with request code 0, or
 * from the album screen. They are kept in the shared PhotoCache lists that ImageAdapter shows with
 * a trailing add cell. Sending and cancelling are handed to listener classes given this activity.
 */
package net.ixvilix.client.iwalker.benefic;

import android.app.AlertDialog;
import android.app.Dialog;
import android.content.Context;
import android.content.DialogInterface;
import android.content.Intent;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.graphics.Color;
import android.graphics.drawable.BitmapDrawable;
import android.graphics.drawable.ColorDrawable;
import android.graphics.drawable.Drawable;
import android.net.Uri;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.provider.MediaStore;
import android.text.Spannable;
import android.text.SpannableString;
import android.text.style.ImageSpan;
import android.view.Gravity;
import android.view.KeyEvent;
import android.view.LayoutInflater;
import android.view.View;
import android.view.View.OnClickListener;
import android.view.ViewGroup;
import android.view.Window;
import android.view.WindowManager;
import android.view.animation.AnimationUtils;
import android.widget.AdapterView;
import android.widget.AdapterView.OnItemClickListener;
import android.widget.BaseAdapter;
import android.widget.Button;
import android.widget.EditText;
import android.widget.GridView;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.PopupWindow;
import android.widget.SimpleAdapter;

import java.io.File;
import java.lang.reflect.Field;
import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

import net.ixvilix.client.iwalker.ActivityImore;
import net.ixvilix.client.iwalker.ImoreApp;
import net.ixvilix.client.iwalker.R;
import net.ixvilix.client.iwalker.common.ActivityImoreNotHome;
import net.ixvilix.client.iwalker.common.ExpressionResources;
import net.ixvilix.client.iwalker.util.DeviceUtil;
import net.ixvilix.client.iwalker.util.PrefUtil;
import net.ixvilix.client.iwalker.util.ResourceUtil;
import net.ixvilix.client.iwalker.util.UiUtils;
import net.ixvilix.client.iwalker.util.UniqueIdGenerator;
import net.ixvilix.client.iwalker.util.pic.PhotoCache;

public class ActivitySendShuaiKe extends ActivityImoreNotHome {

	private Button firstButton;
	private Button submitButton;
	EditText contentEdit;
	GridView imageGrid;
	ImageAdapter imageAdapter;
	boolean submitLocked = false;
	/**
	 * Names, labels and resids are indexed together: entry i of each describes the same
	 * expression.
	 */
	String[] expressionNames = ExpressionResources.NAMES;
	String[] expressionLabels = ExpressionResources.TEXTS;
	/**
	 * Filled by buildExpressionGrid; an entry stays 0 when its drawable field lookup fails.
	 */
	int[] resids = new int[expressionNames.length];
	/**
	 * Kept as a field so the delayed insert can dismiss the dialog that was clicked.
	 */
	private Dialog expressionDialog;
	
	private String savePath = null;
	@Override
	protected void initData(Bundle savedInstanceState) {
		
		setContentView(R.layout.sendshaike);
		initViews();
		initListeners();
	}
	
	private void initViews(){
		// Save folder computed once; null disables the camera path in takePhoto.
		savePath = getSaveDir();
		firstButton = (Button) findViewById(R.id.button1);
		submitButton = (Button) findViewById(R.id.xiaoxitijiao);
		
		imageGrid = (GridView) findViewById(R.id.noScrollgridview);
		imageGrid.setSelector(new ColorDrawable(Color.TRANSPARENT));
		imageAdapter = new ImageAdapter(this);
		// refresh only starts ImageLoader on a new thread and returns at once.
		imageAdapter.refresh();
		imageGrid.setAdapter(imageAdapter);
		imageGrid.setOnItemClickListener(new PhotoItemClickListener(this));

		contentEdit = (EditText)findViewById(R.id.sendsk);
		// User type "0" gets one hint and any other type the other; getType() is compared without
		// a null check.
		if (ImoreApp.getInstance(this).getCurrentUser().getType().equals("0")){
			contentEdit.setHint(R.string.cicczh);
		}else{
			contentEdit.setHint(R.string.sharezh);
		}
	}
	
	private void initListeners(){
		// Restores the draft that PhotoPopupWindow saved for this user, or empty text when none
		// exists.
		contentEdit.setText(PrefUtil.getString(this,"sendnlqcon"
				+ ImoreApp.getUid(ActivitySendShuaiKe.this),""));
		submitButton.setOnClickListener(new SendNlqClickListener(this));
		
		findViewById(R.id.quxiaofasong).setOnClickListener(new SendBackClickListener(this));
		
		
		firstButton.setOnClickListener(new OnClickListener() {
			@Override
			public void onClick(View v) {
				new PhotoPopupWindow(ActivitySendShuaiKe.this, firstButton);
			}
		});
	}
	@Override
	public boolean onKeyDown(int keyCode, KeyEvent event) {
		// true by default, so MENU is consumed with no action.
		boolean result = true;
		// Only the first back event is handled here; repeats from a held key fall through to
		// super.onKeyDown.
		if (keyCode == KeyEvent.KEYCODE_BACK
				&& event.getRepeatCount() == 0) {
			// Whitespace-only text counts as empty and closes without asking.
			if (!"".equals(contentEdit.getText().toString().trim())) {
				showExitConfirm(this);
			} else {
				finish();
			}
		} else if (keyCode == KeyEvent.KEYCODE_MENU) {
			
		} else {
			result = super.onKeyDown(keyCode, event);
		}
		return result;
	}
	
	/**
	 * Asks before leaving a non-empty draft. What each button does lives in ConfirmExitListener
	 * and CancelExitListener.
	 */
	public void showExitConfirm(ActivityImore activity) {
		AlertDialog.Builder builder = new AlertDialog.Builder(this);
		builder.setMessage(ResourceUtil.getString(this,
				R.string.fqccbj));
		builder.setTitle("");
		builder.setIcon(R.drawable.icon);
		builder.setPositiveButton(
				ResourceUtil.getString(this, R.string.confirm),
				new ConfirmExitListener(this));
		builder.setNegativeButton(
				ResourceUtil.getString(this, R.string.cancel),
				new CancelExitListener(this));
		builder.create().show();
	}
	
	/**
	 * The grid is built first because that also fills resids, which the click handler reads by
	 * position. The dialog is pinned bottom-left, full width and 260dp high, and closes on an
	 * outside touch.
	 */
	final void showExpressionDialog() {
		expressionDialog = new Dialog(this, R.style.progress_dialog);
		GridView gridView = buildExpressionGrid();
		expressionDialog.setContentView(gridView);
		expressionDialog.setTitle(ResourceUtil.getString(this,
				R.string.mrbq));
		Window window = expressionDialog.getWindow();
		WindowManager.LayoutParams lp = window.getAttributes();
		window.setGravity(Gravity.BOTTOM | Gravity.LEFT);
		lp.width = WindowManager.LayoutParams.MATCH_PARENT;
		lp.height = UiUtils.dpToPx(this, 260f);
		expressionDialog.setCanceledOnTouchOutside(true);
		lp.alpha = 1.0f;
		window.setAttributes(lp);
		expressionDialog.show();
		gridView.setOnItemClickListener(new OnItemClickListener() {
			public void onItemClick(AdapterView<?> parent,
					final View view, final int position, long id) {
				// 延迟插入表情并关闭对话框
				view.postDelayed(new Runnable() {
					public void run() {
						// The drawable needs bounds before ImageSpan can draw it; its intrinsic
						// size is used.
						Drawable drawable = getResources()
								.getDrawable(resids[position]);
						drawable.setBounds(0, 0,
								drawable.getIntrinsicWidth(),
								drawable.getIntrinsicHeight());
						// The span covers the whole label, so the text stores the label while the
						// box draws the icon in its place. It is inserted at the selection start.
						SpannableString spannableString = new SpannableString(
								expressionLabels[position]);
						ImageSpan span = new ImageSpan(drawable,
								ImageSpan.ALIGN_BOTTOM);
						spannableString.setSpan(span, 0, spannableString
								.length(),
								Spannable.SPAN_INCLUSIVE_EXCLUSIVE);
						contentEdit.getText().insert(
								contentEdit.getSelectionStart(),
								spannableString);
						expressionDialog.dismiss();
					}
				}, 100);
			}
		});
	}
	
	/**
	 * Looks each name up as a static field of R.drawable by reflection and parses the value as the
	 * resource id. A lookup failure is printed and leaves resids[i] at 0, but a cell is still
	 * added so positions stay aligned with the name and label arrays. Cells are laid out six per
	 * row.
	 */
	private GridView buildExpressionGrid() {
		GridView gridView = new GridView(this);

		List<Map<String, Object>> data = new ArrayList<Map<String, Object>>();
		for (int i = 0; i < expressionNames.length; i++) {
			try {
				Class<R.drawable> cls = R.drawable.class;
				Field field = cls
						.getDeclaredField(expressionNames[i]);
				int resId = Integer.parseInt(field.get(null).toString());
				resids[i] = resId;
			} catch (java.lang.NumberFormatException e1) {
				e1.printStackTrace();
			} catch (SecurityException e2) {
				e2.printStackTrace();
			} catch (IllegalArgumentException e3) {
				e3.printStackTrace();
			} catch (NoSuchFieldException e4) {
				e4.printStackTrace();
			} catch (IllegalAccessException e5) {
				e5.printStackTrace();
			}
			Map<String, Object> map = new HashMap<String, Object>();
			map.put("image", resids[i]);
			data.add(map);
		}

		SimpleAdapter adapter = new SimpleAdapter(this, data,
				R.layout.team_layout_single_expression_cell,
				new String[] { "image" }, new int[] { R.id.image });

		gridView.setAdapter(adapter);
		gridView.setNumColumns(6);
		gridView.setBackgroundColor(Color.rgb(255, 255, 255));
		gridView.setHorizontalSpacing(1);
		gridView.setVerticalSpacing(1);
		gridView.setLayoutParams(new ViewGroup.LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT,
				ViewGroup.LayoutParams.WRAP_CONTENT));
		gridView.setGravity(Gravity.CENTER);
		return gridView;
	}
	
	@Override
	protected void onRestarted() {
		// Reloads the photo grid each time the activity is restarted.
		imageAdapter.refresh();
	}
	
	/**
	 * File the camera was asked to write; set by takePhoto and read by onResult when request 0
	 * returns.
	 */
	private String photoPath = "";

	/**
	 * Full-screen popup with camera, album and cancel buttons, shown at the bottom of the anchor's
	 * window. It builds and shows itself in the constructor, so creating it is enough.
	 */
	public class PhotoPopupWindow extends PopupWindow {
		final ActivitySendShuaiKe outer = ActivitySendShuaiKe.this;

		public PhotoPopupWindow(Context context, View parent) {
			super(context);
			View view = View.inflate(context, R.layout.item_popupwindows, null);
			view.startAnimation(AnimationUtils.loadAnimation(context,
					R.anim.fade_ins));
			LinearLayout ll_popup = (LinearLayout) view
					.findViewById(R.id.ll_popup);
			ll_popup.startAnimation(AnimationUtils.loadAnimation(context,
					R.anim.push_bottom_in_2));
			setWidth(ViewGroup.LayoutParams.FILL_PARENT);
			setHeight(ViewGroup.LayoutParams.FILL_PARENT);
			setBackgroundDrawable(new BitmapDrawable());
			setOutsideTouchable(true);
			setContentView(view);
			showAtLocation(parent, Gravity.BOTTOM, 0, 0);
			setFocusable(true);
			update();
			Button bt1 = (Button) view
					.findViewById(R.id.item_popupwindows_camera);
			Button bt2 = (Button) view
					.findViewById(R.id.item_popupwindows_Photo);
			Button bt3 = (Button) view
					.findViewById(R.id.item_popupwindows_cancel);
			// Saves the trimmed draft before the user leaves for the camera or album, so
			// initListeners can restore it if the screen is created again.
			PrefUtil.putString(ActivitySendShuaiKe.this,"sendnlqcon"
					+ ImoreApp.getUid(ActivitySendShuaiKe.this),
					contentEdit.getText().toString().trim());
			bt1.setOnClickListener(new OnClickListener() {
				public void onClick(View v) {
					takePhoto();
					dismiss();
				}
			});
			bt2.setOnClickListener(new OnClickListener() {
				public void onClick(View v) {
					Intent intent = new Intent(ActivitySendShuaiKe.this,
							ActivityPhotoAlbumGrid.class);
					startActivity(intent);
					dismiss();
				}
			});
			bt3.setOnClickListener(new OnClickListener() {
				public void onClick(View v) {
					dismiss();
				}
			});
		}

	}
	
	/**
	 * Creates the camera folder and a unique .jpg name, remembers it in photoPath and asks the
	 * camera app to write there. Request code 0 is what onResult matches. With no save folder,
	 * only a toast appears.
	 */
	public void takePhoto() {
		Intent getImageByCamera = new Intent(
                "android.media.action.IMAGE_CAPTURE");
		if (savePath == null) {
			UiUtils.showShortToastRes(this, R.string.err_takePic_noSDCard);
		} else {
			new File(savePath).mkdirs();
			String fileName = savePath + File.separator
					+ UniqueIdGenerator.generate() + ".jpg";
			photoPath = fileName;
			File file = new File(fileName);
			Uri uri = Uri.fromFile(file);
			getImageByCamera.putExtra(MediaStore.EXTRA_OUTPUT, uri);
			startActivityForResult(getImageByCamera, 0);
		}
	}
	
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
	
	@Override
	protected void onResult(int requestCode, int resultCode, Intent data) {
		if (resultCode == RESULT_OK) {
			switch (requestCode) {
			case 0:
				// Caps PhotoCache.paths at nine: with eight paths the new one is added, with nine
				// it is dropped.
				if (PhotoCache.paths.size() < 9 && resultCode == RESULT_OK) {
					PhotoCache.paths.add(photoPath);
					imageAdapter.refresh();
				}
				break;
			}
		}
	}

	/**
	 * Grid adapter over PhotoCache.bitmaps plus one trailing cell for the add-picture image.
	 */
	public class ImageAdapter extends BaseAdapter {
		final ActivitySendShuaiKe outer = ActivitySendShuaiKe.this;
		private LayoutInflater inflater;
		private int selectedPosition = -1;

		public class ViewHolder {
			public ImageView imageView;
		}

		/**
		 * The no-argument Handler binds to the thread that builds the adapter, the UI thread in
		 * initViews. So a message with what 1, sent from any thread, refreshes the grid there;
		 * other what values are ignored.
		 */
		Handler handler = new Handler() {
			public void handleMessage(Message msg) {
				switch (msg.what) {
				case 1:
					imageAdapter.notifyDataSetChanged();
					break;
				}
				super.handleMessage(msg);
			}
		};

		public ImageAdapter(Context context) {
			inflater = LayoutInflater.from(context);
		}

		public void refresh() {
			loadImages();
		}

		public int getCount() {
			// The one cell beyond the bitmaps is the add-picture cell.
			return PhotoCache.bitmaps.size() + 1;
		}

		public Object getItem(int position) {
			return null;
		}

		public long getItemId(int position) {
			return 0;
		}

		public View getView(int position, View convertView, ViewGroup parent) {
			ViewHolder holder;
			// Inflates a cell only when none is recycled; the holder saves the findViewById on
			// reuse.
			if (convertView == null) {
				convertView = inflater.inflate(R.layout.item_published_grida,
						parent, false);
				holder = new ViewHolder();
				holder.imageView = (ImageView) convertView
						.findViewById(R.id.item_grida_image);
				convertView.setTag(holder);
			} else {
				holder = (ViewHolder) convertView.getTag();
			}

			// The last cell shows the add-picture icon. At position 9, meaning nine photos already
			// fill the grid, its bitmap is cleared so no add icon remains.
			if (position == PhotoCache.bitmaps.size()) {
				holder.imageView.setImageBitmap(BitmapFactory.decodeResource(
						getResources(), R.drawable.icon_addpic_unfocused));
				if (position == 9) {
					holder.imageView.setImageBitmap(null);
				} else {
					holder.imageView.setVisibility(View.VISIBLE);
				}
			} else {
				holder.imageView.setImageBitmap((Bitmap) PhotoCache.bitmaps.get(position));
			}

			return convertView;
		}

		/**
		 * Runs ImageLoader on a new thread and returns immediately.
		 */
		public void loadImages() {
			new Thread(new ImageLoader(this)).start();
		}
	}
}
