/*
 * Switches from the photo grid to the album grid. A click opens ActivityPhotoAlbumGrid and
 * finishes ActivityPhotoGrid, so the two screens replace each other rather than stacking.
 */
package net.ixvilix.client.iwalker.benefic;

import android.content.Intent;
import android.view.View;

/**
 * 显示相册的OnClickListener 用于 ActivityPhotoGrid
 *
 */
class PhotoGridAlbumClickListener implements View.OnClickListener{

	final ActivityPhotoGrid photoGrid;
	
	/**
	 * 创建实例。
	 * @param photoGrid
	 */
	PhotoGridAlbumClickListener(ActivityPhotoGrid photoGrid) {
		this.photoGrid = photoGrid;
	}
	
	@Override
	public void onClick(View v) {
		Intent intent = new Intent(photoGrid, ActivityPhotoAlbumGrid.class);
		photoGrid.startActivity(intent);
		photoGrid.finish();
	}
}
