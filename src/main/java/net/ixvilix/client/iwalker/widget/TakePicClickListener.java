/*
 * When a positive maximum is set and the photo count has reached it, shows a long toast with the
 * limit put into the message's {maxSize} placeholder; otherwise it opens the photo list. A maximum
 * of 0 or less means there is no limit.
 */
package net.ixvilix.client.iwalker.widget;

import android.view.View;

import net.ixvilix.client.iwalker.R;
import net.ixvilix.client.iwalker.util.UiUtils;

/**
 * 点击添加照片
 */
class TakePicClickListener implements View.OnClickListener {
    final TakePic owner;

    TakePicClickListener(TakePic owner) {
	this.owner = owner;
    }

    public void onClick(View v) {
	// 调用方指定了最大数量
	if(owner.getMaxNum() > 0 && owner.getPhotoCount() >= owner.getMaxNum()) {
	    String tipMsg = owner.getResources().getString(R.string.err_takePic_maxSize).replace(
		    "{maxSize}",
		    String.valueOf(owner.getMaxNum()));
	    UiUtils.showLongToast(owner.getContext(), tipMsg);
	} else {
	    owner.showPhotoList();
	}
    }
}
