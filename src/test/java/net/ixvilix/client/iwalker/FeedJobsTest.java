package net.ixvilix.client.iwalker;

import static net.ixvilix.client.iwalker.Host.waitFor;
import static org.junit.Assert.*;
import static org.robolectric.Shadows.shadowOf;

import android.app.*;
import android.content.*;
import android.database.*;
import android.graphics.Bitmap;
import android.net.Uri;
import android.os.Bundle;
import android.provider.MediaStore;
import android.text.Spanned;
import android.text.style.*;
import android.view.*;
import android.widget.*;

import org.json.*;
import org.junit.*;
import org.junit.runner.RunWith;
import org.robolectric.*;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.shadows.*;

import java.io.*;
import java.util.*;

import app.database.*;
import cn.jpush.android.api.JPushInterface;
import net.ixvilix.client.iwalker.benefic.*;
import net.ixvilix.client.iwalker.benefic.maintab.MainTabActivity;
import net.ixvilix.client.iwalker.common.ExpressionResources;
import net.ixvilix.client.iwalker.jpush.PushReceiver;
import net.ixvilix.client.iwalker.util.*;
import net.ixvilix.client.iwalker.util.pic.*;
import net.ixvilix.client.iwalker.widget.PullDownView;

/** The feed, posts, comments, messages and photos: each job from the app's start, against the server stand-in. */
@RunWith(RobolectricTestRunner.class)
public class FeedJobsTest {

	@Before
	public void setUp() throws Exception {
		prepare();
	}

	static void prepare() throws Exception {
		PhotoCache.paths.clear();
		PhotoCache.bitmaps.clear();
		PhotoCache.currentIndex = 0;
		Host.pointAppAtServer();
		Host.startRequestedServices();
		Robolectric.setupContentProvider(Gallery.class, MediaStore.AUTHORITY);
		Gallery.images = null;
		ShadowEnvironment.setExternalStorageState(android.os.Environment.MEDIA_MOUNTED);
	}

	static JSONObject o(Object... kv) throws JSONException {
		JSONObject o = new JSONObject();
		for (int i = 0; i < kv.length; i += 2) o.put((String) kv[i], kv[i + 1]);
		return o;
	}

	static JSONObject api(String method, JSONObject data, String at) throws Exception {
		return Host.api(method, data, at).getJSONObject("data");
	}

	static JSONObject other() throws Exception {
		return api("register", o("nick", "other" + System.nanoTime(), "pwd", "secret1"), null);
	}

	static String post(JSONObject user, String text) throws Exception {
		return api("nlqupdate", o("cont", text, "no", "" + System.nanoTime()), user.getString("at")).getString("id");
	}

	static MainTabActivity start() throws Exception {
		String nick = "feed" + System.nanoTime();
		return Host.startLoggedIn(nick, "secret1");
	}

	static JSONObject poster;
	static String mid;

	static Activity feedWith(String text, String... comments) throws Exception {
		poster = other();
		mid = post(poster, text);
		for (String c : comments) api("nlqcomment", o("xcon", c, "typ", "0", "mid", mid, "no", "1"), poster.getString("at"));
		Activity feed = Host.tab(start(), 4);
		waitFor("the post", () -> rows(list(feed)).contains(text));
		return feed;
	}

	static String at(Activity a) {
		return ImoreApp.getInstance(a).getCurrentUser().getToken();
	}

	static View find(Object in, int id) {
		return in instanceof View ? ((View) in).findViewById(id) : in instanceof Dialog ? ((Dialog) in).findViewById(id) : ((Activity) in).findViewById(id);
	}

	static void click(Object in, int id) {
		find(in, id).performClick();
	}

	static String text(Object in, int id) {
		return ((TextView) find(in, id)).getText().toString();
	}

	static ListView list(Activity a) {
		return ((PullDownView) find(a, R.id.pull_down_view)).getListView();
	}

	static String rows(ListView list) {
		String s = "";
		for (int i = 0; i < list.getAdapter().getCount(); i++) s += texts(list.getAdapter().getView(i, null, list)) + "\n";
		return s;
	}

	static String texts(View v) {
		if (v.getVisibility() != View.VISIBLE) return "";
		if (v instanceof TextView) return ((TextView) v).getText() + "|";
		String s = "";
		for (int i = 0; v instanceof ViewGroup && i < ((ViewGroup) v).getChildCount(); i++) s += texts(((ViewGroup) v).getChildAt(i));
		return s;
	}

