/*
 * Shows one post from the local database with its images, likes and comments, and lets the user
 * reply to, like or delete entries. initData builds the views and starts a background sync for the
 * post id taken from the intent. Each time the window regains focus, refreshList re-reads the post
 * through queryComments and hands it to CommentAdapter. queryComments packs the post, its images
 * and an HTML string of likers and comments into a UserProfile. The adapter turns that HTML into
 * clickable spans handled by UrlClickSpan, whose 'ping:' links open a reply bar or a delete task,
 * while insertComment, markDeleted and isNotLikedBy each open and close their own database
 * connection.
 */
package net.ixvilix.client.iwalker.benefic;

import app.database.WalkDatabaseHelper;
import app.database.SqlDatabase;
import android.app.Dialog;
import android.content.Context;
import android.content.Intent;
import android.database.Cursor;
import android.graphics.Color;
import android.os.Bundle;
import android.text.Html;
import android.text.Spannable;
import android.text.SpannableStringBuilder;
import android.text.TextPaint;
import android.text.TextUtils;
import android.text.method.LinkMovementMethod;
import android.text.style.AbsoluteSizeSpan;
import android.text.style.ClickableSpan;
import android.text.style.URLSpan;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.EditText;
import android.widget.LinearLayout;
import android.widget.ListView;
import android.widget.TextView;

import java.text.SimpleDateFormat;
import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

import app.device.model.DeviceInfo;
import app.device.model.ServerEndpoint;
import app.device.model.TrackInfo;
import app.device.model.UserProfile;
import app.task.DeleteCommentTask;
import app.task.NlqSyncTask2;

import net.ixvilix.client.iwalker.ImoreApp;
import net.ixvilix.client.iwalker.R;
import net.ixvilix.client.iwalker.common.ActivityImoreHome;
import net.ixvilix.client.iwalker.util.DateUtil;
import net.ixvilix.client.iwalker.util.ExpressionPanel;
import net.ixvilix.client.iwalker.util.NetworkUtils;
import net.ixvilix.client.iwalker.util.ResourceUtil;
import net.ixvilix.client.iwalker.util.SpanUtil;
import net.ixvilix.client.iwalker.util.SportDbUtils;
import net.ixvilix.client.iwalker.util.UiUtils;
import net.ixvilix.client.iwalker.util.UniqueIdGenerator;
import net.ixvilix.client.iwalker.widget.CachedImageView;
import net.ixvilix.client.iwalker.widget.ImgGridView;

import org.json.JSONObject;

/**
 * 评论详细信息
 */
public class ActivityNewMsgPlDetail extends ActivityImoreHome {

	/**
	 * Set to "1" by UrlClickSpan.onClick when a comment link is tapped; "1" is also the type value
	 * insertComment treats as a reply.
	 */
	String replyType;
	/**
	 * Starts as the main comment box, but UrlClickSpan.onClick reassigns it to the reply box, so
	 * code reading this field afterwards works on the reply input.
	 */
	EditText sendEdit;

	/**
	 * Post id from the intent extra "id"; used both as the sync task argument and as the NLQ_INFO
	 * id filter in queryComments.
	 */
	private String msgId;

	/**
	 * Renders the post's sub_time as month-day and hour-minute; SimpleDateFormat is not
	 * thread-safe and this static instance is shared by every instance of the activity.
	 */
	private static SimpleDateFormat timeFormat = new SimpleDateFormat(
			"MM-dd HH:mm");

	int pageIndex = 0;
	int pageSize = 10;
	int pageLimit = pageSize;
	/**
	 * Field initialisers run once in order, so pageOffset is 0 * 10 = 0 and does not follow later
	 * changes to pageIndex or pageSize.
	 */
	int pageOffset = pageIndex * pageSize;
	int totalCount = 0;
	List<UserProfile> items = new ArrayList<UserProfile>();

	ListView listViewA = null;
	ListView listViewB = null;

	private ListView messageList;
	private CommentAdapter commentAdapter;
	// 用户ID
	private String userId = "";
	// 表情
	ExpressionPanel linkHelper = new ExpressionPanel();

	// 评论点击的时候查询评论信息
	Map pingData = null;
	public JSONObject jsonData = null;

	String replyTarget;

	@Override
	protected void onDestroyed() {
	}

	@Override
	protected void initData(Bundle savedInstanceState) {
		// Created before anything else, so refreshList, triggered by onWindowFocus, always has an
		// adapter to feed.
		commentAdapter = new CommentAdapter();

		setContentView(R.layout.newmsgpldetail);
		// userId is the MUID filter for the queries here and the MUID value written by
		// insertComment, so it must be set before loadData and any refresh.
		userId = ImoreApp.getUid(this);

		Intent intent = this.getIntent();
		msgId = intent.getStringExtra("id");
		showTitle();
		// The sync runs in the background; its results reach the screen only when queryComments
		// runs again, which onWindowFocus does.
		loadData();
		messageList = (ListView) findViewById(R.id.newmsg);
		messageList.setDivider(null);
		messageList.setCacheColorHint(0);
		messageList.setAdapter(commentAdapter);

		sendEdit = (EditText) findViewById(R.id.et_sendmessage_pl);
		sendEdit.setOnClickListener(new ChatIconHideListener(this));

		View chat_icon = findViewById(R.id.chat_icon_pl);
		chat_icon.setOnClickListener(new SendEmojiClickListener(this));

		View send = findViewById(R.id.btn_send_pl);
		send.setOnClickListener(new SendCommentClickListener(this));

	}

