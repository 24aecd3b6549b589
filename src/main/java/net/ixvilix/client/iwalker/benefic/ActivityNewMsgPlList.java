package net.ixvilix.client.iwalker.benefic;

import android.content.Context;
import android.database.Cursor;
import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.ListView;
import android.widget.TextView;

import java.util.ArrayList;
import java.util.List;

import app.database.SqlDatabase;
import app.database.WalkDatabaseHelper;
import app.device.model.UserProfile;
import net.ixvilix.client.iwalker.ImoreApp;
import net.ixvilix.client.iwalker.R;
import net.ixvilix.client.iwalker.common.ActivityImoreHome;
import net.ixvilix.client.iwalker.util.DateUtil;
import net.ixvilix.client.iwalker.util.ExpressionPanel;
import net.ixvilix.client.iwalker.widget.CachedImageView;

/**
 * The feed's new notices: the comments, replies and likes not seen yet (NLQ_COMMENT rows with
 * SHOW '0', the count ActivityShuaiKe shows on new_msg_pl), newest first. Opening the list marks
 * them seen; a row opens its post in ActivityNewMsgPlDetail.
 */
public class ActivityNewMsgPlList extends ActivityImoreHome {

	ListView listView;
	MsgListAdapter adapter;
	ExpressionPanel textHelper = new ExpressionPanel();

	@Override
	protected void initData(Bundle savedInstanceState) {
		setContentView(R.layout.new_msg_pl_list);
		((TextView) findViewById(R.id.commonTitle)).setText(R.string.newmsg);
		adapter = new MsgListAdapter();
		adapter.items = loadNotices();
		listView = (ListView) findViewById(R.id.new_msg_list);
		listView.setAdapter(adapter);
		markSeen();
	}

	@Override
	protected void bindBackButton(View backView) {
		backView.setOnClickListener(new FinishClickListener(this));
	}

	/**
	 * One UserProfile per notice, fields reused as in the feed: name = post id, avatarUrl = the
	 * comment text ("" for a like), street = TYPE, nickname = the time label, phone = the
	 * commenter's name, email = the commenter's avatar url.
	 */
	private List loadNotices() {
		List notices = new ArrayList();
		SqlDatabase db = null;
		Cursor cursor = null;
		try {
			db = WalkDatabaseHelper.openReadable(this);
			cursor = db.query("select NC.NLQ_ID,NC.TYPE,NC.CONTENT,NC.SUB_TIME,"
					+ "(select UI.name from USR_INFO UI where UI.UID = NC.usr_id) AS UNAME,"
					+ "(select UI.URL from USR_INFO UI where UI.UID = NC.usr_id) AS UIMG "
					+ "from NLQ_COMMENT NC where NC.show = '0' and NC.muid = ? order by NC.NO desc",
					new String[] { ImoreApp.getUid(this) });
			while (cursor.moveToNext()) {
				UserProfile notice = new UserProfile();
				notice.setName(cursor.getString(0));
				notice.setStreet(cursor.getString(1));
				notice.setAvatarUrl(cursor.getString(2));
				notice.setNickname(DateUtil.formatDate(cursor.getString(3), "MM-dd HH:mm"));
				notice.setPhone(cursor.getString(4));
				notice.setEmail(cursor.getString(5));
				notices.add(notice);
			}
		} catch (Exception e) {
			e.printStackTrace();
		} finally {
			if (cursor != null) {
				cursor.close();
			}
			if (db != null) {
				db.close();
			}
		}
		return notices;
	}

	private void markSeen() {
		SqlDatabase db = null;
		try {
			db = WalkDatabaseHelper.openWritable(this);
			db.execSql("update NLQ_COMMENT set show = '1' where show = '0' and muid = ?",
					new Object[] { ImoreApp.getUid(this) });
		} catch (Exception e) {
			e.printStackTrace();
		} finally {
			if (db != null) {
				db.close();
			}
		}
	}

	class MsgListAdapter extends BaseAdapter {
		final ActivityNewMsgPlList activity = ActivityNewMsgPlList.this;
		List items = new ArrayList();

		@Override
		public int getCount() {
			return items.size();
		}

		@Override
		public Object getItem(int position) {
			return items.get(position);
		}

		@Override
		public long getItemId(int position) {
			return position;
		}

		@Override
		public View getView(int position, View convertView, ViewGroup parent) {
			if (convertView == null) {
				LayoutInflater inflater = (LayoutInflater) getSystemService(Context.LAYOUT_INFLATER_SERVICE);
				convertView = inflater.inflate(R.layout.new_pl_msg, parent, false);
			}
			UserProfile item = (UserProfile) items.get(position);
			CachedImageView logo = (CachedImageView) convertView.findViewById(R.id.usr_logo);
			if (item.getEmail() != null && !"".equals(item.getEmail())) {
				logo.setImageUrl(item.getEmail());
			} else {
				logo.setImageResource(R.drawable.ixs);
			}
			((TextView) convertView.findViewById(R.id.usr_name)).setText(item.getPhone());
			TextView content = (TextView) convertView.findViewById(R.id.show_context);
			// A like (type "2") has no text of its own.
			if ("2".equals(item.getStreet())) {
				content.setText(R.string.zan);
			} else {
				textHelper.setEmojiText(content, item.getAvatarUrl(), activity);
			}
			((TextView) convertView.findViewById(R.id.sk_time)).setText(item.getNickname());
			convertView.setOnClickListener(new OpenDetailClickListener(this, item));
			content.setOnClickListener(new OpenDetailClickListener2(this, item));
			return convertView;
		}
	}
}