	static View row(ListView list, String text) {
		list.measure(View.MeasureSpec.makeMeasureSpec(1080, View.MeasureSpec.EXACTLY), View.MeasureSpec.makeMeasureSpec(30000, View.MeasureSpec.EXACTLY));
		list.layout(0, 0, 1080, 30000);
		for (int i = 0; i < list.getChildCount(); i++) if (texts(list.getChildAt(i)).contains(text)) return list.getChildAt(i);
		throw new AssertionError("no row with " + text);
	}

	static void pullDown(Activity a) {
		PullDownView pull = (PullDownView) a.findViewById(R.id.pull_down_view);
		pull.onOverScrollTop(300);
		pull.onTouchUp(null);
	}

	static void tap(View row, String text) {
		TextView t = (TextView) row.findViewById(R.id.pingLunTable);
		Spanned sp = (Spanned) t.getText();
		for (ClickableSpan link : sp.getSpans(0, sp.length(), ClickableSpan.class))
			if (sp.subSequence(sp.getSpanStart(link), sp.getSpanEnd(link)).toString().contains(text)) {
				link.onClick(t);
				return;
			}
		throw new AssertionError("no link " + text + " in " + sp);
	}

	static String server(String mid) throws Exception {
		JSONObject nlq = api("nlqmorecont", o("mid", mid), other().getString("at")).getJSONObject("nlq");
		String s = nlq.getJSONArray("con").getJSONObject(0).getString("typ") + "\n";
		JSONArray com = nlq.getJSONArray("com");
		for (int i = 0; i < com.length(); i++)
			s += com.getJSONObject(i).getString("typ") + ":" + com.getJSONObject(i).getString("cun") + ":" + com.getJSONObject(i).getString("cont") + "\n";
		return s;
	}

	static String toast() {
		Toast t = ShadowToast.getLatestToast();
		return t == null ? null : ((TextView) t.getView().findViewById(R.id.toast_text)).getText().toString();
	}

	static Dialog dialog() throws Exception {
		Dialog before = ShadowDialog.getLatestDialog();
		waitFor("a dialog", () -> ShadowDialog.getLatestDialog() != before && ShadowDialog.getLatestDialog().isShowing());
		return ShadowDialog.getLatestDialog();
	}

	static String jpeg(File file, int w, int h) throws Exception {
		file.getParentFile().mkdirs();
		try (FileOutputStream out = new FileOutputStream(file)) {
			Bitmap.createBitmap(w, h, Bitmap.Config.ARGB_8888).compress(Bitmap.CompressFormat.JPEG, 90, out);
		}
		return file.getPath();
	}

	/** The phone's media store: a test's images; a scanned file gets row 9. */
	public static class Gallery extends ContentProvider {
		static MatrixCursor images;
		static String scanned;

		public boolean onCreate() { return true; }
		public Cursor query(Uri u, String[] p, String s, String[] a, String o) { return u.getPath().endsWith("media") ? images : null; }
		public String getType(Uri u) { return null; }
		public Uri insert(Uri u, ContentValues v) { return null; }
		public int delete(Uri u, String s, String[] a) { return 0; }
		public int update(Uri u, ContentValues v, String s, String[] a) { return 0; }
		public Bundle call(String method, String arg, Bundle extras) {
			scanned = arg;
			Bundle out = new Bundle();
			out.putParcelable(Intent.EXTRA_STREAM, Uri.parse("content://media/external/images/media/9"));
			return out;
		}
	}

	static void gallery(String... paths) {
		MatrixCursor c = new MatrixCursor(new String[] { "_id", "_data", "bucket_id", "bucket_display_name" });
		for (int i = 0; i < paths.length; i++) c.addRow(new Object[] { i + 1, paths[i], "7", "Camera" });
		Gallery.images = c;
	}

	static View popup(int id) {
		return shadowOf(RuntimeEnvironment.getApplication()).getLatestPopupWindow().getContentView().findViewById(id);
	}