	@Override
	public void onWindowFocus(boolean hasFocus) {
		// Re-querying on every focus gain picks up rows written since the last display by the sync
		// task, dialogs or other activities.
		if (hasFocus) {
			refreshList();
		}
	}

	public void refreshList() {
		commentAdapter.setComments(queryComments());
	}

	private void showTitle() {
		TextView tv = (TextView) findViewById(R.id.commonTitle);
		tv.setText(R.string.shuaike_info);

	}

	private void loadData() {
		// Without a network no sync is started, and the list shows only what is already stored
		// locally.
		if (NetworkUtils.isNetworkAvailable(this)) {
			NlqSyncTask2 syncTask = new NlqSyncTask2(this);
			syncTask.execute(this.msgId);
		}
	}

	/**
	 * Builds the adapter's list from NLQ_INFO rows matching userId and msgId with DEL_STATUS '0';
	 * a deleted or not yet synced post gives an empty list. Any exception is only logged, and the
	 * entries built before it are still returned.
	 */
	private List queryComments() {
		List commentData = new ArrayList();

		// 查询详细信息
		Cursor entryCursor = null;
		// 查询评论信息
		Cursor cursor = null;
		// 查询点赞信息
		Cursor cursorlike = null;
		// 查询评论图片
		Cursor tupianCursor = null;

		SqlDatabase dbConn = null;

		try {
			dbConn = WalkDatabaseHelper.openReadable(this);
			// Values are read by index, so the column order matters: 0 id, 1 content, 2 sub_time,
			// 3 img_name, 4 poster name, 5 poster avatar url, 6 USR_ID.
			String sql = "select NI.id,NI.content,NI.sub_time,NI.img_name,(select UI.name from USR_INFO UI where UI.UID = NI.USR_ID) AS UNAME,(SELECT UI.URL FROM USR_INFO UI WHERE UI.UID = NI.USR_ID) AS UIMG,USR_ID from NLQ_INFO NI WHERE NI.DEL_STATUS = '0' AND NI.MUID = ? and NI.id = ?";

			(entryCursor) = (dbConn.query(sql, new String[] { userId,
					this.msgId }));
			while (entryCursor.moveToNext()) {
				UserProfile tt = new UserProfile();
				List<TrackInfo> tracks2 = new ArrayList<TrackInfo>();
				List<ServerEndpoint> groups = new ArrayList<ServerEndpoint>();
				// The UserProfile fields serve as containers: name holds the post id, avatarUrl
				// the content, bio the formatted time, phone the poster name, email the avatar url
				// and city the poster id; CommentAdapter reads them back with the same mapping.
				tt.setName(entryCursor.getString(0));
				tt.setAvatarUrl(entryCursor.getString(1));
				// Age is a flag that is 0 when the content is longer than 70 characters, which
				// makes CommentAdapter shorten it; for example, 71 characters gives 0 and exactly
				// 70 gives 1.
				tt.setAge(entryCursor.getString(1).length() > 70 ? 0 : 1);
				tt.setBio(timeFormat.format(DateUtil
						.parse(entryCursor.getString(2))));
				tt.setPhone(entryCursor.getString(4));
				tt.setEmail(entryCursor.getString(5));
				tt.setCity(entryCursor.getString(6));

				// 查图片
				tupianCursor = dbConn.query(
						"select imgname,w,h,no,nlq_id from nlq_imgs where nlq_id=?",
						new String[] { entryCursor.getString(0) });
				// Each image row becomes a DeviceInfo whose title is nlq_id, url the image name,
				// pages the width, version the height and size the order number.
				List tag = new ArrayList();
				while (tupianCursor.moveToNext()) {
					DeviceInfo item = new DeviceInfo();
					item.setTitle(tupianCursor.getString(4));
					item.setUrl(tupianCursor.getString(0));
					item.setPages(tupianCursor.getInt(1));
					item.setVersion(tupianCursor.getInt(2));
					item.setSize(tupianCursor.getInt(3));
					tag.add(item);
				}
				tt.setTags(tag);
				// Closed here because a new cursor is opened for each post; the finally block
				// closes it again only as a fallback on the exception path.
				if (tupianCursor != null) {
					tupianCursor.close();
				}
				// 留言人员
				cursor = dbConn.query(
						"select NC.id,NC.usr_id,NC.TO_USR_ID,NC.CONTENT,NC.NO,(select UI.name from USR_INFO UI where UI.UID = NC.usr_id) AS UNAME,(select UI.name from USR_INFO UI where UI.UID = NC.TO_USR_ID) AS BEIPINGNAME,NC.NLQ_ID from NLQ_COMMENT NC where NC.NLQ_ID = ? and NC.type != ? AND NC.DEL_STATUS = '0'  AND NC.MUID = ? order by NC.NO asc",
						new String[] { entryCursor.getString(0), "2", userId });
				// extra collects the HTML shown under the post: a like line, then one line per
				// comment. For likers A and B and a comment "hi" by C, it becomes ♡：<a
				// href='uidA'>A,</a><a href='uidB'>B</a><br><a href='uidC'>C</a>：<a
				// href='ping:cid'>hi</a>, with the style attributes left out here.
				String extra = "";
				boolean hasLiker = false;
				// 先查询点赞
				cursorlike = dbConn
						.query("select nc.id,(select u.name from USR_INFO u where u.uid = nc.usr_id) as name,nc.usr_id from NLQ_COMMENT nc where nc.type = ? and nc.nlq_id = ? AND NC.MUID = ?",
								new String[] { "2", entryCursor.getString(0), userId });
				// Likes are NLQ_COMMENT rows of type "2"; the comment query above excludes that
				// type, so a like never also shows as a comment.
				while (cursorlike.moveToNext()) {
					if (cursorlike.isFirst()) {
						extra += "♡：";
					}

					// host holds the like row id, path the liker name and port the liker uid;
					// these end up in the post's groups list.
					ServerEndpoint ep = new ServerEndpoint();
					ep.setHost(cursorlike.getString(0));
					ep.setPath(cursorlike.getString(1));
					ep.setPort(cursorlike.getString(2));

					// The href is the liker's uid, so UrlClickSpan treats it as a profile link and
					// opens ActivityShuaiKeUid for it.
					extra += "<a style=\"text-decoration:none;font-size:19pt;\" href='"
							+ cursorlike.getString(2) + "'>";
					String likerName = cursorlike.getString(1);
					// Names are HTML-escaped so characters such as < or & cannot break the markup
					// later passed to Html.fromHtml.
					extra += likerName != null ? TextUtils.htmlEncode(likerName)
							: likerName;
					// The separating comma sits inside the anchor, so it is part of the clickable
					// name; the last liker gets none.
					if (cursorlike.isLast()) {
						extra += "</a>";

					} else {
						extra += ",</a>";
					}
					groups.add(ep);
					hasLiker = true;
				}
				if (cursorlike != null) {
					cursorlike.close();
				}
				// 评论
				while (cursor.moveToNext()) {
					// Comment columns are 0 id, 1 author uid, 2 target uid, 3 content, 4 NO, 5
					// author name, 6 target name and 7 NLQ_ID. TrackInfo stores them as artist,
					// album, duration, year (prefixed with a colon), genre, comment and title.
					TrackInfo track = new TrackInfo();
					track.setAlbum(cursor.getString(1));
					track.setDuration(cursor.getString(2));
					track.setYear(cursor.getString(3) != null ? ":"
							+ cursor.getString(3) : "");
					track.setComment(cursor.getString(6));
					track.setGenre(cursor.getString(5));
					track.setArtist(cursor.getString(0));
					track.setTitle(cursor.getString(7));

					// Separates the like line from the first comment, but only when at least one
					// like was written.
					if (hasLiker && cursor.isFirst()) {
						extra += "<br>";
					}

					// An empty TO_USR_ID marks a plain comment, rendered as author：content.
					// Otherwise it is a reply, rendered as author回复target：content, with both names
					// linking to profiles.
					if ("".equals(cursor.getString(2))) {
						extra += "<a style=\"text-decoration:none;font-size:19pt;\" href='"
								+ cursor.getString(1) + "'>";
						extra += TextUtils.htmlEncode(cursor.getString(5))
								+ "</a>";
						extra += "：";
						// The content link carries 'ping:' plus the comment id; UrlClickSpan uses
						// this prefix to tell comment taps from profile taps.
						extra += "<a style=\"text-decoration:none;font-size:19pt;\" href='ping:"
								+ cursor.getString(0) + "'>";
						// Content longer than 28 characters starts on its own line after the
						// names.
						if (cursor.getString(3) != null && cursor.getString(3).length() > 28) {
							extra += "<br>";
						}
						extra += TextUtils.htmlEncode(cursor.getString(3) != null ? cursor.getString(3) : "");
						extra += "</a>";
					} else {

						extra += "<a style=\"text-decoration:none;font-size:19pt;\" href='"
								+ cursor.getString(1) + "'>";
						extra += TextUtils.htmlEncode(cursor.getString(5))
								+ "</a>";
						extra += "回复";

						extra += "<a style=\"text-decoration:none;font-size:19pt;\" href='"
								+ cursor.getString(2) + "'>";

						extra += TextUtils.htmlEncode(cursor.getString(6))
								+ "</a>";

						extra += "：";

						extra += "<a style=\"text-decoration:none;font-size:19pt;\" href='ping:"
								+ cursor.getString(0) + "'>";
						if (cursor.getString(3) != null && cursor.getString(3).length() > 28) {
							extra += "<br>";
						}
						extra += TextUtils.htmlEncode(cursor.getString(3) != null ? cursor.getString(3) : "");
						extra += "</a>";
					}

					// Breaks go only between comments, so the string never ends with an empty
					// line.
					if (!cursor.isLast()) {
						extra += "<br>";
					}

					tracks2.add(track);
				}
				// country carries the finished HTML; an empty string means no likes and no
				// comments, and CommentAdapter then skips the comment block.
				tt.setCountry(extra);
				if (cursor != null) {
					cursor.close();
				}

				tt.setGroups(groups);
				tt.setPhotos(tracks2);

				commentData.add(tt);

			}
		} catch (Exception e) {
			// The error is only logged, and the finally block releases every cursor and the
			// connection.
			e.printStackTrace();
		} finally {
			// 关闭各种数据库连接
			if (tupianCursor != null) {
				tupianCursor.close();
			}
			if (cursor != null) {
				cursor.close();
			}
			if (cursorlike != null) {
				cursorlike.close();
			}
			if (entryCursor != null) {
				entryCursor.close();
			}
			if (dbConn != null) {
				dbConn.close();
			}

		}
		return commentData;
	}

