/*
 * Handles a tap on an album in the album grid. It collects the tapped album's image paths into the
 * app attribute "PHOTOALBUM_IMGLIST" and passes the album's images as the "imagelist" extra to
 * ActivityPhotoGrid. It then closes the album grid.
 */
package net.ixvilix.client.iwalker.benefic;

import android.content.Intent;
import android.view.View;
import android.widget.AdapterView;

import java.io.Serializable;
import java.util.ArrayList;
import java.util.List;

import app.data.entity.SettingsSnapshot;
import net.ixvilix.client.iwalker.ImoreApp;

/**
 * albumGrid 列表的onItemClick监听器。跳转到图片节目页(ActivityPhotoGrid)。
 */
class AlbumItemClickListener implements AdapterView.OnItemClickListener {
	
	final ActivityPhotoAlbumGrid albumGrid;
		
	/**
	 * 创建实例。
	 * @param albumGrid
	 */
	AlbumItemClickListener(ActivityPhotoAlbumGrid albumGrid) {
		this.albumGrid = albumGrid;
	}

	@Override
	public void onItemClick(AdapterView<?> parent, View view, int position, long id) 
	{
		
		Intent intent = new Intent(albumGrid, ActivityPhotoGrid.class);
		
		List<String> imgList = new ArrayList<String>();

		
		// The tap position indexes albumList directly, so the grid's items must be in albumList
		// order. An album with no images stores an empty path list.
		for(SettingsSnapshot photo : albumGrid.albumList.get(position).images)
		{
			imgList.add(photo.imagePath);
		}
		
		ImoreApp app = ImoreApp.getInstance(albumGrid);
		app.putAttribute("PHOTOALBUM_IMGLIST", imgList);
		
		// The cast requires images to be Serializable at runtime; the path list above also goes
		// through the app attribute.
		intent.putExtra("imagelist", (Serializable)albumGrid.albumList.get(position).images);
	    albumGrid.startActivity(intent);
	    // Finishing here means the photo grid replaces the album grid instead of stacking on top
	    // of it.
	    albumGrid.finish();
	}
}