	static ActivityController<ActivitySendShuaiKe> compose(Activity feed) {
		click(feed, R.id.faxiaoxi);
		Intent intent = shadowOf(feed).getNextStartedActivity();
		assertEquals(ActivitySendShuaiKe.class.getName(), intent.getComponent().getClassName());
		return Robolectric.buildActivity(ActivitySendShuaiKe.class, intent).setup();
	}

	static ActivityPhotoGrid pick(ActivitySendShuaiKe send, int n) {
		click(send, R.id.button1);
		popup(R.id.item_popupwindows_Photo).performClick();
		ActivityPhotoAlbumGrid albums = Host.next(send, ActivityPhotoAlbumGrid.class);
		((GridView) find(albums, R.id.gridview)).performItemClick(null, 0, 0);
		ActivityPhotoGrid grid = Host.next(albums, ActivityPhotoGrid.class);
		GridView photos = (GridView) grid.findViewById(R.id.gridview);
		for (int i = 0; i < n; i++) click(photos.getAdapter().getView(i, null, photos), R.id.image);
		Host.idle();
		click(grid, R.id.bt);
		assertTrue(grid.isFinishing());
		return grid;
	}

	static void push(String uid, String no, String text) throws Exception {
		JSONObject msg = o("res", o("head", o("typ", "4101", "uid", uid), "data", o("msg", o("no", no, "txt", text, "url", ""))));
		RuntimeEnvironment.getApplication().sendBroadcast(new Intent(JPushInterface.ACTION_MESSAGE_RECEIVED)
				.setClass(RuntimeEnvironment.getApplication(), PushReceiver.class).putExtra(JPushInterface.EXTRA_MESSAGE, msg.toString()));
		Host.idle();
	}

	static ActivityMessageList messages(MainTabActivity tabs) {
		Activity me = Host.tab(tabs, 1);
		click(me, R.id.me_msg);
		ActivityMessageList list = Host.next(me, ActivityMessageList.class);
		list.onWindowFocusChanged(true); // in front: the list loads
		return list;
	}

	static int at(ActivityMessageList screen, String title) {
		ListAdapter a = ((ListView) find(screen, R.id.msglistView)).getAdapter();
		for (int i = 0; i < a.getCount(); i++) if (title.equals(((Map<?, ?>) a.getItem(i)).get("title"))) return i;
		return -1;
	}

	static Object status(ActivityMessageList screen, String title) {
		return ((Map<?, ?>) ((ListView) find(screen, R.id.msglistView)).getAdapter().getItem(at(screen, title))).get("status");
	}

	@Test
	public void feedLoadsNewestThenOlderThenNewerPages() throws Exception {
		JSONObject other = other();
		String tag = other.getString("nick");
		for (int i = 1; i <= 11; i++) post(other, tag + " post " + i + ".");
		Activity feed = Host.tab(start(), 4);
		ListView list = list(feed);
		waitFor("the newest page", () -> rows(list).contains(tag + " post 11."));
		assertTrue(rows(list).contains(tag + " post 2.") && !rows(list).contains(tag + " post 1."));
		((PullDownView) find(feed, R.id.pull_down_view)).onOverScrollBottom(20);
		waitFor("the older page", () -> rows(list).contains(tag + " post 1."));
		post(other, tag + " post 12.");
		pullDown(feed);
		waitFor("the newer page", () -> rows(list).contains(tag + " post 12."));
		String time = api("nlqcontarr", o("typ", "new", "uid", other.getString("uid")), other.getString("at"))
				.getJSONArray("nlq").getJSONObject(0).getString("time"); // yyyy-MM-dd HH:mm:ss
		assertEquals(time.substring(5, 16), text(row(list, tag + " post 12."), R.id.sk_time));
	}

	@Test
	public void userPageShowsThatUsersPostsOnly() throws Exception {
		post(other(), "theirs");
		Activity feed = feedWith("mine " + System.nanoTime());
		for (int i = 0; i < 10; i++) post(poster, "newer " + i);
		click(row(list(feed), "mine"), R.id.usr_name);
		ActivityShuaiKeUid page = Host.next(feed, ActivityShuaiKeUid.class);
		waitFor("the user's newest posts", () -> rows(list(page)).contains("newer 9"));
		PullDownView pull = (PullDownView) find(page, R.id.pull_down_view);
		PrefUtil.putString(page, "API_BASEURL", "http://127.0.0.1:1/api2"); // the server is out of reach
		Thread.sleep(1100); // older posts load at most once a second
		assertTrue(pull.onOverScrollBottom(20));
		waitFor("the failed load's end", () -> find(page, R.id.pulldown_footer_loading).getVisibility() == View.GONE);
		PrefUtil.putString(page, "API_BASEURL", Host.server().baseUrl());
		Thread.sleep(1100);
		assertTrue(pull.onOverScrollBottom(20));
		waitFor("the user's older post", () -> rows(list(page)).contains("mine"));
		assertFalse(rows(list(page)).contains("theirs"));
	}