	// 显示回复文本框
	public void showReplyDialog(String id, String context, int no) {

		// Passes its arguments unchanged to showDialog, where the second one is used as the user
		// name.
		showDialog(id, context, no);

	}

	/**
	 * 判断当前用户是否尚未点赞
	 */
	boolean isNotLikedBy(String nlqId, String userId) {
		SqlDatabase dbConn = null;
		Cursor cursor = null;
		boolean notLiked = true;

		try {
			dbConn = WalkDatabaseHelper.openWritable(this);
			cursor = dbConn
					.query("select id from NLQ_COMMENT where NLQ_ID = ? and usr_id = ? and TYPE = ?",
							new String[] { nlqId, userId, "2" });
			// Any like row of type "2" for this post and user clears the flag; if the query
			// throws, the method still returns true.
			while (cursor.moveToNext()) {
				notLiked = false;
			}
		} catch (Exception e) {
			e.printStackTrace();
		} finally {
			if (cursor != null) {
				cursor.close();
			}
			if (dbConn != null) {
				dbConn.close();
			}

		}

		return notLiked;

	}

	// 删除及回复对话框
	public void showDialog(String id, String userName, int no) {
		Dialog dialog = new DeleteConfirmDialog(this, this,
				android.R.style.Theme_Panel, no, id, userName);
		dialog.show();
		// The dismiss listener is attached after show(); it still applies to any later dismissal.
		dialog.setOnDismissListener(new EmptyDismissListener(this));
	}

