/*
 * Shows the current user's feed of posts (NLQ_INFO rows) from the local database in a pull-down
 * list, with each post's images and its NLQ_COMMENT rows rendered as clickable HTML under it.
 * loadFeedList and the buildComment*Html methods turn rows into UserProfile items and link HTML,
 * FeedAdapter binds them while caching parsed spans by HTML string, and LinkSpan routes taps by
 * href prefix. Pull-down and load-more start an NlqSyncTask plus a 20-second TimeoutTask and set
 * the "newtimeout"/"oldtimeout" preferences, which onLoadMoreDone and onLoadNewDone clear before
 * posting messages 1 and 2 to RefreshHandler. The fields offset, limit, itemCount, minCommentCount
 * and lastRefreshNanos are shared between the loaders, the adapter and the sync callbacks, and
 * muid must be set in initData before any query that filters on it.
 */
package net.ixvilix.client.iwalker.benefic;

import app.database.WalkDatabaseHelper;
import android.app.Dialog;
import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;
import android.content.IntentFilter;
import android.database.Cursor;
import android.graphics.Color;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.support.v4.util.LruCache;
import android.text.Html;
import android.text.Spannable;
import android.text.SpannableStringBuilder;
import android.text.TextPaint;
import android.text.TextUtils;
import android.text.method.LinkMovementMethod;
import android.text.style.AbsoluteSizeSpan;
import android.text.style.ClickableSpan;
import android.text.style.URLSpan;
import android.view.KeyEvent;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.EditText;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.ListView;
import android.widget.TextView;

import java.text.SimpleDateFormat;
import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;
import java.util.Timer;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

import app.database.SqlDatabase;
import app.device.model.DeviceInfo;
import app.device.model.TrackInfo;
import app.device.model.UserProfile;
import app.device.model.ServerEndpoint;
import app.task.DeleteCommentTask;
import app.task.NlqCommentSyncTask;
import app.task.NlqSendTask;
import app.task.NlqSyncTask;
import net.ixvilix.client.iwalker.ImoreApp;
import net.ixvilix.client.iwalker.R;
import net.ixvilix.client.iwalker.common.ActivityImoreNotHome;
import net.ixvilix.client.iwalker.util.DateUtil;
import net.ixvilix.client.iwalker.util.ExpressionPanel;
import net.ixvilix.client.iwalker.util.ImageUtils;
import net.ixvilix.client.iwalker.util.NetworkUtils;
import net.ixvilix.client.iwalker.util.PrefUtil;
import net.ixvilix.client.iwalker.util.ResourceUtil;
import net.ixvilix.client.iwalker.util.SpanUtil;
import net.ixvilix.client.iwalker.util.SportDbUtils;
import net.ixvilix.client.iwalker.util.UiUtils;
import net.ixvilix.client.iwalker.util.UniqueIdGenerator;
import net.ixvilix.client.iwalker.widget.CachedImageView;
import net.ixvilix.client.iwalker.widget.ImgGridView;
import net.ixvilix.client.iwalker.widget.PullDownView;

/**
 * Acts as the PullDownView listener, so onRefresh and onLoadMore below are driven by the list's
 * pull gestures.
 */
