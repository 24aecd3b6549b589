package net.ixvilix.client.iwalker.benefic;

import android.content.Intent;
import android.view.View;

import net.ixvilix.client.iwalker.util.pic.PhotoCache;

import java.util.ArrayList;
import java.util.List;

/**
 * ActivityPhotoGrid 的 完成按钮的OnClickListener
 *
 */
class PhotoGridDoneClickListener implements View.OnClickListener {

	final ActivityPhotoGrid photoGrid;

	/**
	 * 创建实例。
	 * @param photoGrid
	 */
	PhotoGridDoneClickListener(ActivityPhotoGrid photoGrid) {
		this.photoGrid = photoGrid;
	}

	public void onClick(View view) {
		// The paths are copied in the map's iteration order.
		List<String> list = new ArrayList<String>();
		
		for( String imggurl : photoGrid.adapter.selectedMap.values() ){
			list.add(imggurl);
		}
		
		
		// The flag is reset after use, so only the first completion reopens ActivitySendShuaiKe.
		if( PhotoCache.fromSendShuaiKe ){//直接从 ActivitySendShuaiKe进入到 ActivityPhotoAlbum
			Intent intent = new Intent(photoGrid, ActivitySendShuaiKe.class);
			photoGrid.startActivity(intent);
			
			PhotoCache.fromSendShuaiKe = false;
		}
		

		// PhotoCache.paths holds at most 9 paths; any selections beyond that are dropped
		// without notice.
		for( int i=0 ; i<list.size(); i++ ){
			if( PhotoCache.paths.size()<9 ){
				PhotoCache.paths.add(list.get(i));
			}
		}
		

		photoGrid.finish();
	}

}