	@Test
	public void postDetailShowsItsComments() throws Exception {
		Activity feed = feedWith("detail " + System.nanoTime(), "nice one");
		click(row(list(feed), "detail"), R.id.usr_name);
		ActivityShuaiKeUid page = Host.next(feed, ActivityShuaiKeUid.class);
		waitFor("the user's posts", () -> rows(list(page)).contains("detail"));
		click(row(list(page), "detail"), R.id.show_context);
		ActivityNewMsgPlDetail detail = Host.next(page, ActivityNewMsgPlDetail.class);
		ListView comments = (ListView) detail.findViewById(R.id.newmsg);
		waitFor("the comments", () -> {
			detail.onWindowFocusChanged(true); // the loading dialog has closed: focus is back
			return rows(comments).contains(poster.getString("nick") + "：nice one");
		});
	}

	@Test
	public void publishPostWithTextAndAlbumPhoto() throws Exception {
		gallery(jpeg(new File(RuntimeEnvironment.getApplication().getFilesDir(), "DCIM/walk.jpg"), 64, 48));
		Activity feed = Host.tab(start(), 4);
		ActivityController<ActivitySendShuaiKe> c = compose(feed);
		ActivitySendShuaiKe send = c.get();
		String text = "walked to the lake " + System.nanoTime();
		((EditText) find(send, R.id.sendsk)).setText(text);
		c.pause().stop();
		pick(send, 1);
		c.restart().start().resume();
		GridView thumbs = (GridView) send.findViewById(R.id.noScrollgridview);
		waitFor("the thumbnail", () -> thumbs.getAdapter().getCount() == 2);
		click(send, R.id.xiaoxitijiao);
		JSONObject q = o("typ", "new", "uid", ImoreApp.getUid(send));
		waitFor("the post on the server", () -> api("nlqcontarr", q, at(send)).getJSONArray("nlq").length() > 0);
		JSONObject mine = api("nlqcontarr", q, at(send)).getJSONArray("nlq").getJSONObject(0);
		assertEquals(text, mine.getString("cont"));
		assertEquals(64, mine.getJSONArray("imgd").getJSONObject(0).getInt("w"));
		waitFor("the post in the feed", () -> rows(list(feed)).contains(text));
	}

	@Test
	public void takePhotoAddsItsThumbnail() throws Exception {
		ActivityController<ActivitySendShuaiKe> c = compose(Host.tab(start(), 4));
		ActivitySendShuaiKe send = c.get();
		click(send, R.id.button1);
		popup(R.id.item_popupwindows_camera).performClick();
		c.pause().stop();
		ShadowActivity.IntentForResult capture = shadowOf(send).getNextStartedActivityForResult();
		assertEquals(MediaStore.ACTION_IMAGE_CAPTURE, capture.intent.getAction());
		File out = new File(Gallery.scanned); // the camera writes to the row the app asked for
		jpeg(out, 40, 30);
		c.restart().start();
		shadowOf(send).receiveResult(capture.intent, Activity.RESULT_OK, null);
		c.resume();
		GridView thumbs = (GridView) send.findViewById(R.id.noScrollgridview);
		waitFor("the thumbnail", () -> thumbs.getAdapter().getCount() == 2);
		File copy = new File(PhotoSaver.getSaveDir(send), out.getName().replace(".jpg", ".JPEG"));
		assertEquals(40, android.graphics.BitmapFactory.decodeFile(copy.getPath()).getWidth());
	}

