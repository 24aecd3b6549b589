package net.ixvilix.client.iwalker.benefic;

import android.graphics.Bitmap;
import android.os.Bundle;
import android.support.v4.view.PagerAdapter;
import android.support.v4.view.ViewPager;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;

import java.util.ArrayList;
import java.util.List;

import net.ixvilix.client.iwalker.ActivityImore;
import net.ixvilix.client.iwalker.R;
import net.ixvilix.client.iwalker.util.pic.PhotoCache;

/**
 * 预览已选照片: the photos picked for the post, one page each, opened at the tapped one (intent
 * extra "ID"). Deleting works on copies of PhotoCache's lists; the confirm button writes them
 * back (ConfirmPhotosClickListener), the exit button leaves PhotoCache as it was.
 */
public class ActivityPhoto extends ActivityImore {

	List<Bitmap> bitmaps = new ArrayList<Bitmap>();
	List<String> paths = new ArrayList<String>();
	int count;
	/** File names (without extension) of the saved copies of the deleted photos. */
	List<String> deletedNames = new ArrayList<String>();
	List<View> views = new ArrayList<View>();
	ViewPager pager;
	PhotoPagerAdapter adapter;
	int currentIndex;

	@Override
	protected void onInit(Bundle savedInstanceState) {
		setContentView(R.layout.activity_photo);
		bitmaps.addAll(PhotoCache.bitmaps);
		paths.addAll(PhotoCache.paths);
		count = PhotoCache.currentIndex;
		for (Bitmap bitmap : bitmaps) {
			ImageView imageView = new ImageView(this);
			imageView.setImageBitmap(bitmap);
			imageView.setLayoutParams(new ViewGroup.LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT,
					ViewGroup.LayoutParams.MATCH_PARENT));
			views.add(imageView);
		}

		findViewById(R.id.photo_bt_exit).setOnClickListener(new CloseClickListener(this));
		findViewById(R.id.photo_bt_del).setOnClickListener(new DeletePhotoClickListener(this));
		findViewById(R.id.photo_bt_enter).setOnClickListener(new ConfirmPhotosClickListener(this));

		pager = (ViewPager) findViewById(R.id.viewpager);
		pager.setOnPageChangeListener(new PhotoPageChangeListener(this));
		adapter = new PhotoPagerAdapter(views);
		pager.setAdapter(adapter);
		currentIndex = getIntent().getIntExtra("ID", 0);
		pager.setCurrentItem(currentIndex);
	}

	/**
	 * One page per view. Every page is rebuilt on notifyDataSetChanged, so a deleted photo's page
	 * goes away.
	 */
	class PhotoPagerAdapter extends PagerAdapter {
		private List<View> views;

		PhotoPagerAdapter(List<View> views) {
			this.views = views;
		}

		public void setViews(List<View> views) {
			this.views = views;
		}

		@Override
		public int getCount() {
			return views.size();
		}

		@Override
		public int getItemPosition(Object object) {
			return POSITION_NONE;
		}

		@Override
		public boolean isViewFromObject(View view, Object object) {
			return view == object;
		}

		@Override
		public Object instantiateItem(ViewGroup container, int position) {
			container.addView(views.get(position));
			return views.get(position);
		}

		@Override
		public void destroyItem(ViewGroup container, int position, Object object) {
			container.removeView((View) object);
		}
	}
}
