/*
 * Lists the current user's stored messages and lets the user open or delete them. The list
 * refreshes each time the window gains focus and whenever a broadcast with the ActivityAboutMore
 * action arrives. A refresh first runs initViews, which re-queries MESSAGE and cancels the message
 * notification. bindAdapter then wraps the new list in a fresh SimpleAdapter and attaches item,
 * long-press and back listeners. showOperationDialog and deleteMessages back the per-item actions.
 * The receiver is registered in initData and unregistered in onDestroyed.
 */
package net.ixvilix.client.iwalker.benefic;

import app.database.WalkDatabaseHelper;
import app.database.SqlDatabase;
import android.app.AlertDialog;
import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;
import android.content.IntentFilter;
import android.database.Cursor;
import android.os.Bundle;
import android.view.KeyEvent;
import android.view.View;
import android.widget.AdapterView;
import android.widget.ListView;
import android.widget.SimpleAdapter;
import android.widget.TextView;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

import net.ixvilix.client.iwalker.ImoreApp;
import net.ixvilix.client.iwalker.R;
import net.ixvilix.client.iwalker.benefic.maintab.MainTabActivity;
import net.ixvilix.client.iwalker.common.ActivityImoreHome;
import net.ixvilix.client.iwalker.util.NotificationHelper;
import net.ixvilix.client.iwalker.util.ResourceUtil;

public class ActivityMessageList extends ActivityImoreHome {
	private ListView listView;
	/**
	 * Row maps from queryMessages, each with id, image, title and status keys; replaced on every
	 * refresh, so bindAdapter must run after initViews to bind the new list.
	 */
	List messages = null;
	SimpleAdapter adapter = null;
	private TextView titleView;
	/**
	 * Registered at most once per instance thanks to the null check in initData; reset to null in
	 * onDestroyed, so a later initData registers again.
	 */
	MessageReceiver receiver;
	/**
	 * 页面数据初始化
	 */
	@Override
	protected void initData(Bundle bundle) {
		this.setContentView(R.layout.common_message_items);
		this.listView = (ListView) this.findViewById(R.id.msglistView);
		if(this.receiver == null) {
			this.receiver = new MessageReceiver();
			IntentFilter intentFilter = new IntentFilter();
			intentFilter.addAction("net.ixvilix.client.iwalker.benefic.ActivityAboutMore");
			registerReceiver(this.receiver, intentFilter);
		}
		
	}

	@Override
	protected void onStarted() {
	}

	@Override
	protected void onDestroyed() {
		if(this.receiver != null) {
			unregisterReceiver(this.receiver);
			this.receiver = null;
		}
	}

	/**
	 * 初始化界面控件
	 */
	public void initViews() {
		this.titleView = (TextView)this.findViewById(R.id.commonTitle);
		this.titleView.setText(R.string.comm_message_title);
		messages = this.queryMessages();
		// The empty-list image is hidden when there are messages and shown otherwise.
		this.findViewById(R.id.ic_hasNoPic).setVisibility(messages.size()>0 ? View.GONE : View.VISIBLE);
		// The helper is local and used only for the cancel call below.
		NotificationHelper notificationHelper = new NotificationHelper(ImoreApp.getInstance(this).getApplicationContext(),
				null,
				"exit",
				0);
		// Cancels the notification keyed by the msgico drawable id, so showing the list dismisses
		// it.
		notificationHelper.cancel2(ImoreApp.getInstance(this).getApplicationContext(), R.drawable.msgico);

	}
	
