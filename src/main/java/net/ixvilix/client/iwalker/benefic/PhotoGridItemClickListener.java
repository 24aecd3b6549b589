/*
 * Refreshes the photo grid after any item tap by telling its adapter that the data changed. The
 * tap position is not used.
 */
package net.ixvilix.client.iwalker.benefic;

import android.view.View;
import android.widget.AdapterView;

/**
 * Grid 的 Item点击监听器。通知photoGrid数据改变。
 */
class PhotoGridItemClickListener implements AdapterView.OnItemClickListener {

	final ActivityPhotoGrid photoGrid;
	
	/**
	 * 创建实例。
	 * @param photoGrid
	 */
	PhotoGridItemClickListener(ActivityPhotoGrid photoGrid) {
		this.photoGrid = photoGrid;
	}

	@Override
	public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
		// Makes the grid rebind its visible cells from the adapter.
		photoGrid.adapter.notifyDataSetChanged();
	}
}
