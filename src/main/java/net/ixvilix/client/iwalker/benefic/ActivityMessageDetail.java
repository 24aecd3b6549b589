/*
 * Shows one stored message and marks it read. A usable "id" extra, meaning not null, not empty and
 * not the text "null", selects the MESSAGE row by id. Without one, the row is selected by msg_id,
 * using the "msgno" preference. initViews marks the row read (status=1) in a transaction. It then
 * loads the row's receive time, content and url into the views and attaches link and back
 * listeners. The back key leads to the message list.
 */
package net.ixvilix.client.iwalker.benefic;

import app.database.WalkDatabaseHelper;
import app.database.SqlDatabase;
import android.content.Intent;
import android.database.Cursor;
import android.os.Bundle;
import android.view.KeyEvent;
import android.widget.TextView;

import net.ixvilix.client.iwalker.R;
import net.ixvilix.client.iwalker.common.ActivityImoreHome;
import net.ixvilix.client.iwalker.util.DateUtil;
import net.ixvilix.client.iwalker.util.PrefUtil;
import net.ixvilix.client.iwalker.util.ResourceUtil;

public class ActivityMessageDetail extends ActivityImoreHome {
	private TextView timeView;
	private TextView contentView;
	private TextView prizeView;
	/**
	 * Holds the id extra; null, empty or "null" counts as absent, and then every lookup switches
	 * to messageNo.
	 */
	private String messageId = null;
	private String messageNo = null;
	/**
	 * Link column of the loaded row; a value that is not null, empty or "null" makes the prize
	 * view show the huod_tuojiang text.
	 */
	String url = "";
	
	/**
	 * 页面数据初始化
	 */
	@Override
	protected void initData(Bundle bundle) {
		this.setContentView(R.layout.common_message_detail);
		TextView titleView = (TextView) findViewById(R.id.commonTitle);
		titleView.setText(R.string.comm_message_detail_title);
		this.initViews();
	}
	
	/**
	 * 初始化界面控件
	 */
	private void initViews() {
		this.messageNo = this.getIntent().getStringExtra("no");
		this.messageId = this.getIntent().getStringExtra("id");
		if (this.messageId != null && !this.messageId.equals("") && !this.messageId.equals("null")) {
			this.markMessageRead(this.messageId);
		} else {
			// With no usable id, the "no" extra read above is always replaced by the "msgno"
			// preference (default "0"), so the msg_id lookups use the preference value.
			this.messageNo = PrefUtil.getPref(this, "msgno", "0");
			this.markMessageRead(this.messageNo);
		}
		this.timeView = (TextView) this.findViewById(R.id.dotime);
		this.contentView = (TextView) this.findViewById(R.id.remark);
		this.prizeView = (TextView)this.findViewById(R.id.zhongjiangId);
		// Passes messageId even when it is absent; loadMessageDetail then queries by messageNo
		// instead.
		this.loadMessageDetail(this.messageId);
		prizeView.setOnClickListener(new MessageDetailLinkListener(this));
	}
	
	/**
	 * 查询消息详细信息
	 * @param id
	 */
	private void loadMessageDetail(String id) {
		Cursor cursor = null;
		SqlDatabase conn = null;
		try {
			conn = WalkDatabaseHelper.openReadable(this);
			String time = null;
			String content = null;
			if (id != null && !id.equals("") && !id.equals("null")) {
				cursor = conn.query("select RECV_TIME as time,CONTENT as content,url from MESSAGE where  id=?  "
						, new String[] { id });
			} else {
				cursor = conn.query("select RECV_TIME as time,CONTENT as content,url from MESSAGE where msg_id=? "
						, new String[] { this.messageNo });
			}
			// With no matching row, time and content stay null, so both views are cleared, and url
			// keeps its earlier value.
			if (cursor.moveToFirst()) {
				time = DateUtil.formatDate(cursor.getString(0), this.getResources().getString(R.string.comment_dateformat));
				content = cursor.getString(1);
				this.url = cursor.getString(2);
			}
			this.timeView.setText(time);
			this.contentView.setText(content);
			if (this.url!=null && !this.url.equals("") &&!this.url.equals("null")) {
				this.prizeView.setText(ResourceUtil.getString(this,R.string.huod_tuojiang));
			}
		} catch (Exception ex) {
			ex.printStackTrace();
		} finally {
			if (cursor != null) {
				cursor.close();
			}
			if (conn != null) {
				conn.close();
			}
		}
		
		// Set after the finally block, so the back listener is attached even when the query
		// throws.
		findViewById(R.id.hadback_id).setOnClickListener(new MessageDetailBackListener(this));
	}
	
	/**
	 * 物理返回键被单击
	 */
	@Override
	public boolean onKeyDown(int keyCode, KeyEvent event) {
		boolean result = true;
		// Only the first back press is handled: it opens the message list and finishes this
		// screen. Repeats and other keys go to the superclass.
		if (keyCode == KeyEvent.KEYCODE_BACK
				&& event.getRepeatCount() == 0) {
			Intent intent = new Intent();
			intent.setClass(this, ActivityMessageList.class);
			startActivity(intent);
			this.finish();
		} else {
			result = super.onKeyDown(keyCode, event);
		}
		return result;
    }
	
	/**
	 * 消息已读
	 * @param id
	 */
	private void markMessageRead(String id) {
		System.out.println("--------------开始变更状态了----------------");
		SqlDatabase conn = null;
		try {
			conn = WalkDatabaseHelper.openWritable(this);
			conn.beginTransaction();
			// The branch tests the messageId field, not the parameter. The parameter is used only
			// in the id branch, and the msg_id branch reads messageNo directly.
			if(this.messageId != null && !this.messageId.equals("") && !this.messageId.equals("null")) {
				System.out.println(this.messageId);
				conn.execSql("update MESSAGE set status=1 where id=? "
						, new Object[] { id });
			} else {
				System.out.println(this.messageNo);
				conn.execSql("update MESSAGE set status=1 where msg_id=? "
						, new Object[] { this.messageNo });
			}
			
			// Without this call, endTransaction in finally rolls the update back, which is what
			// happens whenever execSql throws.
			conn.setTransactionSuccessful();
		} catch (Exception ex) {
			ex.printStackTrace();
		} finally {
			if (conn != null) {
				conn.endTransaction();
				conn.close();
			}
		}
	}
}