	/**
	 * Writes one NLQ_COMMENT row in a transaction and returns its new id, with the author uid read
	 * from ImoreApp and MUID taken from the userId field. If the insert throws, endTransaction
	 * rolls it back but the generated id is still returned; the result stays empty only when the
	 * failure comes before the id is generated.
	 */
	final String insertComment(String text, String type, String targetId,
			String toUserId, String replyPostId) {
		SqlDatabase dbConn = null;

		String cid = "";
		try {
			String uid = ImoreApp.getUid(this);
			dbConn = WalkDatabaseHelper.openWritable(this);
			dbConn.beginTransaction();
			cid = UniqueIdGenerator.generate();
			// For a reply (type "1") replyPostId, not targetId, is stored in the NLQ_ID column.
			// Both branches store NO as 21, UP_STATUS "0" and SHOW "1".
			if ("1".equals(type)) {
				// 如果是回复
				dbConn.execSql(
						"insert into NLQ_COMMENT(id,usr_id,TO_USR_ID,NLQ_ID,CONTENT,TYPE,SUB_TIME,UP_STATUS,MUID,SHOW,NO) values(?,?,?,?,?,?,?,?,?,?,?)",
						new Object[] { cid, uid, toUserId, replyPostId, text, type,
								DateUtil.now(), "0", userId, "1", 21 });
			} else {
				// 如果是插入评论
				dbConn.execSql(
						"insert into NLQ_COMMENT(id,usr_id,TO_USR_ID,NLQ_ID,CONTENT,TYPE,SUB_TIME,UP_STATUS,MUID,SHOW,NO) values(?,?,?,?,?,?,?,?,?,?,?)",
						new Object[] { cid, uid, toUserId, targetId, text, type,
								DateUtil.now(), "0", userId, "1", 21 });

			}
			// Kept as the last step inside try, so a failed insert is never marked successful and
			// endTransaction rolls it back.
			dbConn.setTransactionSuccessful();
		} catch (Exception e) {
			e.printStackTrace();
		} finally {
			if (dbConn != null) {
				// endTransaction commits or rolls back depending on whether
				// setTransactionSuccessful ran, so it must come before close.
				dbConn.endTransaction();
				dbConn.close();
			}

		}
		return cid;
	}

	/**
	 * 设置删除状态
	 */
	final void markDeleted(String type, String id) {

		SqlDatabase dbConn = null;

		try {
			dbConn = WalkDatabaseHelper.openWritable(this);
			dbConn.beginTransaction();
			// Type "1" soft-deletes a whole post: the NLQ_INFO row plus every NLQ_COMMENT row
			// under it, in one transaction so both updates apply or neither. Any other type marks
			// a single comment row. The post and comment queries in queryComments skip rows whose
			// DEL_STATUS is '1'.
			if (type.equals("1")) {
				dbConn.execSql("update  nlq_info set DEL_STATUS = ? where id=?",
						new Object[] { "1", id });

				dbConn.execSql(
						"update  nlq_comment set DEL_STATUS = ? where nlq_id=?",
						new Object[] { "1", id });

			} else {

				dbConn.execSql(
						"update nlq_comment set del_status = ? where id=?",
						new Object[] { "1", id });
			}
			dbConn.setTransactionSuccessful();
		} catch (Exception e) {
			e.printStackTrace();
		} finally {
			if (dbConn != null) {
				dbConn.endTransaction();
				dbConn.close();
			}
		}

	}