	@Test
	public void commentReplyAndLike() throws Exception {
		Activity feed = feedWith("stroll " + System.nanoTime(), "who joins?");
		String me = ImoreApp.getInstance(feed).getCurrentUser().getName();
		assertFalse(texts(row(list(feed), "stroll")).contains(feed.getString(R.string.hf))); // a comment, not a reply
		click(row(list(feed), "stroll"), R.id.nlq_chat_click);
		((EditText) find(feed, R.id.et_sendmessage_pl)).setText("great route");
		click(feed, R.id.btn_send_pl);
		waitFor("the comment", () -> server(mid).contains("0:" + me + ":great route"));
		tap(row(list(feed), "stroll"), "who joins?");
		click(feed, R.id.chat_icon_hf);
		click(feed, R.id.et_sendmessage_hf); // the reply box hides the emoticon panel half a second later
		assertEquals(View.VISIBLE, find(feed, R.id.chat_lin_icon_hf).getVisibility());
		ShadowLooper.idleMainLooper(500, java.util.concurrent.TimeUnit.MILLISECONDS);
		assertEquals(View.GONE, find(feed, R.id.chat_lin_icon_hf).getVisibility());
		((EditText) find(feed, R.id.et_sendmessage_hf)).setText("me!");
		click(feed, R.id.btn_send_hf);
		waitFor("the reply", () -> server(mid).contains("1:" + me + ":me!"));
		click(row(list(feed), "stroll"), R.id.nlq_zan);
		waitFor("the like", () -> server(mid).contains("2:" + me + ":"));
		waitFor("the like in the row", () -> texts(row(list(feed), "stroll")).contains(me));
	}

	@Test
	public void deleteOwnCommentThenPostAfterSeeingTheCost() throws Exception {
		Activity feed = Host.tab(start(), 4);
		String mid = api("nlqupdate", o("cont", "to be deleted", "no", "x1"), at(feed)).getString("id");
		api("nlqcomment", o("xcon", "oops", "typ", "0", "mid", mid, "no", "1"), at(feed));
		pullDown(feed);
		waitFor("the post", () -> rows(list(feed)).contains("oops"));
		tap(row(list(feed), "to be deleted"), "oops");
		Dialog confirm = dialog();
		String cost = text(confirm, R.id.need_zpower);
		click(confirm, R.id.shanchu_ok);
		waitFor("the comment deleted", () -> server(mid).contains("D:"));
		int en = api("nlqmorecont", o("mid", mid), at(feed)).getJSONObject("nlq").getJSONArray("con").getJSONObject(0).getInt("en");
		click(row(list(feed), "to be deleted"), R.id.sk_shanchu);
		confirm = dialog();
		assertTrue(text(confirm, R.id.need_zpower).contains(" " + en + " "));
		click(confirm, R.id.shanchu_ok);
		waitFor("the post gone", () -> !rows(list(feed)).contains("to be deleted"));
		waitFor("the post deleted on the server", () -> server(mid).startsWith("D\n"));
	}

	@Test
	public void messagesListOpenMarkReadAndDelete() throws Exception {
		MainTabActivity tabs = start();
		push(ImoreApp.getUid(tabs), "11", "Box opened");
		push(ImoreApp.getUid(tabs), "12", "Walk on Sunday");
		ActivityMessageList list = messages(tabs);
		ListView lv = (ListView) list.findViewById(R.id.msglistView);
		assertEquals(2, lv.getAdapter().getCount());
		lv.performItemClick(null, at(list, "Walk on Sunday"), 0);
		ActivityMessageDetail detail = Host.next(list, ActivityMessageDetail.class);
		assertEquals("Walk on Sunday", text(detail, R.id.remark));
		click(detail, R.id.hadback_id);
		assertTrue(detail.isFinishing());
		list.onWindowFocusChanged(true); // the list is in front again
		assertEquals(R.drawable.msg_open, status(list, "Walk on Sunday"));
		assertEquals(R.drawable.msg_close, status(list, "Box opened"));
		lv.getOnItemLongClickListener().onItemLongClick(lv, null, at(list, "Box opened"), 0);
		shadowOf(ShadowAlertDialog.getLatestAlertDialog()).clickOnItem(1); // delete this one
		list.onWindowFocusChanged(true);
		assertEquals(1, lv.getAdapter().getCount());
		assertEquals(-1, at(list, "Box opened"));
	}