public class ActivityShuaiKe extends ActivityImoreNotHome implements
		PullDownView.OnPullDownListener
{
	ListView listView;
	FeedAdapter feedAdapter;
	/**
	 * Mirrors the Boolean kept in a row's sk_quanwen_button tag; getView reads it to decide
	 * whether a recycled row can be reused.
	 */
	private boolean fullTextShown = false;
	PullDownView pullDownView;

	/**
	 * Within this class offset stays 0 and limit grows by pageStep on each onLoadMore, so every
	 * reload re-reads the feed from the newest post; for example after two load-mores loadFeedList
	 * asks for rows 0 to 29.
	 */
	int offset = 0;
	int limit = 10;
	int pageStep = 10;
	int newCount = 0;
	int oldCount = 0;
	int itemCount = 0;
	int unreadCount = 0;
	int totalCount = 0;
	EditText commentInput;
	/**
	 * Set only through the LinkSpan reply path, which stores "1" in replyType before opening the
	 * reply bar.
	 */
	String replyUserName;
	String replyType;
	/**
	 * Smallest NLQ_COMMENT-style "no" value among the rows getView has bound, 0 meaning none yet;
	 * onLoadMore passes it to the "old" sync as the paging point.
	 */
	int minCommentCount = 0;
	/**
	 * Current user id, filled in initData and used as the MUID filter in most queries; it stays ""
	 * until then.
	 */
	private String muid = "";
	View headerView = null;
	/**
	 * Formats post times as month-day hour:minute with no year, for the sk_time label.
	 */
	private SimpleDateFormat dateFormat = new SimpleDateFormat("MM-dd HH:mm");
	/**
	 * LruCache's default sizeOf counts each entry as 1, so 2048 * 256 caps the cache at 524,288
	 * HTML-to-span entries rather than bytes.
	 */
	private LruCache htmlCache = new LruCache(2048 * 256);
	ExpressionPanel htmlHelper = new ExpressionPanel();
	private RefreshReceiver refreshReceiver;
	/**
	 * System.nanoTime() of the last full reload; getView reuses a recycled row only when the row
	 * was bound after this moment.
	 */
	private long lastRefreshNanos;
	/**
	 * Single-image bounds, computed lazily as 200dp in pixels by scaleImage and kept for later
	 * rows.
	 */
	private int thumbHeight;
	private int thumbWidth;

	@Override
	protected void initData(Bundle savedInstanceState) {
		feedAdapter = new FeedAdapter();
		setContentView(R.layout.shuaike);
		setupTitle();
		setupTopButtons();
		// Must precede every query below that binds this.muid; with the initial "" those queries
		// would match no rows.
		this.muid = ImoreApp.getUid(this);
		if (NetworkUtils.isConnected(this)) {
			// Pushes comments saved while offline (up_status 0) as soon as the screen opens with a
			// connection.
			this.syncPendingComments();
		}
		pullDownView = (PullDownView) findViewById(R.id.pull_down_view);
		pullDownView.bindViews(this, findViewById(R.id.nlq_chat_comment_pl),
				findViewById(R.id.nlq_chat_comment_hf),
				findViewById(R.id.et_sendmessage_hf),
				findViewById(R.id.et_sendmessage_pl),
				findViewById(R.id.chat_lin_icon_pl),
				findViewById(R.id.chat_lin_icon_hf));
		listView = pullDownView.getListView();
		headerView = getLayoutInflater().inflate(R.layout.shuaikelist_header,
				null);
		// The header is added before setAdapter, so list positions from getFirstVisiblePosition
		// count it as position 0.
		listView.addHeaderView(headerView, null, false);
		listView.setDivider(null);
		listView.setCacheColorHint(0);
		// Reads views from headerView, so it has to come after the inflate above.
		refreshHeader();
		CachedImageView sk_usr_bg_img = (CachedImageView) headerView
				.findViewById(R.id.sk_usr_bg_img);
		// Background type "0" picks nlq_title_bg1, "2" picks nlq_title_bg2, and any other value
		// the default nlq_title_bg.
		if (ImoreApp.getInstance(this).getCurrentUser().getBackgroundType().equals("0")) {
			sk_usr_bg_img.setBackgroundResource(R.drawable.nlq_title_bg1);
		} else if (ImoreApp.getInstance(this).getCurrentUser().getBackgroundType().equals("2")) {
			sk_usr_bg_img.setBackgroundResource(R.drawable.nlq_title_bg2);
		} else {
			sk_usr_bg_img.setBackgroundResource(R.drawable.nlq_title_bg);
		}
		sk_usr_bg_img.setOnClickListener(new HeaderBackgroundClickListener(this));
		int cont = this.getContCount();
		int nqi = this.countNlqInfo();
		// A remote sync is requested when USR_STATUS reports a positive CONT or no post is stored
		// locally; otherwise the refresh indicator is simply finished.
		if (cont > 0 || nqi == 0) {
			requestNewData();
		} else {
			onLoadMoreDone();
		}

		// Local rows are shown at once; results of the sync started above are applied later
		// through RefreshHandler and the broadcast receiver.
		feedAdapter.setItems(loadFeedList());
		listView.setAdapter(feedAdapter);
		pullDownView.setHasMore(true, 0);
		commentInput = (EditText) findViewById(R.id.et_sendmessage_pl);
		commentInput.setOnClickListener(new ChatIconHideListener(this));
		findViewById(R.id.chat_icon_pl).setOnClickListener(
				new CommentIconClickListener(this));
		findViewById(R.id.btn_send_pl).setOnClickListener(
				new CommentSendClickListener(this));
		findViewById(R.id.new_msg_pl).setOnClickListener(
				new NewMessageClickListener(this));
		findViewById(R.id.sk_title_shouge).setOnClickListener(
				new TitleShougeClickListener(this));
		PrefUtil.putBoolean(this, "isover", false);
	}

	@Override
	public boolean onKeyDown(int keyCode, KeyEvent event) {
		boolean result = true;
		// Back with no key repeat starts the launcher's home activity instead of finishing, so
		// this activity stays alive in its task; other keys go to the superclass.
		if ((keyCode == KeyEvent.KEYCODE_BACK)
				&& (event.getRepeatCount() == 0)) {
			Intent i = new Intent(Intent.ACTION_MAIN);
			i.setFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
			i.addCategory(Intent.CATEGORY_HOME);
			startActivity(i);
			return true;
		} else {
			result = super.onKeyDown(keyCode, event);
		}
		return result;
	}

	/**
	 * Re-queries the feed with the current offset and limit and redraws; calls from an inactive
	 * activity are dropped.
	 */
	public void refreshTimeline() {
		if (!isActive()) {
			// Ignore all requests if the activity is not active
			return;
		}
		refreshHeader();
		feedAdapter.setItems(this.loadFeedList());
		feedAdapter.notifyDataSetChanged();
		// Stamping the refresh time invalidates every row bound earlier, so getView rebinds them
		// instead of returning the cached view.
		lastRefreshNanos = System.nanoTime();
	}

	public void reloadTimeline() {
		if (!isActive()) {
			// Ignore all requests if the activity is not active
			return;
		}
		// Update the header and get new notification
		refreshHeader();
		feedAdapter.setItems(this.loadFeedList());
		feedAdapter.notifyDataSetChanged();
		lastRefreshNanos = System.nanoTime();
	}

	@Override
	public void onWindowFocus(boolean hasFocus) {
		if (hasFocus) {
			refreshHeader();
			if (PrefUtil.getBoolean(this, "onwindows", false)) {
				reloadTimeline();
				PrefUtil.putBoolean(this, "onwindows", false);
			}
		}
	}

	/**
	 * Finds this user's comments still marked up_status 0 and starts one NlqCommentSyncTask per
	 * row with content, type, post id and comment id; errors are printed and the cursor and
	 * database are always closed.
	 */
	public void syncPendingComments() {
		SqlDatabase db = null;
		Cursor cursor = null;
		try {
			db = WalkDatabaseHelper.openWritable(this);
			cursor = db
					.query("select id, nlq_id, type,content from NLQ_COMMENT  where up_status=0 AND MUID = ?",
							new String[] { this.muid });

			while (cursor.moveToNext()) {
				String cont = cursor.getString(3);
				String type = cursor.getString(2);
				String nlqId = cursor.getString(1);
				String nlqCommentId = cursor.getString(0);
				// Interning makes equal post-comment-user keys the same String object, so threads
				// building the same key synchronize on one monitor.
				String lock = (nlqId + nlqCommentId + this.muid).intern();
				synchronized (lock) {

					new NlqCommentSyncTask(this).execute(new String[] { cont,
							type, nlqId, "", nlqCommentId, "", "" });

				}
			}
		} catch (Exception e) {
			e.printStackTrace();
		} finally {
			if (cursor != null) {
				try {
					cursor.close();
				} catch (Throwable t) {
				}
			}
			if (db != null) {
				try {
					db.close();
				} catch (Throwable t) {
				}
			}
		}
	}

	/**
	 * Refresh header texts and notification
	 */
	public void refreshHeader() {
		TextView sk_title_name = (TextView) headerView
				.findViewById(R.id.sk_title_name);
		CachedImageView sk_title_logo;
		LinearLayout new_layout_linlayout = (LinearLayout) findViewById(R.id.new_msg_pl);
		TextView newmsgtxt = (TextView) findViewById(R.id.new_msg_count);
		// Counts NLQ_COMMENT rows with show = '0'; the banner text is R.string.ny, the count, then
		// R.string.txxx, and the banner is hidden at zero.
		int commentNum = this.countUnreadComments();
		// If new notifications received
		if (commentNum > 0) {
			new_layout_linlayout.setVisibility(View.VISIBLE);
			String msg_txt = ResourceUtil.getString(this, R.string.ny)
					+ commentNum
					+ ResourceUtil.getString(this, R.string.txxx);
			newmsgtxt.setText(msg_txt);
		} else { // If no new notification
			new_layout_linlayout.setVisibility(View.GONE);
		}
		sk_title_logo = (CachedImageView) findViewById(R.id.sk_title_logo);
		CachedImageView sk_usr_bg_img = (CachedImageView) findViewById(R.id.sk_usr_bg_img);
		// A new listener is attached on each header refresh, replacing the previous one.
		sk_title_logo.setOnClickListener(new TitleLogoClickListener(this));
		SqlDatabase db = null;
		Cursor cursor = null;
		try {
			String uid = ImoreApp.getUid(this);
			db = WalkDatabaseHelper.openWritable(this);
			cursor = db.query(
					"select name,url,nlq_bg from USR_INFO where uid = ?",
					new String[] { uid });
			// Only the first USR_INFO row for the uid is used; an empty avatar or background URL
			// leaves the current image unchanged.
			if (cursor.moveToNext()) {
				sk_title_name.setText(cursor.getString(0));
				if (!"".equals(cursor.getString(1))) {
					sk_title_logo.setImageUrl(cursor.getString(1));
				}
				if (!"".equals(cursor.getString(2))) {
					sk_usr_bg_img.setImageUrl(cursor.getString(2));
				}
			}
			// The sk_title_shouge marker follows hasUnreadMessages, the same check onResumed
			// makes.
			if (this.hasUnreadMessages()) {
				findViewById(R.id.sk_title_shouge).setVisibility(
						View.VISIBLE);
			} else {
				findViewById(R.id.sk_title_shouge).setVisibility(
						View.GONE);
			}
		} catch (Throwable e) {
			e.printStackTrace();
		} finally {
			if (cursor != null) {
				try {
					cursor.close();
				} catch (Throwable t) {
				}
			}
			if (db != null) {
				try {
					db.close();
				} catch (Throwable t) {
				}
			}
		}
	}

	@Override
	protected void onResumed() {
		// Updates the sk_title_shouge marker before reloading, as refreshHeader does inside the
		// reload.
		if (this.hasUnreadMessages()) {
			findViewById(R.id.sk_title_shouge).setVisibility(
					View.VISIBLE);
		} else {
			findViewById(R.id.sk_title_shouge).setVisibility(
					View.GONE);
		}
		reloadTimeline();
	}

	private void setupTitle() {
		TextView txt = (TextView) findViewById(R.id.commonTitle);
		txt.setText(R.string.main_bottom_nlq);
	}

	private void setupTopButtons() {
		findViewById(R.id.faxiaoxi).setOnClickListener(
				new SendPostClickListener(this));
		findViewById(R.id.hadback_id).setVisibility(View.GONE);
	}

	/**
	 * Reads a post's images for the current user; each DeviceInfo stores post id in title, file
	 * name in url, width in pages, height in version and the "no" column in size.
	 */
	public List loadImages(String nlqId) {

		List images = new ArrayList();
		SqlDatabase db = null;
		Cursor curTags = null;
		try {
			db = WalkDatabaseHelper.openReadable(this);
			curTags = db.query(
					"select imgname,w,h,no,nlq_id from nlq_imgs"
							+ " where nlq_id=?" + " and muid=?", new String[] {
							nlqId, ImoreApp.getUid(this) });

			while (curTags.moveToNext()) {
				DeviceInfo tag = new DeviceInfo();
				tag.setTitle(curTags.getString(4));
				tag.setUrl(curTags.getString(0));
				tag.setPages(curTags.getInt(1));
				tag.setVersion(curTags.getInt(2));
				tag.setSize(curTags.getInt(3));
				images.add(tag);
			}

		} catch (Exception e) {
			e.printStackTrace();
		} finally {
			if (curTags != null) {
				try {
					curTags.close();
				} catch (Throwable t) {
				}
			}
			if (db != null) {
				try {
					db.close();
				} catch (Throwable t) {
					t.printStackTrace();
				}
			}
		}

		return images;

	}

	/**
	 * Builds one UserProfile per post, newest first, using its fields as carriers: name = post id,
	 * avatarUrl = content, age = 0 for long text, nickname = formatted time, phone = author name,
	 * email = author avatar, city = author id, street = up_status, zipCode = no, tags = images,
	 * groups = type-2 rows, photos = comments, country = comment HTML.
	 */
	final List loadFeedList() {
		Cursor cursor = null;
		Cursor commentsCursor = null;
		Cursor commentsCursorLike = null;
		Cursor photoCursor = null;
		SqlDatabase db = null;
		List feedList = new ArrayList();
		try {
			db = WalkDatabaseHelper.openReadable(this);
			// Only posts with DEL_STATUS '0' and temp 'normal' are listed; "limit ?,?" is SQLite's
			// offset,count form, so offset 0 and limit 20 return the 20 newest posts.
			String sql = "select NI.id,NI.content,NI.sub_time,NI.img_name,"
					+ "(select UI.name from USR_INFO UI where UI.UID = NI.USR_ID) AS UNAME,"
					+ "(SELECT UI.URL FROM USR_INFO UI WHERE UI.UID = NI.USR_ID) AS UIMG,"
					+ "USR_ID,up_status,ni.img_w,ni.img_h,ni.no from NLQ_INFO NI WHERE NI.DEL_STATUS = '0' and temp='normal' "
					+ "AND NI.MUID = ? ORDER by NI.sub_time DESC limit ?,?";
			cursor = db.query(sql, new String[] { this.muid, offset + "",
					limit + "" });
			while (cursor.moveToNext()) {
				UserProfile usr = new UserProfile();
				List photos = new ArrayList();
				List groupss = new ArrayList();
				usr.setName(cursor.getString(0));
				usr.setAvatarUrl(cursor.getString(1));
				// Content over 70 characters gets age 0, which getView turns into truncated text
				// plus the full-text button.
				if (cursor.getString(1).length() > 70) {
					usr.setAge(0);
				} else {
					usr.setAge(1);
				}
				usr.setNickname(dateFormat.format(DateUtil.parseDate(cursor
						.getString(2))));
				usr.setPhone(cursor.getString(4));
				usr.setEmail(cursor.getString(5));
				usr.setCity(cursor.getString(6));
				usr.setStreet(cursor.getString(7));
				// The "no" column travels as a string and is parsed back with Integer.parseInt in
				// getView to track minCommentCount.
				usr.setZipCode(cursor.getInt(10) + "");
				// One image query per post; the rows become the tags list, whose size chooses
				// between single image and grid in getView.
				photoCursor = db
						.query("select imgname,w,h,no,nlq_id from nlq_imgs"
								+ " where nlq_id=?" + " and muid=?",
								new String[] { cursor.getString(0),
										ImoreApp.getUid(this) });
				List lt = new ArrayList();
				while (photoCursor.moveToNext()) {
					DeviceInfo tag = new DeviceInfo();
					tag.setTitle(photoCursor.getString(4));
					tag.setUrl(photoCursor.getString(0));
					tag.setPages(photoCursor.getInt(1));
					tag.setVersion(photoCursor.getInt(2));
					tag.setSize(photoCursor.getInt(3));
					lt.add(tag);
				}
				usr.setTags(lt);
				// Closed here because the next post reassigns photoCursor; the finally block
				// covers an exception thrown mid-loop.
				photoCursor.close();
				commentsCursor = db
						.query("select NC.id,NC.usr_id,NC.TO_USR_ID,NC.CONTENT,NC.NO,"
								+ "(select UI.name from USR_INFO UI where UI.UID = NC.usr_id) AS UNAME,"
								+ "(select UI.name from USR_INFO UI where UI.UID = NC.TO_USR_ID) AS BEIPINGNAME,"
								+ "NC.NLQ_ID from NLQ_COMMENT NC "
								+ "where NC.NLQ_ID = ? and NC.type != ? AND NC.DEL_STATUS = '0'  AND NC.MUID = ? "
								+ "order by NC.NO asc", new String[] {
								cursor.getString(0), "2", muid });
				String id = "";

				// An unsynced post (up_status "0") whose post-id preference is true gets an "err:"
				// link first; LinkSpan paints it red and resends the post on tap.
				if ("0".equals(cursor.getString(7))) {

					if (PrefUtil.getBoolean(this, cursor.getString(0), false)) {
						id += "<a style=\"text-decoration:none;font-size:19pt;\" href='err:"
								+ cursor.getString(0)
								+ "'>"
								+ ResourceUtil
										.getString(this, R.string.cf)
								+ "</a>";
					}

				}

				boolean hasLikes = false;
				commentsCursorLike = db
						.query("select nc.id,(select u.name from USR_INFO u where "
								+ "u.uid = nc.usr_id) as name,nc.usr_id from NLQ_COMMENT nc where nc.type = ? "
								+ "and nc.nlq_id = ? AND NC.MUID = ?",
								new String[] { "2", cursor.getString(0), muid });

				while (commentsCursorLike.moveToNext()) {
					hasLikes = true;
					// The heart prefix goes only before the first type-2 row, and every entry but
					// the last keeps a comma inside its link; rows A and B give "♡：A,B" with two
					// links.
					if (commentsCursorLike.isFirst()) {
						id = id + "\u2661" + "：";
					}

					id += "<a style=\"text-decoration:none;font-size:19pt;\" href='"
							+ commentsCursorLike.getString(2)
							+ "'>"
							+ TextUtils.htmlEncode(commentsCursorLike
									.getString(1));

					if (commentsCursorLike.isLast()) {
						id += "</a>";
					} else {
						id += ",</a>";
					}

					// The endpoint objects hold comment id, user name and user id; getView uses
					// only the list's size to decide whether the comment area shows.
					ServerEndpoint zan = new ServerEndpoint();
					zan.setHost(commentsCursorLike.getString(0));
					zan.setPath(commentsCursorLike.getString(1));
					zan.setPort(commentsCursorLike.getString(2));
					groupss.add(zan);

				}
				if (commentsCursorLike != null) {
					try {
						commentsCursorLike.close();
					} catch (Throwable t) {
					}
				}
				while (commentsCursor.moveToNext()) {
					TrackInfo ping = new TrackInfo();
					ping.setArtist(commentsCursor.getString(1));
					ping.setDuration(commentsCursor.getString(2));
					// Non-null content is stored with a leading ":" and null content as "".
					ping.setYear(commentsCursor.getString(3) != null ? ":"
							+ commentsCursor.getString(3) : "");
					ping.setComment(commentsCursor.getString(6));
					ping.setGenre(commentsCursor.getString(5));
					ping.setAlbum(commentsCursor.getString(0));
					ping.setTitle(commentsCursor.getString(7));
					// A line break separates the type-2 line from the first comment, and only when
					// there was a type-2 line.
					if (hasLikes == true && commentsCursor.isFirst()) {
						id += "<br>";
					}

					// A non-empty TO_USR_ID renders "name R.string.hf target：content"; only an
					// empty string selects the plain "name：content" form, so a null TO_USR_ID also
					// goes through the reply form.
					if (!"".equals(commentsCursor.getString(2))) {

						id += "<a style=\"text-decoration:none;font-size:19pt;\" href='"
								+ commentsCursor.getString(1)
								+ "'>"
								+ TextUtils.htmlEncode(commentsCursor
										.getString(5))
								+ "</a>"
								+ ResourceUtil
										.getString(this, R.string.hf)
								+ "<nobr><a style=\"text-decoration:none;font-size:19pt;\" href='"
								+ commentsCursor.getString(2)
								+ "'>"
								+ TextUtils.htmlEncode(commentsCursor
										.getString(6)) + "</a></nobr>：";

						// The content link's href is "ping:" plus the comment id, which
						// LinkSpan.onClick strips to look the comment up.
						id += "<a style=\"text-decoration:none;font-size:19pt;\" href='ping:"
								+ commentsCursor.getString(0) + "'>";
						// Content longer than 28 characters starts on its own line inside the
						// link.
						if (commentsCursor.getString(3) != null && commentsCursor.getString(3).length() > 28) {
							id = id + "<br>";
						}

						id += TextUtils.htmlEncode(commentsCursor
								.getString(3) != null ? commentsCursor.getString(3) : "")
								+ "</a>";
					} else {
						id += "<nobr><a style=\"text-decoration:none;font-size:19pt;\" href='"
								+ commentsCursor.getString(1)
								+ "'>"
								+ TextUtils.htmlEncode(commentsCursor
										.getString(5)) + "</a>：</nobr>";
						id += "<a style=\"text-decoration:none;font-size:19pt;\" href='ping:"
								+ commentsCursor.getString(0) + "'>";
						if (commentsCursor.getString(3) != null && commentsCursor.getString(3).length() > 28) {
							id = id + "<br>";
						}

						id += TextUtils.htmlEncode(commentsCursor
								.getString(3) != null ? commentsCursor.getString(3) : "")
								+ "</a>";
					}
					// Comments are joined with line breaks, with none after the last one.
					if (!commentsCursor.isLast()) {
						id += "<br>";
					}
					photos.add(ping);
				}
				// The assembled HTML is what bindHtml parses and caches for the row.
				usr.setCountry(id);
				if (commentsCursor != null) {
					try {
						commentsCursor.close();
					} catch (Throwable t) {
					}
				}
				usr.setGroups(groupss);
				usr.setPhotos(photos);
				feedList.add(usr);
			}
		} catch (Exception e) {
			e.printStackTrace();
		} finally {
			if (cursor != null) {
				try {
					cursor.close();
				} catch (Throwable t) {
				}
			}
			if (photoCursor != null) {
				try {
					photoCursor.close();
				} catch (Throwable t) {
				}
			}
			if (commentsCursor != null) {
				try {
					commentsCursor.close();
				} catch (Throwable t) {
				}
			}
			if (commentsCursorLike != null) {
				try {
					commentsCursorLike.close();
				} catch (Throwable t) {
				}
			}
			if (db != null) {
				try {
					db.close();
				} catch (Throwable t) {
				}
			}

		}
		// Used by hasMoreData to compare against the number of stored posts.
		itemCount = feedList.size();
		return feedList;
	}

	/**
	 * Builds the same type-2 and comment HTML as loadFeedList for one post without needing an
	 * activity; showCommentTable uses it, and it returns "" when a query fails.
	 */
	public static String buildCommentHtml(String nlqId, Context context) {
		String albumTitle = "";

		Cursor curComments = null;
		Cursor curCommentsLike = null;
		Cursor infoCursor = null;
		SqlDatabase db = null;
		String muid = ImoreApp.getUid(context);
		try {
			db = WalkDatabaseHelper.openReadable(context);

			infoCursor = db.query("select id,up_status from nlq_info where id=? and muid=?",
					new String[] { nlqId, muid });
			curComments = db
					.query("select NC.id,NC.usr_id,NC.TO_USR_ID,NC.CONTENT,NC.NO,"
							+ "(select UI.name from USR_INFO UI where UI.UID = NC.usr_id) AS UNAME,"
							+ "(select UI.name from USR_INFO UI where UI.UID = NC.TO_USR_ID) AS BEIPINGNAME,"
							+ "NC.NLQ_ID,(select up_status from nlq_info where id=NC.nlq_id)as upstatus from NLQ_COMMENT NC "
							+ "where NC.NLQ_ID = ? and NC.type != ? AND NC.DEL_STATUS = '0'  AND NC.MUID = ? "
							+ "order by NC.NO asc", new String[] { nlqId, "2",
							muid });

			String id = "";

			// The "err:" link needs an existing row, up_status "0" and a true post-id preference,
			// and here it is followed by a line break and spaces.
			if (infoCursor.moveToNext()
					&& "0".equals(infoCursor.getString(1))
					&& PrefUtil.getBoolean(context, infoCursor.getString(0), false)) {
				id += "<a style=\"text-decoration:none;font-size:19pt;\" href='err:"
						+ infoCursor.getString(0)
						+ "'>"
						+ ResourceUtil
								.getString(context, R.string.cf)
						+ "</a><br>                     ";
			}

			// The info cursor is closed early once its one row is read; the finally block checks
			// it again.
			if (infoCursor != null) {
				infoCursor.close();
			}
			curCommentsLike = db
					.query("select nc.id,(select u.name from USR_INFO u where "
							+ "u.uid = nc.usr_id) as name,nc.usr_id from NLQ_COMMENT nc where nc.type = ? "
							+ "and nc.nlq_id = ? AND NC.MUID = ?", new String[] {
							"2", nlqId, muid });

			boolean hasLikes = false;
			while (curCommentsLike.moveToNext()) {
				hasLikes = true;
				if (curCommentsLike.isFirst()) {
					id = id + "\u2661" + "：";
				}

				id += "<a style=\"text-decoration:none;font-size:19pt;\" href='"
						+ curCommentsLike.getString(2) + "'>"
						+ TextUtils.htmlEncode(curCommentsLike.getString(1));

				if (curCommentsLike.isLast()) {
					id += "</a>";
				} else {
					id += ",</a>";
				}
				ServerEndpoint zan = new ServerEndpoint();
				zan.setHost(curCommentsLike.getString(0));
				zan.setPath(curCommentsLike.getString(1));
				zan.setPort(curCommentsLike.getString(2));
			}

			// The likes cursor is closed before the comments are read
			if (curCommentsLike != null) {
				curCommentsLike.close();
			}
			// Unlike loadFeedList, these links carry no <nobr> wrapping.
			while (curComments.moveToNext()) {
				if (hasLikes == true && curComments.isFirst()) {
					id += "<br>";
				}
				TrackInfo comment = new TrackInfo();
				comment.setArtist(curComments.getString(1));
				comment.setDuration(curComments.getString(2));
				comment.setYear(curComments.getString(3) != null ? ":"
						+ curComments.getString(3) : "");
				comment.setComment(curComments.getString(6));
				comment.setGenre(curComments.getString(5));
				comment.setAlbum(curComments.getString(0));
				comment.setTitle(curComments.getString(7));

				if (!"".equals(curComments.getString(2))) {

					id += "<a style=\"text-decoration:none;font-size:19pt;\" href='"
							+ curComments.getString(1) + "'>"
							+ TextUtils.htmlEncode(curComments.getString(5))
							+ "</a>" + ResourceUtil.getString(context, R.string.hf)
							+ "<a style=\"text-decoration:none;font-size:19pt;\" href='"
							+ curComments.getString(2) + "'>"
							+ TextUtils.htmlEncode(curComments.getString(6))
							+ "</a>：";

					id += "<a style=\"text-decoration:none;font-size:19pt;\" href='ping:"
							+ curComments.getString(0) + "'>";
					if (curComments.getString(3) != null && curComments.getString(3).length() > 28) {
						id = id + "<br>";
					}

					id += TextUtils.htmlEncode(curComments.getString(3) != null ? curComments.getString(3) : "")
							+ "</a>";
				} else {
					id += "<a style=\"text-decoration:none;font-size:19pt;\" href='"
							+ curComments.getString(1)
							+ "'>"
							+ TextUtils.htmlEncode(curComments.getString(5))
							+ "</a>：";
					id += "<a style=\"text-decoration:none;font-size:19pt;\" href='ping:"
							+ curComments.getString(0) + "'>";
					if (curComments.getString(3) != null && curComments.getString(3).length() > 28) {
						id = id + "<br>";
					}

					id += TextUtils.htmlEncode(curComments.getString(3) != null ? curComments.getString(3) : "")
							+ "</a>";
				}
				if (!curComments.isLast()) {
					id += "<br>";
				}

			}
			albumTitle = id;
		} catch (Exception e) {
			e.printStackTrace();
		} finally {
			if (infoCursor != null) {
				try {
					infoCursor.close();
				} catch (Throwable t) {
				}
			}
			if (curComments != null) {
				try {
					curComments.close();
				} catch (Throwable t) {
				}
			}
			if (curCommentsLike != null) {
				try {
					curCommentsLike.close();
				} catch (Throwable t) {
				}
			}

			if (db != null) {
				try {
					db.close();
				} catch (Throwable t) {
				}
			}
		}
		return albumTitle;
	}

	/**
	 * Offline requests finish the refresh at once; online ones set "newtimeout" and arm a
	 * 20-second timeout before the "new" sync starts.
	 */
	private void requestNewData() {
		if (NetworkUtils.isConnected(this)) {
			PrefUtil.putBoolean(this, "newtimeout", true);
			scheduleTimeout(1);
			new NlqSyncTask(this).execute(new String[] { "new", null, null });
		} else {
			onLoadMoreDone();
		}
	}

	/**
	 * Counts the post's non-deleted comments other than type "2"; any query error returns the
	 * current value, 0, while finally still closes the cursor and database.
	 */
	public int countComments(String id) {
		SqlDatabase db = null;
		Cursor cursor = null;
		int commNum = 0;
		try {
			db = WalkDatabaseHelper.openReadable(this);
			cursor = db
					.query("select count(NC.id) from NLQ_COMMENT NC "
							+ " where NC.NLQ_ID = ? and NC.type != ? AND NC.DEL_STATUS = '0'  AND NC.MUID = ?",
							new String[] { id, "2", this.muid });
			while (cursor.moveToNext()) {
				commNum = cursor.getInt(0);
				break;
			}
		} catch (Exception e) {
			return commNum;
		} finally {
			if (cursor != null) {
				cursor.close();
			}
			if (db != null) {
				db.close();
			}
		}
		return commNum;
	}

	/**
	 * Rebuilds one post's comment HTML like loadFeedList but without <nobr>; if several NLQ_INFO
	 * rows share the id, the last row's HTML is returned, and "" when none match or a query fails.
	 */
	public String buildCommentsHtml(String nlqId) {
		String albumTitle = "";
		String id = "";
		SqlDatabase db = null;
		Cursor curComments = null;
		Cursor curews = null;
		Cursor curCommentsLike = null;
		try {
			db = WalkDatabaseHelper.openReadable(this);
			curews = db
					.query("select NI.id,NI.content,NI.sub_time,NI.img_name,"
							+ "(select UI.name from USR_INFO UI where UI.UID = NI.USR_ID) AS UNAME,"
							+ "(SELECT UI.URL FROM USR_INFO UI WHERE UI.UID = NI.USR_ID) AS UIMG,"
							+ "USR_ID,up_status,ni.img_w,ni.img_h from NLQ_INFO NI "
							+ "WHERE NI.DEL_STATUS = '0' AND NI.MUID = ? and id = ?",
							new String[] { this.muid, nlqId });

			while (curews.moveToNext()) {
				// Reset per post row, so earlier rows never leak into the returned HTML.
				id = "";
				curComments = db
						.query("select NC.id,NC.usr_id,NC.TO_USR_ID,NC.CONTENT,NC.NO,"
								+ "(select UI.name from USR_INFO UI where UI.UID = NC.usr_id) AS UNAME,"
								+ "(select UI.name from USR_INFO UI where UI.UID = NC.TO_USR_ID) AS BEIPINGNAME,"
								+ "NC.NLQ_ID from NLQ_COMMENT NC "
								+ "where NC.NLQ_ID = ? and NC.type != ? AND NC.DEL_STATUS = '0'  AND NC.MUID = ? "
								+ "order by NC.NO asc", new String[] {
								curews.getString(0), "2", this.muid });

				if ("0".equals(curews.getString(7))) {
					if (PrefUtil.getBoolean(this, curews.getString(0), false)) {
						id += "<a style=\"text-decoration:none;font-size:19pt;\" href='err:"
								+ curews.getString(0)
								+ "'>"
								+ ResourceUtil
										.getString(this, R.string.cf) + "</a>";
					}

				}

				boolean hasLikes = false;
				curCommentsLike = db
						.query("select nc.id,(select u.name from USR_INFO u where "
								+ "u.uid = nc.usr_id) as name,nc.usr_id from NLQ_COMMENT nc where nc.type = ? "
								+ "and nc.nlq_id = ? AND NC.MUID = ?",
								new String[] { "2", curews.getString(0), muid });

				while (curCommentsLike.moveToNext()) {
					hasLikes = true;
					if (curCommentsLike.isFirst()) {
						id = id + "\u2661" + "：";
					}

					id += "<a style=\"text-decoration:none;font-size:19pt;\" href='"
							+ curCommentsLike.getString(2)
							+ "'>"
							+ TextUtils.htmlEncode(curCommentsLike
									.getString(1));

					if (curCommentsLike.isLast()) {
						id += "</a>";
					} else {
						id += ",</a>";
					}

				}
				if (curCommentsLike != null) {
					try {
						curCommentsLike.close();
					} catch (Throwable t) {
					}
				}
				while (curComments.moveToNext()) {
					if (hasLikes == true && curComments.isFirst()) {
						id += "<br>";
					}

					if (!"".equals(curComments.getString(2))) {

						id += "<a style=\"text-decoration:none;font-size:19pt;\" href='"
								+ curComments.getString(1)
								+ "'>"
								+ TextUtils.htmlEncode(curComments
										.getString(5))
								+ "</a>"
								+ ResourceUtil.getString(this,
										R.string.hf)
								+ "<a style=\"text-decoration:none;font-size:19pt;\" href='"
								+ curComments.getString(2) + "'>"
								+ TextUtils.htmlEncode(curComments
										.getString(6)) + "</a>：";

						id += "<a style=\"text-decoration:none;font-size:19pt;\" href='ping:"
								+ curComments.getString(0) + "'>";
						if (curComments.getString(3) != null && curComments.getString(3).length() > 28) {
							id = id + "<br>";
						}

						id += TextUtils.htmlEncode(curComments
								.getString(3) != null ? curComments.getString(3) : "") + "</a>";
					} else {
						id += "<a style=\"text-decoration:none;font-size:19pt;\" href='"
								+ curComments.getString(1)
								+ "'>"
								+ TextUtils.htmlEncode(curComments
										.getString(5)) + "</a>：";
						id += "<a style=\"text-decoration:none;font-size:19pt;\" href='ping:"
								+ curComments.getString(0) + "'>";
						if (curComments.getString(3) != null && curComments.getString(3).length() > 28) {
							id = id + "<br>";
						}

						id += TextUtils.htmlEncode(curComments
								.getString(3) != null ? curComments.getString(3) : "") + "</a>";
					}
					if (!curComments.isLast()) {
						id += "<br>";
					}
				}
				if (curComments != null) {
					try {
						curComments.close();
					} catch (Throwable t) {
					}
				}
				albumTitle = id;
			}
		} catch (Exception e) {
			e.printStackTrace();
		} finally {
			if (curews != null) {
				try {
					curews.close();
				} catch (Throwable t) {
				}
			}
			if (curComments != null) {
				try {
					curComments.close();
				} catch (Throwable t) {
				}
			}
			if (curCommentsLike != null) {
				try {
					curCommentsLike.close();
				} catch (Throwable t) {
				}
			}
			if (db != null) {
				try {
					db.close();
				} catch (Throwable t) {
				}
			}

		}
		return albumTitle;
	}

	/**
	 * Returns false when any nlq_info row with this id is still up_status '0', and true when none
	 * is, when the id is unknown or when the query fails.
	 */
	final boolean isSynced(String nlqId) {

		boolean updated = true;
		SqlDatabase db = null;
		Cursor cursor = null;
		try {
			db = WalkDatabaseHelper.openWritable(this);
			cursor = db.query("select * from nlq_info where id = ?"
					+ " and up_status=?", new String[] { nlqId, "0" });

			while (cursor.moveToNext()) {
				updated = false;
				break;
			}
		} catch (Exception e) {
			e.printStackTrace();
		} finally {
			if (cursor != null) {
				try {
					cursor.close();
				} catch (Throwable t) {
				}
			}

			if (db != null) {
				try {
					db.close();
				} catch (Throwable t) {
				}
			}

		}

		return updated;
	}

	@Override
	public void onRefresh() {
		if (NetworkUtils.isConnected(this)) {
			PrefUtil.putBoolean(this, "newtimeout", true);
			scheduleTimeout(1);
			new NlqSyncTask(this).execute(new String[] { "new", null, null });
		} else {
			onLoadMoreDone();
		}
	}

	/**
	 * Each call makes its own Timer, whose background thread runs the TimeoutTask once after
	 * 20,000 ms, 20 seconds; mode 1 goes with "new" syncs and 2 with "old" ones.
	 */
	private void scheduleTimeout(int mode) {
		TimeoutTask timeoutTask = new TimeoutTask(this, mode);
		new Timer().schedule(timeoutTask, 20000);
	}

	public void showReplyDialog(String nlqId, String pid, int type) {
		createReplyDialog(nlqId, pid, type);
	}

	/**
	 * Ends a load-more: clears "oldtimeout" and posts message 2 with a timestamped string to the
	 * handler.
	 */
	public void onLoadNewDone() {
		PrefUtil.putBoolean(this, "oldtimeout", false);
		Message msg = handler.obtainMessage(2);
		msg.obj = "After more " + System.currentTimeMillis();
		msg.sendToTarget();
	}

	/**
	 * Ends a refresh: clears "newtimeout" and posts message 1 with a timestamped string to the
	 * handler.
	 */
	public void onLoadMoreDone() {
		PrefUtil.putBoolean(this, "newtimeout", false);
		Message msg = handler.obtainMessage(1);
		msg.obj = "After refresh " + System.currentTimeMillis();
		msg.sendToTarget();
	}

	public boolean hasMoreData() {
		// Counts every stored post, including deleted and non-normal ones; with 25 stored and 20
		// loaded it returns true.
		int allCount = countAllNlq();
		if (allCount > itemCount) {
			return true;
		} else {
			return false;
		}
	}

	@Override
	public void onLoadMore() {
		// Load more data
		limit += pageStep;
		if (NetworkUtils.isConnected(this)) {
			// Enough local rows to fill the larger page means no network call; the load-more just
			// finishes.
			if (countAllNlq() < limit) {
				PrefUtil.putBoolean(this, "oldtimeout", true);
				scheduleTimeout(2);
				NlqSyncTask syncTask = new NlqSyncTask(this);
				System.out.println("[" + minCommentCount + "]=======SumData()"
						+ countAllNlq() + "==endnlq=" + limit);
				// The "old" sync receives minCommentCount, the smallest "no" bound so far, as its
				// paging point.
				syncTask.execute(new String[] { "old",
						String.valueOf(minCommentCount), null });
			} else {
				onLoadNewDone();
			}
		} else {
			onLoadNewDone();
		}
	}

	/**
	 * Receives what 1 and 2 from onLoadMoreDone and onLoadNewDone.
	 */
	Handler handler = new RefreshHandler(this);

	/**
	 * Filled by LinkSpan.onClick from loadCommentInfo with keys SkPlId, SkId, SkPlUsrId,
	 * SkPlContext and SkPlUsrName.
	 */
	Map replyInfo = null;

	public JSONObject jsonData = null;

	/**
	 * True unless a type-2 NLQ_COMMENT row exists for this post and user; a failed query also
	 * yields true.
	 */
	boolean isNotLikedBy(String nlqId, String userId) {
		SqlDatabase db = null;
		Cursor cursor = null;
		boolean notLiked = true;
		try {
			db = WalkDatabaseHelper.openWritable(this);
			cursor = db.query("select id from NLQ_COMMENT where NLQ_ID = ? "
					+ "and usr_id = ? and TYPE = ?", new String[] { nlqId,
					userId, "2" });
			while (cursor.moveToNext()) {
				notLiked = false;
				break;
			}
		} catch (Exception e) {
			e.printStackTrace();
		} finally {
			if (cursor != null) {
				try {
					cursor.close();
				} catch (Throwable t) {
				}
			}
			if (db != null) {
				try {
					db.close();
				} catch (Throwable t) {
				}
			}
		}

		return notLiked;
	}

	/**
	 * Counts all NLQ_INFO rows for the user regardless of DEL_STATUS or temp.
	 */
	private int countAllNlq() {
		SqlDatabase db = null;
		Cursor cursor = null;
		int total = 0;
		try {
			db = WalkDatabaseHelper.openReadable(this);
			cursor = db
					.query("select count(id) as cou from NLQ_INFO where muid = ?",
							new String[] { ImoreApp.getUid(this) });
			if (cursor.moveToNext()) {
				total = cursor.getInt(0);
			}
		} catch (Exception e) {
			e.printStackTrace();
		} finally {
			if (cursor != null) {
				try {
					cursor.close();
				} catch (Throwable t) {
				}
			}
			if (db != null) {
				try {
					db.close();
				} catch (Throwable t) {
				}
			}
		}
		return total;
	}

	/**
	 * Binds UserProfile feed items to shuaikelist_body rows; setItems only swaps the list
	 * reference, so callers must notify the adapter to redraw.
	 */
	class FeedAdapter extends BaseAdapter {
		final ActivityShuaiKe activity = ActivityShuaiKe.this;
		private List feedItems = new ArrayList();
		String lastText = "";
		boolean expanded = false;

		@Override
		public Object getItem(int position) {
			return getFeedItem(position);
		}

		public void setItems(List items) {
			this.feedItems = items;
		}

		@Override
		public int getCount() {
			return feedItems.size();
		}

		public UserProfile getFeedItem(int position) {
			return (UserProfile) feedItems.get(position);
		}

		@Override
		public long getItemId(int position) {
			return position;
		}

		/**
		 * Redraws one visible row's comment area in place and reloads the item list; rows off
		 * screen only get the list reloaded, and any exception, including a null child, falls back
		 * to a plain reload.
		 */
		public void refreshItemComments(int position, String nlqId) {
			try {
				int startPos = listView.getFirstVisiblePosition();

				int vindex = position - startPos;
				// With first visible position 5 and 4 children, position 7 gives index 2 and is
				// updated in place, while position 10 gives 5 and only reloads.
				if (vindex < 0 || (vindex - listView.getChildCount() <= 0) == false) {
					setItems(loadFeedList());
					return;

				}
				View item = listView.getChildAt(vindex);
				TextView commentsView = (TextView) item.findViewById(R.id.pingLunTable);
				item.findViewById(R.id.pingl_j).setVisibility(View.VISIBLE);
				item.findViewById(R.id.pinglunId).setVisibility(View.VISIBLE);
				String html = buildCommentsHtml(nlqId);
				bindHtml(commentsView, html);
				setItems(loadFeedList());
				listView.getChildCount();
				commentsView.setMovementMethod(LinkMovementMethod.getInstance());
				TextView ns = (TextView) item.findViewById(R.id.pl_sum);
				// Uses the same count rule as getView: a blank label at zero.
				if (countComments(nlqId) > 0) {
					ns.setText(countComments(nlqId) + "");
				} else {
					ns.setText("");
				}

			} catch (Exception e) {
				setItems(loadFeedList());
			}
		}

		/**
		 * Converts comment HTML into spans once per distinct HTML string and reuses the cached
		 * builder afterwards, so identical comment blocks share one builder.
		 */
		private void bindHtml(TextView commentsView, String html) {
			SpannableStringBuilder ssb = (SpannableStringBuilder) htmlCache
					.get(html);
			if (ssb == null) {
				commentsView.setText(Html.fromHtml(html));
				// Setting a movement method makes TextView keep its text as a Spannable, which the
				// cast two lines below relies on.
				commentsView.setMovementMethod(LinkMovementMethod.getInstance());
				CharSequence authorTitle = commentsView.getText();
				int end = authorTitle.length();
				Spannable sp = (Spannable) commentsView.getText();
				URLSpan[] urls = sp.getSpans(0, end, URLSpan.class);
				ssb = new SpannableStringBuilder(authorTitle);
				// Drops every span from the copy, so only the LinkSpan and 13dip size spans added
				// below, plus emoji spans, remain.
				ssb.clearSpans();
				for (URLSpan url : urls) {
					LinkSpan myURLSpan = new LinkSpan(url.getURL());
					ssb.setSpan(myURLSpan, sp.getSpanStart(url),
							sp.getSpanEnd(url),
							Spannable.SPAN_EXCLUSIVE_INCLUSIVE);
					ssb.setSpan(new AbsoluteSizeSpan(13, true),
							sp.getSpanStart(url), sp.getSpanEnd(url),
							Spannable.SPAN_EXCLUSIVE_INCLUSIVE);
				}
				SpanUtil util = new SpanUtil();
				try {
					// Emoji parse failures are printed and the text is still cached and shown
					// without them.
					util.parseEmoji(ActivityShuaiKe.this, ssb, 0);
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
				htmlCache.put(html, ssb);
			}
			htmlHelper.setEmojiText(commentsView, ssb, ActivityShuaiKe.this);

		}

		/**
		 * Fits the image into the 200dp by 200dp box through ImageUtils.calcScaledSize and writes
		 * the result into the view's existing layout params.
		 */
		private void scaleImage(ImageView view, int originalWidth,
				int originalHeight) {
			ViewGroup.LayoutParams layout = view.getLayoutParams();

			if (thumbWidth == 0) {
				thumbWidth = UiUtils.toPixels(ActivityShuaiKe.this, "200dp");
			}
			if (thumbHeight == 0) {
				thumbHeight = UiUtils.toPixels(ActivityShuaiKe.this, "200dp");
			}
			ImageUtils.ImageSize size = ImageUtils.calcScaledSize(originalWidth,
					originalHeight, thumbWidth, thumbHeight);
			layout.width = size.getWidth();
			layout.height = size.getHeight();
			view.setLayoutParams(layout);
		}

		int lastPosition;

		@Override
		public View getView(final int position, View convertView,
				ViewGroup parent) {
			// A recycled row bound after the last full reload to the same position is returned
			// untouched, skipping the whole bind.
			Long updateTime = 0L;
			if (convertView != null) {
				updateTime = (Long) convertView
						.getTag(net.ixvilix.client.iwalker.R.id.usr_logo);
				if (updateTime != null && updateTime > lastRefreshNanos) {
					Integer previousPosition = (Integer) convertView
							.getTag(R.id.sk_send_img);
					if (previousPosition != null
							&& previousPosition.intValue() == position) {
						return convertView;
					}
				}
			}

			LayoutInflater inflater = (LayoutInflater) getSystemService(Context.LAYOUT_INFLATER_SERVICE);

			long lastTime = System.currentTimeMillis();

			if (convertView == null) {
				convertView = inflater.inflate(
						net.ixvilix.client.iwalker.R.layout.shuaikelist_body, parent, false);
			} else {
				// Every row bound here carries this millisecond tag, set below on each bind.
				long dcTime = (Long) convertView.getTag(R.id.usr_name);
				try {
					fullTextShown = (Boolean) convertView
							.getTag(R.id.sk_quanwen_button);
				} catch (NullPointerException e) {
					fullTextShown = false;
				}
				// A row showing full text that was bound over 1000 ms ago is replaced by a fresh
				// inflate rather than reused.
				if (fullTextShown == true && lastTime - dcTime > 1000) { // 1sec
					convertView = inflater.inflate(
							net.ixvilix.client.iwalker.R.layout.shuaikelist_body, parent,
							false);
				}
			}
			// The tags record bind time in nanoseconds, bound position and bind time in
			// milliseconds, which the checks above read on the next recycle.
			convertView.setTag(R.id.usr_logo, System.nanoTime());

			convertView.setTag(R.id.sk_send_img, Integer.valueOf(position));
			convertView.setTag(R.id.usr_name, System.currentTimeMillis());

			UserProfile feedItem = this.getFeedItem(position);
			// Keeps the smallest "no" seen; with 0 meaning unset, binding rows with no 57 then 52
			// leaves 52.
			if (minCommentCount > Integer.parseInt(feedItem.getZipCode())
					|| minCommentCount == 0) {
				minCommentCount = Integer.parseInt(feedItem.getZipCode());
			}

			TextView show_context = (TextView) convertView
					.findViewById(R.id.show_context);
			TextView sk_quanwen_button = (TextView) convertView
					.findViewById(R.id.sk_quanwen_button);
			CachedImageView usr_logo = (CachedImageView) convertView
					.findViewById(R.id.usr_logo);

			List userImages = feedItem.getTags();

			CachedImageView sk_send_img = (CachedImageView) convertView
					.findViewById(R.id.sk_send_img);
			ImgGridView ivGridView = (ImgGridView) convertView
					.findViewById(R.id.ivgridview);
			// One image is shown as a single scaled view, two or more as a grid, none hides both.
			if (userImages != null && userImages.size() > 0) {
				if (userImages.size() == 1) {
					final DeviceInfo image = (DeviceInfo) userImages.get(0);
					scaleImage(sk_send_img, image.getPages(),
							image.getVersion());
					ivGridView.setVisibility(View.GONE);
					sk_send_img.setVisibility(View.VISIBLE);

					sk_send_img.setBackgroundColor(0xffeeeeee);
					// A URL containing "/" is used as is; otherwise ".thumb_300_300.jpg" is
					// appended to the stored name.
					if (image.getUrl().contains("/")) {
						sk_send_img.setImageUrl(image.getUrl());
					} else {
						sk_send_img
								.setImageUrl(image.getUrl() + ".thumb_300_300.jpg");
					}
					convertView.findViewById(R.id.sk_send_img)
							.setOnClickListener(new GridImageClickListener(activity, image));
				} else if (userImages.size() > 1) {
					FeedImageAdapter adapter = new FeedImageAdapter();
					// The grid reloads the images from the database by post id instead of reusing
					// the tags list.
					adapter.setItems(loadImages(feedItem.getName()));
					ivGridView.setAdapter(adapter);
					ivGridView.setVisibility(View.VISIBLE);
					// Three or five-plus images use 3 columns at 184dp wide; two or four use 2
					// columns at 122dp, giving 2 by 2 for four.
					if (userImages.size() >= 3 && userImages.size() != 4) {
						if (userImages.size() > 4
								|| userImages.size() == 3) {
							ivGridView.setLayoutParams(new LinearLayout.LayoutParams(
									UiUtils.dpToPx(ActivityShuaiKe.this, 184f),
									LinearLayout.LayoutParams.WRAP_CONTENT));
							ivGridView.setNumColumns(3);
						}
					} else {
						ivGridView.setLayoutParams(new LinearLayout.LayoutParams(
								UiUtils.dpToPx(ActivityShuaiKe.this, 122f),
								LinearLayout.LayoutParams.WRAP_CONTENT));
						ivGridView.setNumColumns(2);
					}
					sk_send_img.setVisibility(View.GONE);

				}

			} else {
				ivGridView.setVisibility(View.GONE);
				sk_send_img.setVisibility(View.GONE);
			}

			if (feedItem.getAge() == 0) {
				// Long content is cut to 70 characters by truncateKeepingBraces, followed by
				// "......", and the full-text button is shown.
				String quanwen = SportDbUtils.truncateKeepingBraces(
						feedItem.getAvatarUrl(), 70) + "......";
				htmlHelper.setEmojiText(show_context, quanwen, ActivityShuaiKe.this);
				sk_quanwen_button.setVisibility(View.VISIBLE);
				expanded = true;

			} else {
				htmlHelper.setEmojiText(show_context, feedItem.getAvatarUrl(), ActivityShuaiKe.this);
				sk_quanwen_button.setVisibility(View.GONE);
			}
			if (feedItem.getEmail() != null && !"".equals(feedItem.getEmail())) {
				usr_logo.setImageUrlSized(feedItem.getEmail(), "38dp", "38dp");
			} else {
				usr_logo.setImageResource(R.drawable.ixs);
			}

			((TextView) convertView.findViewById(R.id.sk_time))
					.setText(feedItem.getNickname());
			// Only the author, whose id is stored in city, sees the delete button, and only once
			// the post is synced.
			if (ImoreApp.getUid(ActivityShuaiKe.this).equals(feedItem.getCity())) {
				TextView sk_shanchu;
				sk_shanchu = (TextView) convertView.findViewById(R.id.sk_shanchu);
				if (isSynced(feedItem.getName())) {
					sk_shanchu.setVisibility(View.VISIBLE);
				} else {
					sk_shanchu.setVisibility(View.GONE);
				}

			} else {
				convertView.findViewById(R.id.sk_shanchu).setVisibility(
						View.GONE);
			}
			List photoList = feedItem.getPhotos();
			List zanList = feedItem.getGroups();
			TextView pl_sum = (TextView) convertView.findViewById(R.id.pl_sum);
			// The number shows non-type-2 comments, left blank at zero.
			if (photoList.size() > 0) {
				pl_sum.setText(photoList.size() + "");
			} else {
				pl_sum.setText("");
			}
			if (zanList.size() > 0 || photoList.size() > 0) {
				convertView.findViewById(R.id.pingl_j).setVisibility(
						View.VISIBLE);
				convertView.findViewById(R.id.pinglunId).setVisibility(
						View.VISIBLE);
			} else {
				convertView.findViewById(R.id.pingl_j)
						.setVisibility(View.GONE);
				convertView.findViewById(R.id.pinglunId).setVisibility(
						View.GONE);
			}
			// Street carries up_status; unsynced posts have both action buttons disabled, and when
			// the post's preference flag is set their area is shown with the huizan and huiping
			// icons.
			if ("0".equals(feedItem.getStreet())) {
				if (PrefUtil.getBoolean(ActivityShuaiKe.this, feedItem.getName(),
						false)) {
					convertView.findViewById(R.id.pingl_j).setVisibility(
							View.VISIBLE);
					convertView.findViewById(R.id.pinglunId).setVisibility(
							View.VISIBLE);
					((ImageView) convertView.findViewById(R.id.zanimg))
							.setImageResource(R.drawable.huizan);
					((ImageView) convertView.findViewById(R.id.pingimg))
							.setImageResource(R.drawable.huiping);
				}
				convertView.findViewById(R.id.nlq_zan).setEnabled(false);
				convertView.findViewById(R.id.nlq_chat_click).setEnabled(false);
			} else {
				((ImageView) convertView.findViewById(R.id.zanimg))
						.setImageResource(R.drawable.zan);
				((ImageView) convertView.findViewById(R.id.pingimg))
						.setImageResource(R.drawable.shuo);
				convertView.findViewById(R.id.nlq_zan).setEnabled(true);
				convertView.findViewById(R.id.nlq_chat_click).setEnabled(true);
			}
			final TextView pingList = (TextView) convertView
					.findViewById(R.id.pingLunTable);
			pingList.setOnClickListener(new CommentTableClickListener(this, convertView));

			// The HTML built by loadFeedList goes through the span cache.
			bindHtml(pingList, feedItem.getCountry());
			feedItem.getPhotos();
			pingList.setMovementMethod(LinkMovementMethod.getInstance());

			((TextView) convertView.findViewById(R.id.usr_name))
					.setText(feedItem.getPhone());

			// Listeners are created on every bind so they capture this row's feed item and view.
			convertView.findViewById(R.id.sk_shanchu).setOnClickListener(
					new DeletePostClickListener(this, feedItem));
			convertView.findViewById(R.id.nlq_chat_click).setOnClickListener(
					new ChatClickListener(this, convertView, feedItem));

			convertView.findViewById(R.id.nlq_zan).setOnClickListener(
					new ZanClickListener(this, feedItem, convertView));

			convertView.findViewById(R.id.usr_logo).setOnClickListener(
					new UserLogoClickListener(this, feedItem));

			convertView.findViewById(R.id.show_context).setOnClickListener(
					new NoOpClickListener2(this));

			convertView.findViewById(R.id.usr_name).setOnClickListener(
					new UserLogoClickListener(this, feedItem));

			convertView.findViewById(R.id.sk_quanwen_button)
					.setOnClickListener(
							new FullTextClickListener(this, convertView, feedItem));

			return convertView;
		}

	}

	/**
	 * Handles the three link kinds the HTML builders emit: "ping:" plus comment id, "err:" plus
	 * post id, and a bare user id.
	 */
	class LinkSpan extends ClickableSpan {
		final ActivityShuaiKe activity = ActivityShuaiKe.this;
		private String url;

		public LinkSpan(String url) {
			this.url = url;
		}

		@Override
		public void updateDrawState(TextPaint ds) {
			// Only "ping:" links keep the default paint color; "err:" links end up red because
			// that check runs second.
			if (!url.startsWith("ping:")) {
				ds.setColor(Color.parseColor("#566a95"));
			}
			if (url.startsWith("err:")) {
				ds.setColor(Color.parseColor("#ff0000"));
			}
			ds.setUnderlineText(false);
		}

		@Override
		public void onClick(View widget) {
			widget.setBackgroundColor(Color.parseColor("#f7f7f7"));
			if (url.startsWith("ping:")) {
				// Looks up the tapped comment; a comment by someone else opens the reply bar, one
				// by the current user starts DeleteCommentTask with its id and "0".
				replyInfo = loadCommentInfo(url);
				String plUserId = (String) replyInfo.get("SkPlUsrId");
				String yongHuId = ImoreApp.getUid(ActivityShuaiKe.this);

				replyType = "1";
				if (!yongHuId.equals(plUserId)) {

					findViewById(R.id.nlq_chat_comment_hf).setVisibility(View.VISIBLE);
					commentInput = (EditText) findViewById(R.id.et_sendmessage_hf);
					commentInput.setOnClickListener(new SubReplyIconHideListener(activity));
					commentInput
							.setHint(ResourceUtil.getString(
									ActivityShuaiKe.this, R.string.hf)
									+ (String) replyInfo.get("SkPlUsrName"));
					commentInput.requestFocus();
					Timer timer = new Timer();
					// The extra focus request runs 300 ms later on the Timer's thread through
					// ReplyFocusTask.
					timer.schedule(new ReplyFocusTask(this), 300);
					findViewById(R.id.chat_icon_hf).setOnClickListener(
							new ReplyIconClickListener(this));
					findViewById(R.id.btn_send_hf).setOnClickListener(
							new HfSendClickListener(this));

				} else {
					new DeleteCommentTask(ActivityShuaiKe.this)
							.execute(new String[] {
									(String) replyInfo.get("SkPlId"), "0" });
				}
			} else if (url.startsWith("err:")) {
				// Resends the failed post; errors during the resend are swallowed.
				try {
					String nlqId = url.replace("err:", "");
					sendNlqImages(nlqId);
				} catch (Exception e) {
				}

			} else {

				// Any other href is treated as a user id and opens ActivityShuaiKeUid with it as
				// the "uid" extra.
				Intent intent = new Intent();
				intent.setClass(ActivityShuaiKe.this,
						ActivityShuaiKeUid.class);
				intent.putExtra("uid", url);
				ActivityShuaiKe.this.startActivity(intent);
			}
		}
	}

	/**
	 * Shows a DeleteConfirmDialog in the panel theme for the given post, user and style.
	 */
	public void createReplyDialog(String nlqId, String userId, int style) {
		Dialog dialog = new DeleteConfirmDialog(this, this,
				android.R.style.Theme_Panel, style, nlqId, userId);
		dialog.show();

		dialog.setOnDismissListener(new EmptyDismissListener(this));
	}

	/**
	 * Inserts a pending comment (up_status "0", show "1") and returns its generated id, which is
	 * returned even when the insert fails; type "1" files it under replyPostId, other types under
	 * targetId.
	 */
	final String saveComment(String text, String type, String targetId,
			String toUserId, String replyPostId) {
		SqlDatabase db = null;
		Cursor cursor = null;
		String id = UniqueIdGenerator.generate();
		try {
			String muid = ImoreApp.getUid(this);
			db = WalkDatabaseHelper.openWritable(this);

			cursor = db.query(
					"select max(no) from NLQ_COMMENT where muid = ?",
					new String[] { this.muid });
			int lastNo = 0;
			while (cursor.moveToNext()) {
				// NO continues from the highest number among all of this user's comments; with
				// none, max(no) is NULL, which the SQLite cursor reads as 0, so the first comment
				// gets 1.
				lastNo = cursor.getInt(0);
				break;
			}
			if ("1".equals(type)) {
				db.execSql(
						"insert into NLQ_COMMENT(id,usr_id,TO_USR_ID,NLQ_ID,CONTENT,TYPE,SUB_TIME,UP_STATUS,MUID,SHOW,NO) values(?,?,?,?,?,?,?,?,?,?,?)",
						new Object[] { id, muid, toUserId, replyPostId, text,
								type, DateUtil.currentTime(), "0", this.muid, "1",
								lastNo + 1 });
			} else {
				db.execSql(
						"insert into NLQ_COMMENT(id,usr_id,TO_USR_ID,NLQ_ID,CONTENT,TYPE,SUB_TIME,UP_STATUS,MUID,SHOW,NO) values(?,?,?,?,?,?,?,?,?,?,?)",
						new Object[] { id, muid, toUserId, targetId, text,
								type, DateUtil.currentTime(), "0", this.muid, "1",
								lastNo + 1 });
			}

		} catch (Exception e) {
			e.printStackTrace();
		} finally {
			if (cursor != null) {
				try {
					cursor.close();
				} catch (Throwable t) {
				}
			}
			if (db != null) {
				try {
					db.close();
				} catch (Throwable t) {
				}
			}
		}
		return id;
	}

	/**
	 * Resends an unsynced post: each stored image is decoded scaled to 1280 by 720, encoded by
	 * ImageUtils and wrapped as {"img": ...} in a JSON array handed to NlqSendTask with the
	 * content and post id.
	 */
	private String sendNlqImages(String nlqId) {
		String id = UniqueIdGenerator.generate();
		Cursor cursor = null;
		JSONArray jArray = new JSONArray();

		SqlDatabase db = null;
		try {
			String muid = ImoreApp.getUid(this);
			db = WalkDatabaseHelper.openWritable(this);

			cursor = db
					.query("select content,IMG_NAME from NLQ_INFO where muid = ? and id=? and up_status='0'",
							new String[] { muid, nlqId });
			if (cursor.moveToNext()) {
				String cont = cursor.getString(0);
				cursor.getString(1);
				NlqSendTask nlqSendTask = new NlqSendTask(this);

				Cursor curTags = db.query(
						"select nlq_id,imgname,w,h,no from nlq_imgs"
								+ " where nlq_id=? and muid = ?", new String[] {
								nlqId, muid });
				while (curTags.moveToNext()) {
					String string = ImageUtils.encodeBitmap(ImageUtils
							.decodeScaled(curTags.getString(1), 1280, 720));
					JSONObject jObject = new JSONObject();
					try {
						jObject.put("img", string);
					} catch (JSONException e1) {
						e1.printStackTrace();
					}
					jArray.put(jObject);
				}
				curTags.close();

				// An empty array is passed as null so the task receives no image payload.
				if (jArray.length() > 0) {
					nlqSendTask.execute(new String[] { cont, jArray.toString(),
							null, nlqId });
				} else {
					nlqSendTask.execute(new String[] { cont, null, null, nlqId });
				}

			}
		} catch (Exception e) {
			e.printStackTrace();
		} finally {
			if (cursor != null) {
				try {
					cursor.close();
				} catch (Throwable t) {
				}
			}
			if (db != null) {
				try {
					db.close();
				} catch (Throwable t) {
				}
			}
		}

		return id;
	}

	/**
	 * Type "1" soft-deletes a post and all its comments in one transaction; any other type
	 * soft-deletes a single comment. The timeline reloads afterwards, even if the update failed.
	 */
	final void deleteItem(String type, String id) {
		SqlDatabase db = null;
		try {
			db = WalkDatabaseHelper.openWritable(this);
			db.beginTransaction();
			if ("1".equals(type)) {
				db.execSql("update  nlq_info set DEL_STATUS = ? where id=?",
						new Object[] { "1", id });
				db.execSql(
						"update  nlq_comment set DEL_STATUS = ? where nlq_id=?",
						new Object[] { "1", id });
				// Marked successful only after both updates run, so an exception leaves the
				// transaction unmarked when endTransaction is reached.
				db.setTransactionSuccessful();
			} else {
				db.execSql(
						"update nlq_comment set del_status = ? where id=?",
						new Object[] { "1", id });
				db.setTransactionSuccessful();
			}

		} catch (Exception e) {
			e.printStackTrace();
		} finally {
			if (db != null) {
				try {
					db.endTransaction();
					db.close();
				} catch (Throwable t) {
				}
			}
		}
		this.reloadTimeline();
	}

	/**
	 * Strips the "ping:" prefix and loads the comment's id, post id, author id, content and author
	 * name; an unknown id returns an empty map.
	 */
	private Map loadCommentInfo(String url) {
		SqlDatabase db = null;
		Cursor cursor = null;
		url = url.replace("ping:", "");
		Map cmnMap = new HashMap();

		try {
			db = WalkDatabaseHelper.openReadable(this);
			cursor = db.query("select NC.id,NC.NLQ_ID,NC.usr_id,NC.CONTENT,"
					+ "(select UI.name from USR_INFO UI where UI.UID = NC.usr_id) AS UNAME "
					+ "from NLQ_COMMENT NC where NC.id = ?",
					new String[] { url });
			if (cursor.moveToNext()) {
				cmnMap.put("SkPlId", cursor.getString(0));
				cmnMap.put("SkId", cursor.getString(1));
				cmnMap.put("SkPlUsrId", cursor.getString(2));
				cmnMap.put("SkPlContext", cursor.getString(3));
				cmnMap.put("SkPlUsrName", cursor.getString(4));
			}
		} catch (Exception e) {
			e.printStackTrace();
		} finally {
			if (cursor != null) {
				try {
					cursor.close();
				} catch (Throwable t) {
				}
			}
			if (db != null) {
				try {
					db.close();
				} catch (Throwable t) {
				}
			}
		}
		return cmnMap;
	}

	private int countUnreadComments() {
		SqlDatabase db = null;
		Cursor cursor = null;
		int commentNum = 0;
		String uid = ImoreApp.getUid(this);
		try {
			db = WalkDatabaseHelper.openReadable(this);
			cursor = db.query("select count(nc.id) from NLQ_COMMENT "
					+ " nc where  nc.show = '0' and nc.muid = ?",
					new String[] { uid });

			while (cursor.moveToNext()) {
				commentNum = cursor.getInt(0);
				break;
			}
		} catch (Exception e) {
			e.printStackTrace();
		} finally {
			if (cursor != null) {
				try {
					cursor.close();
				} catch (Throwable t) {
				}
			}
			if (db != null) {
				try {
					db.close();
				} catch (Throwable t) {
				}
			}
		}

		return commentNum;
	}

	/**
	 * Returns the CONT counter for the user, with NULL read as 0 and 0 when there is no row; the
	 * COMM column is read but not used.
	 */
	private int getContCount() {

		SqlDatabase db = null;
		Cursor cursor = null;
		int commentNum = 0;
		String uid = ImoreApp.getUid(this);
		try {
			db = WalkDatabaseHelper.openReadable(this);
			cursor = db.query(
					"select ifnull(CONT,0),ifnull(COMM,0) from USR_STATUS "
							+ " where  uid = ?", new String[] { uid });

			while (cursor.moveToNext()) {
				commentNum = cursor.getInt(0);
				break;
			}
		} catch (Exception e) {
			e.printStackTrace();
		} finally {
			if (cursor != null) {
				try {
					cursor.close();
				} catch (Throwable t) {
				}
			}
			if (db != null) {
				try {
					db.close();
				} catch (Throwable t) {
				}
			}
		}

		return commentNum;

	}

	private int countNlqInfo() {

		SqlDatabase db = null;
		Cursor cursor = null;
		int commentNum = 0;
		String uid = ImoreApp.getUid(this);
		try {
			db = WalkDatabaseHelper.openReadable(this);
			cursor = db.query("select count(nc.id) from NLQ_info "
					+ " nc where  nc.muid = ?", new String[] { uid });

			while (cursor.moveToNext()) {
				commentNum = cursor.getInt(0);
				break;
			}
		} catch (Exception e) {
			e.printStackTrace();
		} finally {
			if (cursor != null) {
				try {
					cursor.close();
				} catch (Throwable t) {
				}
			}
			if (db != null) {
				try {
					db.close();
				} catch (Throwable t) {
				}
			}
		}

		return commentNum;

	}

	/**
	 * Fills a row's comment area directly from buildCommentHtml with LinkSpan and 13dip spans,
	 * skipping the cache and emoji parsing that bindHtml does.
	 */
	void showCommentTable(View item, String nlqId) {
		TextView pingList = (TextView) item.findViewById(R.id.pingLunTable);
		pingList.setText(Html.fromHtml(buildCommentHtml(nlqId, this)));
		pingList.setMovementMethod(LinkMovementMethod.getInstance());
		CharSequence text = pingList.getText();
		int end = text.length();
		Spannable sp = (Spannable) pingList.getText();
		URLSpan[] urls = sp.getSpans(0, end, URLSpan.class);
		SpannableStringBuilder ssb = new SpannableStringBuilder(text);
		ssb.clearSpans();
		for (URLSpan url : urls) {
			ssb.setSpan(new LinkSpan(url.getURL()), sp.getSpanStart(url),
					sp.getSpanEnd(url), Spannable.SPAN_EXCLUSIVE_INCLUSIVE);
			ssb.setSpan(new AbsoluteSizeSpan(13, true), sp.getSpanStart(url),
					sp.getSpanEnd(url), Spannable.SPAN_EXCLUSIVE_INCLUSIVE);
		}
		htmlHelper.setEmojiText(pingList, ssb, this);
		item.findViewById(R.id.pingl_j).setVisibility(View.VISIBLE);
		item.findViewById(R.id.pinglunId).setVisibility(View.VISIBLE);
	}

	/**
	 * True when any of the user's status counters is positive; false on no row or error.
	 */
	public boolean hasUnreadMessages() {
		SqlDatabase db = null;
		Cursor cursor = null;
		boolean hasNew = true;
		try {
			db = WalkDatabaseHelper.openWritable(this);
			cursor = db.query(
					"select esend , ecomm , ezan , ebzan from usr_status where uid = ?",
					new String[] { ImoreApp.getUid(this) });
			if (cursor.moveToNext()) {
				if (cursor.getInt(0) <= 0 && cursor.getInt(1) <= 0
						&& cursor.getInt(2) <= 0 && cursor.getInt(3) <= 0) {
					hasNew = false;
				}
			} else {
				hasNew = false;
			}
		} catch (Exception e) {
			hasNew = false;
			e.printStackTrace();
		} finally {
			if (cursor != null) {
				try {
					cursor.close();
				} catch (Throwable t) {
				}
			}
			if (db != null) {
				try {
					db.close();
				} catch (Throwable t) {
				}
			}
		}
		return hasNew;
	}

	/**
	 * Grid adapter for posts with several images, reusing each cell's CachedImageView through an
	 * ImageHolder tag.
	 */
	public class FeedImageAdapter extends BaseAdapter {
		final ActivityShuaiKe activity = ActivityShuaiKe.this;
		private List items = new ArrayList();

		public void setItems(List items) {
			this.items = items;
		}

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

			LayoutInflater inflater = (LayoutInflater) getSystemService(Context.LAYOUT_INFLATER_SERVICE);

			ImageHolder imgHolder;

			if (convertView == null) {
				imgHolder = new ImageHolder();
				convertView = inflater.inflate(R.layout.imgview, parent, false);
				imgHolder.imageView = (CachedImageView) convertView
						.findViewById(R.id.iv);
				convertView.setTag(imgHolder);
			} else {
				imgHolder = (ImageHolder) convertView.getTag();
			}

			if (items != null) {
				final DeviceInfo image = (DeviceInfo) items.get(position);

				// Grid cells always append ".thumb_120_120.jpg" and show at 60dp, unlike the
				// single-image path, which checks for "/".
				imgHolder.imageView.setImageUrlSized(
						image.getUrl() + ".thumb_120_120.jpg", "60dp", "60dp");
				imgHolder.imageView.setOnClickListener(new GridImageClickListener(activity, image));
			}

			return convertView;
		}

		public class ImageHolder {
			CachedImageView imageView;
		}
	}

	@Override
	protected void onStarted() {
		// The null check keeps repeated starts from registering a second receiver; the action is
		// this class's full name.
		if (refreshReceiver == null) {
			refreshReceiver = new RefreshReceiver();

			IntentFilter filter = new IntentFilter();
			filter.addAction("net.ixvilix.client.iwalker.benefic.ActivityShuaiKe");
			registerReceiver(refreshReceiver, filter);
		}
	}

	@Override
	protected void onStopped() {
		if (refreshReceiver != null) {
			unregisterReceiver(refreshReceiver);
			// Nulled so the next onStarted registers again.
			refreshReceiver = null;
		}
	}

	/**
	 * Ignores a null or empty position; a non-numeric one makes Integer.parseInt throw
	 * NumberFormatException.
	 */
	public void notifyCommentChanged(String nlqId, String position) {
		if (position != null && !"".equals(position)) {
			int realPos = Integer.parseInt(position);
			feedAdapter.refreshItemComments(realPos,
					nlqId);
		}
	}

	private class RefreshReceiver extends BroadcastReceiver {

		@Override
		public void onReceive(Context context, Intent intent) {
			// Reloads on any matching broadcast; reloadTimeline itself ignores calls while the
			// activity is not active.
			reloadTimeline();
		}
	}

}