	/**
	 * 查询 评论的详细信息
	 */
	private Map queryCommentInfo(String jsonData) {
		SqlDatabase dbConn = null;

		Cursor cursor = null;
		// Accepts either a bare id or a 'ping:' link and strips the prefix. The map stays empty if
		// no row matches or the query fails, so lookups on it then give null.
		String id = jsonData.replace("ping:", "");
		Map queryPingInfo = new HashMap();

		try {
			dbConn = WalkDatabaseHelper.openReadable(this);
			String sql = "select NC.id,NC.NLQ_ID,NC.usr_id,NC.CONTENT,(select UI.name from USR_INFO UI where UI.UID = NC.usr_id) AS UNAME from NLQ_COMMENT NC where NC.id = ?";
			cursor = dbConn.query(sql, new String[] { id });
			// Only the first row is read, under the keys SkPlId (comment id), SkId (post id),
			// SkPlUsrId (author uid), SkPlContext (content) and SkPlUsrName (author name).
			if (cursor.moveToNext()) {
				queryPingInfo.put("SkPlId", cursor.getString(0));
				queryPingInfo.put("SkId", cursor.getString(1));
				queryPingInfo.put("SkPlUsrId", cursor.getString(2));
				queryPingInfo.put("SkPlContext", cursor.getString(3));
				queryPingInfo.put("SkPlUsrName", cursor.getString(4));

			}
		} catch (Exception e) {
			e.printStackTrace();
		} finally {

			if (cursor != null) {
				cursor.close();
			}
			if (dbConn != null) {
				dbConn.close();
			}
		}
		return queryPingInfo;
	}

	// 刷新某条信息的评论显示
	void showPingLun(View view, String nlqId) {
		// Rebuilds the comment block of one list row in place from HTML produced by
		// ActivityShuaiKe.buildCommentHtml, then makes the block visible.
		TextView pingLunTable = (TextView) view
				.findViewById(R.id.pingLunTable);
		pingLunTable.setText(Html.fromHtml(ActivityShuaiKe.buildCommentHtml(
				nlqId, this)));
		// Setting LinkMovementMethod makes TextView keep its text as a Spannable, which the cast
		// below relies on, so this line must come first.
		pingLunTable.setMovementMethod(LinkMovementMethod.getInstance());
		CharSequence text = pingLunTable.getText();
		int ends = text.length();
		Spannable spannable = (Spannable) pingLunTable.getText();
		URLSpan[] urlSpans = spannable.getSpans(0, ends, URLSpan.class);
		SpannableStringBuilder ssb = new SpannableStringBuilder(text);
		// clearSpans drops every span copied from the parsed HTML, including the original
		// URLSpans, so each link gets only the custom click span and a 16dip size; the positions
		// still match because the text is unchanged.
		ssb.clearSpans();
		for (URLSpan urlSpan : urlSpans) {
			ssb.setSpan(new UrlClickSpan(urlSpan.getURL()),
					spannable.getSpanStart(urlSpan),
					spannable.getSpanEnd(urlSpan),
					Spannable.SPAN_EXCLUSIVE_INCLUSIVE);
			ssb.setSpan(new AbsoluteSizeSpan(16, true),
					spannable.getSpanStart(urlSpan),
					spannable.getSpanEnd(urlSpan),
					Spannable.SPAN_EXCLUSIVE_INCLUSIVE);
		}
		linkHelper.setEmojiText(pingLunTable, ssb, this);
		view.findViewById(R.id.pingl_j).setVisibility(View.VISIBLE);
		view.findViewById(R.id.pinglunId).setVisibility(View.VISIBLE);
	}

	/**
	 * Replaces the default URLSpan behaviour: an href starting with 'ping:' is a comment link, and
	 * any other href is taken as a user id.
	 */
	class UrlClickSpan extends ClickableSpan {
		final ActivityNewMsgPlDetail activity = ActivityNewMsgPlDetail.this;
		private String url;

		public UrlClickSpan(String url) {
			this.url = url;
		}

		@Override
		public void updateDrawState(TextPaint ds) {
			// Profile links are drawn in a fixed blue-grey, while comment links keep the
			// TextView's own colour; neither is underlined.
			if (!url.startsWith("ping:")) {
				ds.setColor(Color.parseColor("#566a95"));
			}

			ds.setUnderlineText(false);
		}

