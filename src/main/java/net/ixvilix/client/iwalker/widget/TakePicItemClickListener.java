/*
 * Opens the photo menu for a list position only when that item's file exists. Tapping an item with
 * no file does nothing.
 */
package net.ixvilix.client.iwalker.widget;

import android.view.View;
import android.widget.AdapterView;

/**
 * 点击照片列表中的一项
 */
class TakePicItemClickListener implements AdapterView.OnItemClickListener {
    final TakePic owner;

    TakePicItemClickListener(TakePic owner) {
	this.owner = owner;
    }

    public void onItemClick(AdapterView parent, View view, int position, long id) {
	// 选择点的不是添加按钮,且照片必须已经存在
	if(((TakePic.PhotoItem)owner.adapter.getPhotos().get(position)).isFileExisting()) {
	    owner.showPhotoMenu(position);
	}
    }
}
