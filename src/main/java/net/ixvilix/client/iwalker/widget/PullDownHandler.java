/*
 * Applies the pull-down list's state messages to the owner's header and footer views and flags.
 * Message 1 collapses and resets the header and stamps a new update time. Message 2 shows the
 * spinner and asks the listener to refresh, and 3 ends a refresh and collapses the header. Message
 * 4 opens the header to headerOffset, and 5 ends a load-more by clearing loadingMore, which lets
 * PullDownClickListener start another.
 */
package net.ixvilix.client.iwalker.widget;

import android.annotation.SuppressLint;
import android.os.Handler;
import android.os.Message;
import android.view.View;
import android.widget.TextView;

import java.util.Date;

import net.ixvilix.client.iwalker.R;

/**
 * 处理下拉刷新控件的状态消息
 */
@SuppressLint("HandlerLeak")
class PullDownHandler extends Handler {
    final PullDownView owner;

    PullDownHandler(PullDownView owner) {
	this.owner = owner;
    }

    public void handleMessage(Message msg) {
	switch(msg.what) {
	case 1:
	    owner.headerParams.height = 0;
	    owner.headerLoading.setVisibility(View.GONE);
	    owner.headerText.setText(owner.context.getResources().getString(R.string.drop_down_refresh));	
	    
	    // 重置下拉菜单底部显示信息
	    owner.headerDateText = (TextView)owner.header.findViewById(R.id.pulldown_header_date);
	    owner.headerDateText.setVisibility(View.VISIBLE);
	    owner.headerDateText.setText(owner.context.getResources().getString(R.string.update_on) + PullDownView.dateFormat.format(new Date(System.currentTimeMillis())));
	    owner.headerArrow.setVisibility(View.VISIBLE);
	    
	    owner.showFooter();
	    break;
	case 2:
	    // 显示查询loading控件
	    owner.headerArrow.clearAnimation();
	    owner.headerArrow.setVisibility(View.INVISIBLE);
	    owner.headerLoading.setVisibility(View.VISIBLE);
	    
	    // 通知调用方进行刷新操作
	    owner.listener.onRefresh();
	    break;
	case 5:
	    owner.loadingMore = false;
	    // The footer text is emptied rather than set back to a prompt.
	    owner.footerText.setText("");
	    owner.footerLoading.setVisibility(View.GONE);
	    break;
	case 3:
	    // 刷新完成
	    owner.refreshing = false;
	    owner.state      = 0;
	    
	    owner.headerArrow.setVisibility(View.VISIBLE);
	    owner.headerLoading.setVisibility(View.GONE);
	    owner.setHeaderHeight(0);
	    owner.showFooter();
	    break;
	case 4:
	    owner.setHeaderHeight(owner.headerOffset);
	    break;
	 default:
	     break;
	}
    }
}