		@Override
		public void onClick(View widget) {

			// The tapped TextView's background changes here and is not restored in this method.
			widget.setBackgroundColor(Color.parseColor("#f7f7f7"));
			if (url.startsWith("ping:")) {
				// pingData is kept on the activity field, so the tapped comment's details outlive
				// this click.
				pingData = queryCommentInfo(url);
				String SkPlUsrId = (String) pingData.get("SkPlUsrId");
				// 获取用户ID
				String uid = ImoreApp.getUid(ActivityNewMsgPlDetail.this);

				replyType = "1";

				// 虽然评论 但是不能评论自己
				if (!uid.equals(SkPlUsrId)) {

					// Tapping someone else's comment opens the reply bar, whose hint is the hf
					// string followed by the comment author's name.
					findViewById(R.id.nlq_chat_comment_hf).setVisibility(
							View.VISIBLE);

					sendEdit = (EditText) findViewById(R.id.et_sendmessage_hf);
					String nameString = ResourceUtil.getString(
							ActivityNewMsgPlDetail.this, R.string.hf)
							+ (String) pingData.get("SkPlUsrName");
					sendEdit.setHint(nameString);
					sendEdit.setOnClickListener(new SubReplyIconHideListener(
							activity));

					// The keyboard is requested after 300 ms through a java.util.Timer, whose task
					// runs on the timer's own thread rather than the UI thread.
					sendEdit.requestFocus();
					// 键盘
					new java.util.Timer().schedule(
							new ShowSubReplyKeyboardTask(this), 300);

					findViewById(R.id.chat_icon_hf).setOnClickListener(
							new SubReplyInputClickListener(this));

					findViewById(R.id.btn_send_hf).setOnClickListener(
							new SubReplySendClickListener(this));

				} else {

					// 如果点评论自己则提示删除
					DeleteCommentTask deleteCommentTask = new DeleteCommentTask(
							ActivityNewMsgPlDetail.this);

					// When the logged-in uid equals the comment's author, the reply bar is not
					// shown; DeleteCommentTask is started with the comment id and "0".
					deleteCommentTask.execute(
							new String[] {
									(String) pingData.get("SkPlId"),
									"0" });

				}
			} else {

				Intent uidIntent = new Intent();
				uidIntent.setClass(ActivityNewMsgPlDetail.this,
						ActivityShuaiKeUid.class);
				// The href itself becomes the uid extra, which works because profile links are
				// built with uids as their href.
				uidIntent.putExtra("uid", url);
				startActivity(uidIntent);
			}

		}
	}

	/**
	 * Renders each UserProfile built by queryComments, reading its fields back with the mapping
	 * set there.
	 */
	class CommentAdapter extends BaseAdapter {
		final ActivityNewMsgPlDetail activity = ActivityNewMsgPlDetail.this;
		private List comments = new ArrayList();

		/**
		 * Adapter-wide flag that is set when the content of any row is shortened.
		 */
		boolean truncated = false;

		public CommentAdapter() {
		}

		/**
		 * Keeps the given list by reference rather than copying it, then triggers a redraw.
		 */
		public void setComments(List comments) {
			this.comments = comments;

			notifyDataSetChanged();
		}

		@Override
		public int getCount() {

			return comments.size();
		}

		@Override
		public Object getItem(int position) {

			return getComment(position);

		}

		public UserProfile getComment(int position) {
			return (UserProfile) comments.get(position);
		}

		@Override
		public long getItemId(int position) {
			return position;
		}