	@Test
	public void pushedMessageNotifiesAndItsNotificationOpensIt() throws Exception {
		MainTabActivity tabs = start();
		push(ImoreApp.getUid(tabs), "21", "Team is first");
		List<Notification> shown = shadowOf((NotificationManager) tabs.getSystemService(Context.NOTIFICATION_SERVICE)).getAllNotifications();
		assertEquals(1, shown.size());
		Intent open = shadowOf(shown.get(0).contentIntent).getSavedIntent();
		ActivityMessageDetail detail = Robolectric.buildActivity(ActivityMessageDetail.class, open).setup().get();
		assertEquals("Team is first", text(detail, R.id.remark));
		assertTrue(text(detail, R.id.dotime).matches("\\d{4}-\\d\\d-\\d\\d \\d\\d:\\d\\d")); // received now, shown as a date
		assertEquals(R.drawable.msg_open, status(messages(tabs), "Team is first"));
	}

	@Test
	public void postImageOpensBig() throws Exception {
		byte[] jpg = java.nio.file.Files.readAllBytes(new File(jpeg(new File(RuntimeEnvironment.getApplication().getCacheDir(), "v.jpg"), 30, 20)).toPath());
		JSONObject img = o("img", android.util.Base64.encodeToString(jpg, android.util.Base64.NO_WRAP));
		String url = api("nlqupdate", o("cont", "look", "no", "v1", "imgd", new JSONArray().put(img)), other().getString("at"))
				.getJSONArray("imgd").getJSONObject(0).getString("imn");
		Activity feed = Host.tab(start(), 4);
		waitFor("the post", () -> rows(list(feed)).contains("look"));
		click(row(list(feed), "look"), R.id.sk_send_img);
		ActivitySeeBigImage big = Host.next(feed, ActivitySeeBigImage.class);
		assertEquals(url, big.getIntent().getStringExtra("path"));
		assertEquals(big.getString(R.string.seebigimg), text(big, R.id.commonTitle));
	}

	@Test
	public void certificateImageIsSavedToThePhotos() throws Exception {
		MainTabActivity tabs = start();
		String uid = ImoreApp.getUid(tabs), name = "cert_" + uid + "_w1.png";
		jpeg(new File(tabs.getCacheDir(), "imgCache/" + HashUtils.hash("http://www.images.example/img/" + name)), 33, 21);
		Intent intent = new Intent(tabs, ActivitySeeBigImage.class).putExtra("path", name).putExtra("type", "cert").putExtra("wpid", "w1");
		ActivitySeeBigImage big = Robolectric.buildActivity(ActivitySeeBigImage.class, intent).setup().get();
		assertEquals(big.getString(R.string.certd), text(big, R.id.commonTitle));
		click(big, R.id.btnshare);
		waitFor("the saved photo", big::isFinishing);
		Bitmap b = android.graphics.BitmapFactory.decodeFile(DeviceUtil.getSdCardPath() + "/DCIM/Camera/" + uid + ".jpg");
		assertEquals(33 * 21, b.getWidth() * b.getHeight());
	}

	@Test
	public void emojiPanelPutsAnEmoticonInAComment() throws Exception {
		Activity feed = feedWith("smile " + System.nanoTime());
		click(row(list(feed), "smile"), R.id.nlq_chat_click);
		click(feed, R.id.chat_icon_pl);
		((GridView) find(feed, R.id.chat_gridview_icon_pl)).performItemClick(null, 3, 3);
		EditText input = (EditText) feed.findViewById(R.id.et_sendmessage_pl);
		assertEquals(ExpressionResources.TEXTS[3], input.getText().toString());
		assertEquals(1, input.getText().getSpans(0, input.length(), ImageSpan.class).length);
		input.performClick(); // a tap on the text hides the panel half a second later
		assertEquals(View.VISIBLE, find(feed, R.id.chat_lin_icon_pl).getVisibility());
		ShadowLooper.idleMainLooper(500, java.util.concurrent.TimeUnit.MILLISECONDS);
		assertEquals(View.GONE, find(feed, R.id.chat_lin_icon_pl).getVisibility());
		click(feed, R.id.btn_send_pl);
		waitFor("the comment", () -> server(mid).contains(":" + ExpressionResources.TEXTS[3]));
		Spanned shown = (Spanned) ((TextView) find(row(list(feed), "smile"), R.id.pingLunTable)).getText();
		assertEquals(1, shown.getSpans(0, shown.length(), ImageSpan.class).length);
	}
}