	public void bindAdapter() {
		// Keys image, title and status bind by position to img_go, title and status in the row
		// layout; the id key stays in each map but is not shown.
		adapter = new SimpleAdapter(this,
				messages,
				R.layout.common_msglistitem,
				new String[] { "image", "title", "status" },
				new int[] {R.id.img_go, R.id.title, R.id.status }
		);
		listView.setAdapter(this.adapter);
		listView.setOnItemClickListener(new MessageListItemClickListener(this));
		listView.setOnItemLongClickListener(new MessageListItemLongClickListener(this));
		this.findViewById(R.id.hadback_id).setOnClickListener(new MessageListTabClickListener(this));
	}
	/**
	 * 查询消息
	 * @return
	 */
	private List queryMessages() {
		List list = new ArrayList();
		Cursor cursor = null;
		SqlDatabase conn = null;
		try {
			conn = WalkDatabaseHelper.openReadable(this);
			// Rows sort by status ascending, then newest receive time first within each status.
			cursor = conn.query("select id,content,RECV_TIME,status from MESSAGE where usr_id = ? order by status,RECV_TIME desc",
					new String[] { ImoreApp.getUid(this) });
			while (cursor.moveToNext()) {
				String id = cursor.getString(0);
				// The content column becomes the row title.
				String no = cursor.getString(1);
				String status = cursor.getString(3);
				Map item = new HashMap();
				item.put("id", id);
				// Status "1" selects right_jian here and msg_open below; any other value, null
				// included, selects black_jiantou and msg_close.
				item.put("image",
						"1".equals(status)
								? R.drawable.right_jian
								: R.drawable.black_jiantou);
				item.put("title", no);
				item.put("status",
						"1".equals(status)
								? R.drawable.msg_open
								: R.drawable.msg_close);
				list.add(item);
			}
		} catch (Exception ex) {
			// Rows read before a failure are still returned, so callers get an empty or partial
			// list but never null.
			ex.printStackTrace();
		} finally {
			if (cursor != null) {
				cursor.close();
			}
			if (conn != null) {
				conn.close();
			}
		}
		return list;
	}
	
	/**
	 * 显示操作对话框
	 * @param position
	 */
	void showOperationDialog(int position, AdapterView parent) {
		AlertDialog.Builder builder = new AlertDialog.Builder(this);
		String look = ResourceUtil.getString(this, R.string.ck);
		String delOne = ResourceUtil.getString(this, R.string.scdqxx);
		String delAll = ResourceUtil.getString(this, R.string.scsyxx);
		String quit = ResourceUtil.getString(this, R.string.qx);
		// The listener receives this array, the row position and three of the labels.
		String[] items = new String[] { look, delOne, delAll, quit };

		builder.setTitle(R.string.selectoper).setItems(items,
				new MessageItemActionListener(this, items,
						look, position, delOne, delAll));

		builder.create().show();
	}
	
	/**
	 * 删除消息
	 * @param id
	 */
	public void deleteMessages(String id) {
		SqlDatabase conn = null;
		String usrId = ImoreApp.getUid(this);
		try {
			conn = WalkDatabaseHelper.openWritable(this);
			conn.beginTransaction();
			// The literal "ALL" deletes every message of the current user. Any other id deletes at
			// most one row, and only one owned by that user. A null id throws here inside the try,
			// so nothing is deleted.
			if (id.equals("ALL")) {
				conn.execSql("delete from MESSAGE where  usr_id=?", new Object[] { usrId });
			} else {
				conn.execSql("delete from MESSAGE where id=? and usr_id=?", new Object[] { id, usrId});
			}
			// Any exception is swallowed without a log. The transaction then ends without success
			// and no rows are removed.
			conn.setTransactionSuccessful();
		} catch (Exception ex) {
		} finally {
			if (conn != null) {
				conn.endTransaction();
				conn.close();
			}
		}
	}
	
	/**
	 * 物理返回键被单击
	 */
	@Override
	public boolean onKeyDown(int keyCode, KeyEvent event) {
		boolean result = true;
		if (keyCode == KeyEvent.KEYCODE_BACK
				&& event.getRepeatCount() == 0) {
			Intent intent = new Intent();
			intent.putExtra("tab", 1);
			intent.setClass(this, MainTabActivity.class);
			startActivity(intent);
		} else {
				result = super.onKeyDown(keyCode, event);
		}
		
		return result;
    }

	@Override
	public void onWindowFocus(boolean hasFocus) {
		// Reloads on every focus gain, so the list reflects reads and deletions made in other
		// screens or dialogs.
		if (hasFocus) {
			this.initViews();
			this.bindAdapter();
		}
	}

	private class MessageReceiver extends BroadcastReceiver {

		@Override
		public void onReceive(Context context, Intent intent) {
			ActivityMessageList.this.initViews();
			ActivityMessageList.this.bindAdapter();
		}
		
	}
}
