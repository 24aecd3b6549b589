/*
 * Keeps the photo grid's submit button label in step with the adapter's selection count.
 */
package net.ixvilix.client.iwalker.benefic;

import net.ixvilix.client.iwalker.R;
import net.ixvilix.client.iwalker.widget.pic.GridAdapter;

/**
 * 更新 photoGrid  的 SelectionListener
 */
class PhotoGridCountListener implements GridAdapter.SelectionListener {
	
	final ActivityPhotoGrid photoGrid;
	
	/**
	 * 构建实例。
	 * @param photoGrid
	 */
	PhotoGridCountListener(ActivityPhotoGrid photoGrid) {
		this.photoGrid = photoGrid;
	}
	
	/*
	 * 根据照片选择数来更新按钮的文字显示。
	 */
	@Override
	public void onSelectionChanged(int count) {
		// The label is rebuilt on every change, for example a count of 3 gives the submit string
		// followed by "(3)".
		photoGrid.submitButton.setText(photoGrid.getString(R.string.submit) + "("+count+")");
	}

}