		@Override
		public View getView(int position, View convertView, ViewGroup parent) {
			// A new row is inflated on every call and convertView is ignored, so no state from an
			// earlier row carries over.
			LayoutInflater dynamicListView = (LayoutInflater) getSystemService(Context.LAYOUT_INFLATER_SERVICE);
			View dynamicListItem = dynamicListView.inflate(
					R.layout.shuaikelist_body, parent, false);
			UserProfile track = getComment(position);

			dynamicListItem.findViewById(R.id.bottom_line).setVisibility(
					View.GONE);

			TextView contentSpace = (TextView) dynamicListItem
					.findViewById(R.id.show_context);
			// 全文
			TextView sk_quanwen_button = (TextView) dynamicListItem
					.findViewById(R.id.sk_quanwen_button);

			// 当前人员头像
			CachedImageView usr_logo_img = (CachedImageView) dynamicListItem
					.findViewById(R.id.usr_logo);

			CachedImageView sk_send_img = (CachedImageView) dynamicListItem
					.findViewById(R.id.sk_send_img);
			int length = track.getAge();

			// Age 0 marks content longer than 70 characters: SportDbUtils.truncateKeepingBraces
			// cuts it to 70, '......' is appended and the full-text button is shown.
			if (length == 0) {
				String su = SportDbUtils.truncateKeepingBraces(track.getAvatarUrl(), 70)
						+ "......";
				linkHelper.setEmojiText(contentSpace, su,
						ActivityNewMsgPlDetail.this);
				sk_quanwen_button.setVisibility(View.VISIBLE);
				truncated = true;
			} else {
				linkHelper.setEmojiText(contentSpace, track.getAvatarUrl(),
						ActivityNewMsgPlDetail.this);
			}

			// 头像
			if (!"".equals(track.getEmail())) {
				// Loaded only when the avatar url is not the empty string.
				usr_logo_img.setImageUrl(track.getEmail());
			}

			// 获得图片
			List tag = track.getTags();
			// 画图片
			ImgGridView ivgridview = (ImgGridView) dynamicListItem
					.findViewById(R.id.ivgridview);
			// One image is shown large, as its 300x300 thumbnail at 200dp; two or more go into the
			// grid.
			if (tag != null && tag.size() > 0) {

				if (tag.size() == 1) {
					sk_send_img.setVisibility(View.VISIBLE);
					sk_send_img.setImageUrlSized(
							((DeviceInfo) tag.get(0)).getUrl()
									+ ".thumb_300_300.jpg", "200dp", "200dp");
				} else {
					if (tag.size() > 1) {
						// 多张图片用网格显示

						ImgGridView cachedImageView = ivgridview;
						ImageAdapter itmAdapter = new ImageAdapter();

						// The grid's images are queried again by post id, which is kept in name,
						// instead of being taken from tag.
						List itemList = queryImages(track.getName());

						itmAdapter.setImages(itemList);
						cachedImageView.setAdapter(itmAdapter);

						// 图片数量为3或大于4，3列
						if (tag.size() >= 3 && tag.size() != 4) {
							// Column choice: 3, or 5 and more, images give 3 columns in 184dp,
							// while 2 or 4 give 2 columns in 122dp, so 4 images form a 2x2 square.
							LinearLayout.LayoutParams linearParams = new LinearLayout.LayoutParams(
									UiUtils.dpToPx(ActivityNewMsgPlDetail.this,
											184), LinearLayout.LayoutParams.WRAP_CONTENT);
							ivgridview.setLayoutParams(linearParams);
							ivgridview.setNumColumns(3);
						}
						// 4以上 用3布局
						else if (tag.size() > 4 || tag.size() == 3) {
							LinearLayout.LayoutParams linearParams = new LinearLayout.LayoutParams(
									UiUtils.dpToPx(ActivityNewMsgPlDetail.this,
											184), LinearLayout.LayoutParams.WRAP_CONTENT);
							ivgridview.setLayoutParams(linearParams);
							ivgridview.setNumColumns(3);
						}
						// 等于2或4，2列
						else {
							LinearLayout.LayoutParams linearParams = new LinearLayout.LayoutParams(
									UiUtils.dpToPx(ActivityNewMsgPlDetail.this,
											122), LinearLayout.LayoutParams.WRAP_CONTENT);
							ivgridview.setLayoutParams(linearParams);
							ivgridview.setNumColumns(2);
						}
						// When the grid is shown, the single-image view is hidden.
						ivgridview.setVisibility(View.VISIBLE);
						sk_send_img.setVisibility(View.GONE);
					}
				}
			} else {
				ivgridview.setVisibility(View.GONE);
				sk_send_img.setVisibility(View.GONE);
			}
			TextView sk_time = (TextView) dynamicListItem
					.findViewById(R.id.sk_time);

			// 发布时间
			sk_time.setText(track.getBio());

			TextView sk_shanchu = (TextView) dynamicListItem
					.findViewById(R.id.sk_shanchu);

			String uid = ImoreApp.getUid(ActivityNewMsgPlDetail.this);

			// 评论显示删除
			if (uid.equals(track.getCity())) {
				// The delete control appears only on the current user's own post, found by
				// comparing uid with the poster id kept in city.
				sk_shanchu.setVisibility(View.VISIBLE);
			}

			// 获得评论
			String contents = track.getCountry();

			TextView pingLunTable = (TextView) dynamicListItem
					.findViewById(R.id.pingLunTable);

			// Skipped when queryComments found no likes or comments, leaving pingl_j and pinglunId
			// as the layout inflates them.
			if (!"".equals(contents)) {

				dynamicListItem.findViewById(R.id.pingl_j).setVisibility(
						View.VISIBLE);
				dynamicListItem.findViewById(R.id.pinglunId).setVisibility(
						View.VISIBLE);

				// 字段转html
				pingLunTable.setText(Html.fromHtml(contents));

				pingLunTable.setMovementMethod(LinkMovementMethod.getInstance());
				CharSequence text = pingLunTable.getText();
				int ends = text.length();
				Spannable spannable = (Spannable) pingLunTable.getText();
				URLSpan[] urlSpans = spannable.getSpans(0, ends, URLSpan.class);

				SpannableStringBuilder ssb = new SpannableStringBuilder(text);

				// 循环替换链接的点击处理
				ssb.clearSpans();
				// Uses the same span swap as showPingLun, but with 13dip link text.
				for (URLSpan urlSpan : urlSpans) {
					UrlClickSpan myURLSpan = new UrlClickSpan(
							urlSpan.getURL());
					ssb.setSpan(myURLSpan, spannable.getSpanStart(urlSpan),
							spannable.getSpanEnd(urlSpan),
							Spannable.SPAN_EXCLUSIVE_INCLUSIVE);
					ssb.setSpan(new AbsoluteSizeSpan(13, true),
							spannable.getSpanStart(urlSpan),
							spannable.getSpanEnd(urlSpan),
							Spannable.SPAN_EXCLUSIVE_INCLUSIVE);
				}

				SpanUtil spandata = new SpanUtil();
				try {
					// parseEmoji works on ssb in place; any of the listed exceptions is only
					// logged, and the text is still set below.
					spandata.parseEmoji(ActivityNewMsgPlDetail.this, ssb, 0);
				} catch (NumberFormatException e) {
					e.printStackTrace();
				} catch (SecurityException e) {
					e.printStackTrace();
				} catch (IllegalArgumentException e) {
					e.printStackTrace();
				} catch (NoSuchFieldException e) {
					e.printStackTrace();
				} catch (IllegalAccessException e) {
					e.printStackTrace();
				}

				linkHelper.setEmojiText(pingLunTable, ssb,
						ActivityNewMsgPlDetail.this);

			}
			// 名
			TextView sk_usr_name = (TextView) dynamicListItem
					.findViewById(R.id.usr_name);
			// Shows the poster name, which queryComments stored in phone.
			sk_usr_name.setText(track.getPhone());

			// 删除
			sk_shanchu.setOnClickListener(new SendVoteClickListener(this,track));

			// Each row listener gets the adapter and this row's UserProfile; the like listener
			// also receives the row view.
			dynamicListItem.findViewById(R.id.nlq_chat_click)
					.setOnClickListener( new ReplyClickListener(this,track));

			// 点赞
			dynamicListItem.findViewById(R.id.nlq_zan).setOnClickListener(
					new ConditionalSubmitClickListener(this,track, dynamicListItem));

			// 图片
			dynamicListItem.findViewById(R.id.sk_send_img).setOnClickListener(
					new OpenImageViewListener(this,tag));

			dynamicListItem.findViewById(R.id.usr_logo).setOnClickListener(
					new NoOpClickListener(this));

			dynamicListItem.findViewById(R.id.show_context).setOnClickListener(
					new NoOpClickListener2(this));

			dynamicListItem.findViewById(R.id.usr_name).setOnClickListener(
					new NoOpClickListener3(this));

			// The full-text toggle receives the row view and its UserProfile.
			dynamicListItem.findViewById(R.id.sk_quanwen_button)
					.setOnClickListener(
							new ToggleFullTextClickListener(this,dynamicListItem,track));

			return dynamicListItem;

		}

	}

	/**
	 * Reads every image of one post with the same columns as the image query in queryComments.
	 * Read errors are logged and close failures are swallowed, so the caller always gets a list,
	 * possibly empty or partial.
	 */
	public List queryImages(String nlq_id) {
		Cursor imgCursor = null;
		List copyTable = new ArrayList<DeviceInfo>();

		SqlDatabase dbConn = null;

		try {
			dbConn = WalkDatabaseHelper.openReadable(this);
			String sql = "select imgname,w,h,no,nlq_id from nlq_imgs where nlq_id=?";
			imgCursor = dbConn.query(sql, new String[] { nlq_id });
			while (imgCursor.moveToNext()) {
				DeviceInfo item = new DeviceInfo();
				item.setTitle(imgCursor.getString(4));
				item.setUrl(imgCursor.getString(0));
				item.setPages(imgCursor.getInt(1));
				item.setVersion(imgCursor.getInt(2));
				item.setSize(imgCursor.getInt(3));

				copyTable.add(item);
			}
		} catch (Exception e) {
			e.printStackTrace();
		} finally {
			if (imgCursor != null) {
				try {
					imgCursor.close();
				} catch (Throwable e) {
				}
			}
			if (dbConn != null) {
				try {
					dbConn.close();
				} catch (Throwable e) {
					e.printStackTrace();
				}
			}

		}
		return copyTable;
	}

	/**
	 * Grid adapter for a post's images. setImages does not call notifyDataSetChanged, so it must
	 * run before the adapter is attached, as CommentAdapter does.
	 */
	public class ImageAdapter extends BaseAdapter {
		final ActivityNewMsgPlDetail activity = ActivityNewMsgPlDetail.this;
		private List images = new ArrayList();

		public void setImages(List images) {
			this.images = images;
		}

		@Override
		public int getCount() {
			return images.size();
		}

		@Override
		public Object getItem(int position) {
			return images.get(position);
		}

		@Override
		public long getItemId(int position) {
			return position;
		}

		public class ImageViewHolder {
			CachedImageView image;
		}

		@Override
		public View getView(int position, View view, ViewGroup parent) {
			LayoutInflater inflater = (LayoutInflater) getSystemService(Context.LAYOUT_INFLATER_SERVICE);
			ImageViewHolder viewHolder;
			// Rows are recycled: a new view and holder are created only when none is passed in;
			// otherwise the holder stored in the view's tag is reused.
			if (view == null) {
				viewHolder = new ImageViewHolder();
				view = inflater.inflate(R.layout.imgview, parent, false);
				viewHolder.image = (CachedImageView) view.findViewById(R.id.iv);
				view.setTag(viewHolder);
			} else {
				viewHolder = (ImageViewHolder) view.getTag();
			}
			if (images != null) {
				DeviceInfo track = (DeviceInfo) images.get(position);
				// Each cell loads the image's 120x120 thumbnail at 60dp and gets a click listener
				// bound to that image's DeviceInfo.
				viewHolder.image.setImageUrlSized(track.getUrl()
						+ ".thumb_120_120.jpg", "60dp", "60dp");
				viewHolder.image
						.setOnClickListener(new OpenBigImageListener(this,track));
			}

			return view;
		}
	}

}
