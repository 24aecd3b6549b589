package net.ixvilix.client.iwalker;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertTrue;

import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.app.Dialog;
import android.app.Notification;
import android.app.NotificationManager;
import android.text.Spanned;
import android.text.style.ImageSpan;
import android.text.style.ClickableSpan;
import android.content.ContentProvider;
import android.content.ContentValues;
import android.content.Intent;
import android.database.Cursor;
import android.database.MatrixCursor;
import android.graphics.Bitmap;
import android.net.Uri;
import android.os.Bundle;
import android.provider.MediaStore;
import android.widget.EditText;
import android.widget.GridView;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ListAdapter;
import android.widget.ListView;
import android.widget.TextView;

import org.json.JSONArray;
import org.json.JSONObject;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.shadows.ShadowActivity;
import org.robolectric.shadows.ShadowAlertDialog;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowEnvironment;
import org.robolectric.shadows.ShadowToast;

import java.io.File;

import app.database.SqlDatabase;
import app.database.WalkDatabaseHelper;
import java.io.FileOutputStream;
import java.util.List;
import java.util.Map;

import java.util.function.BooleanSupplier;

import cn.jpush.android.api.JPushInterface;
import net.ixvilix.client.iwalker.benefic.ActivityMessageDetail;
import net.ixvilix.client.iwalker.benefic.ActivityMessageList;
import net.ixvilix.client.iwalker.benefic.ActivityNewMsgPlDetail;
import net.ixvilix.client.iwalker.benefic.ActivityPhotoAlbumGrid;
import net.ixvilix.client.iwalker.benefic.ActivityPhotoGrid;
import net.ixvilix.client.iwalker.benefic.ActivitySendShuaiKe;
import net.ixvilix.client.iwalker.benefic.ActivitySeeBigImage;
import net.ixvilix.client.iwalker.benefic.ActivityShuaiKe;
import net.ixvilix.client.iwalker.common.ExpressionResources;
import net.ixvilix.client.iwalker.benefic.ActivityShuaiKeUid;
import net.ixvilix.client.iwalker.benefic.maintab.MainTabActivity;
import net.ixvilix.client.iwalker.jpush.PushReceiver;
import net.ixvilix.client.iwalker.util.DeviceUtil;
import net.ixvilix.client.iwalker.util.HashUtils;
import net.ixvilix.client.iwalker.util.pic.PhotoSaver;
import net.ixvilix.client.iwalker.widget.PullDownView;

/** The feed, its posts, comments, messages and photos, each job from the app's start. */
@RunWith(RobolectricTestRunner.class)
public class FeedJobsTest {

    private static int users;

    @Before
    public void setUp() throws Exception {
        Host.pointAppAtServer();
        Host.startRequestedServices();
        Robolectric.setupContentProvider(Gallery.class, MediaStore.AUTHORITY);
        Gallery.images = null;
        ShadowEnvironment.setExternalStorageState(android.os.Environment.MEDIA_MOUNTED);
    }

    /** A user known only to the server stand-in: its "data" (uid, nick, at). */
    static JSONObject serverUser() throws Exception {
        String nick = "other" + System.nanoTime();
        return Host.api("register", new JSONObject().put("nick", nick).put("pwd", "secret1"), null).getJSONObject("data");
    }

    static String post(JSONObject user, String text) throws Exception {
        JSONObject res = Host.api("nlqupdate", new JSONObject().put("cont", text).put("no", String.valueOf(System.nanoTime())),
                user.getString("at"));
        return res.getJSONObject("data").getString("id");
    }

    /** The app started logged in as a new user, whose USR_INFO row the last login's UserInfoTask left. */
    static MainTabActivity start() throws Exception {
        String nick = "feed" + System.nanoTime();
        MainTabActivity tabs = Host.startLoggedIn(nick, "secret1");
        SqlDatabase db = WalkDatabaseHelper.openWritable(tabs);
        db.execSql("insert into USR_INFO(UID,NAME) values (?,?)", new Object[] { ImoreApp.getUid(tabs), nick });
        db.close();
        return tabs;
    }

    static void waitFor(String what, BooleanSupplier done) throws InterruptedException {
        long end = System.currentTimeMillis() + 8000;
        while (!done.getAsBoolean()) {
            assertTrue("timed out waiting for " + what, System.currentTimeMillis() < end);
            Host.idle();
            Thread.sleep(50);
        }
    }

    /** All texts of the list's rows, one string a row. */
    static String rows(ListView list) {
        ListAdapter a = list.getAdapter();
        StringBuilder b = new StringBuilder();
        for (int i = 0; a != null && i < a.getCount(); i++) b.append(texts(a.getView(i, null, list))).append('\n');
        return b.toString();
    }

    static String texts(View v) {
        if (v.getVisibility() != View.VISIBLE) return "";
        if (v instanceof TextView) return ((TextView) v).getText() + "|";
        StringBuilder b = new StringBuilder();
        if (v instanceof ViewGroup)
            for (int i = 0; i < ((ViewGroup) v).getChildCount(); i++) b.append(texts(((ViewGroup) v).getChildAt(i)));
        return b.toString();
    }

    static ListView list(Activity a) {
        return ((PullDownView) a.findViewById(R.id.pull_down_view)).getListView();
    }

    /** Pulls the list down past the refresh mark and lets go. */
    static void pullDown(Activity a) {
        PullDownView pull = (PullDownView) a.findViewById(R.id.pull_down_view);
        pull.onOverScrollTop(300);
        pull.onTouchUp(null);
    }

    /** The row of list showing text, as laid out on a tall screen. */
    static View rowWith(ListView list, String text) {
        list.measure(View.MeasureSpec.makeMeasureSpec(1080, View.MeasureSpec.EXACTLY),
                View.MeasureSpec.makeMeasureSpec(30000, View.MeasureSpec.EXACTLY));
        list.layout(0, 0, 1080, 30000);
        for (int i = 0; i < list.getChildCount(); i++) if (texts(list.getChildAt(i)).contains(text)) return list.getChildAt(i);
        throw new AssertionError("no row with " + text);
    }

    /** Taps the link of the comment list in row whose text contains text. */
    static void tapLink(View row, String text) {
        TextView t = (TextView) row.findViewById(R.id.pingLunTable);
        Spanned sp = (Spanned) t.getText();
        for (ClickableSpan link : sp.getSpans(0, sp.length(), ClickableSpan.class))
            if (sp.subSequence(sp.getSpanStart(link), sp.getSpanEnd(link)).toString().contains(text)) {
                link.onClick(t);
                return;
            }
        throw new AssertionError("no link " + text + " in " + sp);
    }

    /** The comments the server holds for post mid, one "typ:cun:cont" a line. */
    static String serverComments(String mid) throws Exception {
        JSONArray com = Host.api("nlqmorecont", new JSONObject().put("mid", mid), serverUser().getString("at"))
                .getJSONObject("data").getJSONObject("nlq").getJSONArray("com");
        StringBuilder b = new StringBuilder();
        for (int i = 0; i < com.length(); i++) {
            JSONObject c = com.getJSONObject(i);
            b.append(c.getString("typ")).append(':').append(c.getString("cun")).append(':').append(c.getString("cont")).append('\n');
        }
        return b.toString();
    }

    static void waitForServer(String what, String mid, String line) throws Exception {
        waitFor(what, () -> {
            try {
                return serverComments(mid).contains(line);
            } catch (Exception e) {
                throw new AssertionError(e);
            }
        });
    }

    @Test
    public void feedLoadsNewestThenOlderThenNewerPages() throws Exception {
        JSONObject other = serverUser();
        String tag = other.getString("nick");
        for (int i = 1; i <= 11; i++) post(other, tag + " post " + i + ".");
        Activity feed = Host.tab(start(), 4);
        assertTrue(feed instanceof ActivityShuaiKe);
        ListView list = list(feed);
        waitFor("the newest page", () -> rows(list).contains(tag + " post 11."));
        assertTrue(rows(list).contains(tag + " post 2.") && !rows(list).contains(tag + " post 1."));
        ((PullDownView) feed.findViewById(R.id.pull_down_view)).onOverScrollBottom(20);
        waitFor("the older page", () -> rows(list).contains(tag + " post 1."));
        post(other, tag + " post 12.");
        pullDown(feed);
        waitFor("the newer page", () -> rows(list).contains(tag + " post 12."));
        System.out.println("[feed] " + rows(list).split("\\n")[1]);
    }

    @Test
    public void userPageShowsThatUsersPostsOnly() throws Exception {
        JSONObject other = serverUser(), third = serverUser();
        post(other, "mine " + other.getString("nick"));
        post(third, "theirs " + third.getString("nick"));
        Activity feed = Host.tab(start(), 4);
        ListView list = list(feed);
        waitFor("the feed", () -> rows(list).contains("mine " + other.optString("nick")));
        rowWith(list, "mine " + other.getString("nick")).findViewById(R.id.usr_name).performClick();
        ActivityShuaiKeUid page = Host.next(feed, ActivityShuaiKeUid.class);
        waitFor("the user's posts", () -> rows(list(page)).contains("mine " + other.optString("nick")));
        assertFalse(rows(list(page)).contains("theirs"));
        System.out.println("[uid] " + rows(list(page)));
    }

    @Test
    public void postDetailShowsItsComments() throws Exception {
        JSONObject other = serverUser(), third = serverUser();
        String mid = post(other, "detail " + other.getString("nick"));
        String comment = "nice, says " + third.getString("nick");
        Host.api("nlqcomment", new JSONObject().put("xcon", comment).put("typ", "0").put("mid", mid).put("no", "1"), third.getString("at"));
        Activity feed = Host.tab(start(), 4);
        waitFor("the feed", () -> rows(list(feed)).contains("detail " + other.optString("nick")));
        rowWith(list(feed), "detail " + other.getString("nick")).findViewById(R.id.usr_name).performClick();
        ActivityShuaiKeUid page = Host.next(feed, ActivityShuaiKeUid.class);
        waitFor("the user's posts", () -> rows(list(page)).contains("detail "));
        rowWith(list(page), "detail ").findViewById(R.id.show_context).performClick();
        ActivityNewMsgPlDetail detail = Host.next(page, ActivityNewMsgPlDetail.class);
        ListView comments = (ListView) detail.findViewById(R.id.newmsg);
        waitFor("the comments", () -> {
            detail.onWindowFocusChanged(true); // the loading dialog closed: the window has the focus again
            return rows(comments).contains(comment);
        });
        System.out.println("[detail] " + rows(comments));
    }

    /** A JPEG of w x h pixels at path, as the camera or the gallery leaves one. */
    static String jpeg(File file, int w, int h) throws Exception {
        file.getParentFile().mkdirs();
        try (FileOutputStream out = new FileOutputStream(file)) {
            Bitmap.createBitmap(w, h, Bitmap.Config.ARGB_8888).compress(Bitmap.CompressFormat.JPEG, 90, out);
        }
        return file.getPath();
    }

    /** The phone's media store: the images a test puts in it, no thumbnails. */
    public static class Gallery extends ContentProvider {
        static MatrixCursor images;

        @Override public boolean onCreate() { return true; }
        @Override public Cursor query(Uri uri, String[] p, String s, String[] a, String o) {
            return uri.equals(MediaStore.Images.Media.EXTERNAL_CONTENT_URI) ? images : null;
        }
        @Override public String getType(Uri uri) { return null; }
        @Override public Uri insert(Uri uri, ContentValues v) { return null; }
        @Override public int delete(Uri uri, String s, String[] a) { return 0; }
        @Override public int update(Uri uri, ContentValues v, String s, String[] a) { return 0; }
        static String scanned;

        @Override public Bundle call(String method, String arg, Bundle extras) { // scanFile: the file's row
            scanned = arg;
            Bundle out = new Bundle();
            out.putParcelable(Intent.EXTRA_STREAM, Uri.withAppendedPath(MediaStore.Images.Media.EXTERNAL_CONTENT_URI, "9"));
            return out;
        }
    }

    static View popup(int id) {
        return shadowOf(RuntimeEnvironment.getApplication()).getLatestPopupWindow().getContentView().findViewById(id);
    }

    static ActivityController<ActivitySendShuaiKe> compose(Activity feed) {
        feed.findViewById(R.id.faxiaoxi).performClick();
        Intent intent = shadowOf(feed).getNextStartedActivity();
        assertEquals(ActivitySendShuaiKe.class.getName(), intent.getComponent().getClassName());
        return Robolectric.buildActivity(ActivitySendShuaiKe.class, intent).setup();
    }

    @Test
    public void publishPostWithTextAndAlbumPhoto() throws Exception {
        String photo = jpeg(new File(RuntimeEnvironment.getApplication().getFilesDir(), "DCIM/walk.jpg"), 64, 48);
        MatrixCursor images = new MatrixCursor(new String[] { MediaStore.Images.Media._ID, MediaStore.Images.Media.DATA,
                MediaStore.Images.Media.BUCKET_ID, MediaStore.Images.Media.BUCKET_DISPLAY_NAME });
        images.addRow(new Object[] { 1, photo, "7", "Camera" });
        Gallery.images = images;
        MainTabActivity tabs = start();
        Activity feed = Host.tab(tabs, 4);
        ActivityController<ActivitySendShuaiKe> c = compose(feed);
        ActivitySendShuaiKe send = c.get();
        String text = "walked to the lake " + System.nanoTime();
        ((EditText) send.findViewById(R.id.sendsk)).setText(text);
        send.findViewById(R.id.button1).performClick();
        popup(R.id.item_popupwindows_Photo).performClick();
        c.pause().stop();
        ActivityPhotoAlbumGrid albums = Host.next(send, ActivityPhotoAlbumGrid.class);
        GridView albumGrid = (GridView) albums.findViewById(R.id.gridview);
        albumGrid.performItemClick(albumGrid.getAdapter().getView(0, null, albumGrid), 0, 0);
        ActivityPhotoGrid grid = Host.next(albums, ActivityPhotoGrid.class);
        GridView photos = (GridView) grid.findViewById(R.id.gridview);
        photos.getAdapter().getView(0, null, photos).findViewById(R.id.image).performClick();
        grid.findViewById(R.id.bt).performClick();
        assertTrue(grid.isFinishing());
        c.restart().start().resume();
        GridView thumbs = (GridView) send.findViewById(R.id.noScrollgridview);
        waitFor("the thumbnail", () -> thumbs.getAdapter().getCount() == 2);
        send.findViewById(R.id.xiaoxitijiao).performClick();
        String uid = ImoreApp.getUid(send), at = ImoreApp.getInstance(send).getCurrentUser().getToken();
        JSONObject[] mine = new JSONObject[1];
        waitFor("the post on the server", () -> {
            try {
                JSONArray nlq = Host.api("nlqcontarr", new JSONObject().put("typ", "new").put("uid", uid), at)
                        .getJSONObject("data").getJSONArray("nlq");
                mine[0] = nlq.length() > 0 ? nlq.getJSONObject(0) : null;
                return mine[0] != null;
            } catch (Exception e) {
                throw new AssertionError(e);
            }
        });
        assertEquals(text, mine[0].getString("cont"));
        assertEquals(1, mine[0].getJSONArray("imgd").length());
        assertEquals(64, mine[0].getJSONArray("imgd").getJSONObject(0).getInt("w"));
        waitFor("the post in the feed", () -> rows(list(feed)).contains(text));
        System.out.println("[send] " + mine[0]);
    }

    @Test
    public void takePhotoAddsItsThumbnail() throws Exception {
        Activity feed = Host.tab(start(), 4);
        ActivityController<ActivitySendShuaiKe> c = compose(feed);
        ActivitySendShuaiKe send = c.get();
        send.findViewById(R.id.button1).performClick();
        popup(R.id.item_popupwindows_camera).performClick();
        c.pause().stop();
        ShadowActivity.IntentForResult capture = shadowOf(send).getNextStartedActivityForResult();
        assertEquals(MediaStore.ACTION_IMAGE_CAPTURE, capture.intent.getAction());
        assertNotNull(capture.intent.getParcelableExtra(MediaStore.EXTRA_OUTPUT));
        File out = new File(Gallery.scanned); // the camera writes the photo to the row the app asked for
        jpeg(out, 40, 30);
        c.restart().start();
        shadowOf(send).receiveResult(capture.intent, Activity.RESULT_OK, null);
        c.resume();
        GridView thumbs = (GridView) send.findViewById(R.id.noScrollgridview);
        waitFor("the thumbnail", () -> thumbs.getAdapter().getCount() == 2);
        String name = out.getName().replace(".jpg", ".JPEG");
        assertTrue(new File(PhotoSaver.getSaveDir(send), name).exists());
        System.out.println("[camera] " + out + " -> " + name);
    }

    @Test
    public void commentReplyAndLike() throws Exception {
        JSONObject other = serverUser();
        String text = "morning walk " + other.getString("nick");
        String mid = post(other, text);
        Host.api("nlqcomment", new JSONObject().put("xcon", "who joins?").put("typ", "0").put("mid", mid).put("no", "1"), other.getString("at"));
        Activity feed = Host.tab(start(), 4);
        String me = ImoreApp.getInstance(feed).getCurrentUser().getName();
        waitFor("the post", () -> rows(list(feed)).contains("who joins?"));
        rowWith(list(feed), text).findViewById(R.id.nlq_chat_click).performClick();
        ((EditText) feed.findViewById(R.id.et_sendmessage_pl)).setText("great route");
        feed.findViewById(R.id.btn_send_pl).performClick();
        waitForServer("the comment", mid, "0:" + me + ":great route");
        tapLink(rowWith(list(feed), text), "who joins?");
        assertEquals(View.VISIBLE, feed.findViewById(R.id.nlq_chat_comment_hf).getVisibility());
        ((EditText) feed.findViewById(R.id.et_sendmessage_hf)).setText("me!");
        feed.findViewById(R.id.btn_send_hf).performClick();
        waitForServer("the reply", mid, "1:" + me + ":me!");
        rowWith(list(feed), text).findViewById(R.id.nlq_zan).performClick();
        waitForServer("the like", mid, "2:" + me + ":");
        waitFor("the like in the row", () -> texts(rowWith(list(feed), text)).contains(me));
        System.out.println("[comment] " + serverComments(mid).replace('\n', ' '));
    }

    @Test
    public void deleteOwnCommentThenPostAfterSeeingTheCost() throws Exception {
        Activity feed = Host.tab(start(), 4);
        String at = ImoreApp.getInstance(feed).getCurrentUser().getToken();
        String mid = Host.api("nlqupdate", new JSONObject().put("cont", "to be deleted").put("no", "x1"), at).getJSONObject("data").getString("id");
        Host.api("nlqcomment", new JSONObject().put("xcon", "oops").put("typ", "0").put("mid", mid).put("no", "1"), at);
        pullDown(feed);
        waitFor("the post", () -> rows(list(feed)).contains("oops"));
        tapLink(rowWith(list(feed), "to be deleted"), "oops");
        Dialog confirm = waitForDialog();
        String cost = ((TextView) confirm.findViewById(R.id.need_zpower)).getText().toString();
        confirm.findViewById(R.id.shanchu_ok).performClick();
        waitForServer("the comment deleted", mid, "D:");
        int en = Host.api("nlqmorecont", new JSONObject().put("mid", mid), at).getJSONObject("data").getJSONObject("nlq")
                .getJSONArray("con").getJSONObject(0).getInt("en");
        rowWith(list(feed), "to be deleted").findViewById(R.id.sk_shanchu).performClick();
        Dialog confirmPost = waitForDialog();
        assertTrue(((TextView) confirmPost.findViewById(R.id.need_zpower)).getText().toString().contains(String.valueOf(en)));
        confirmPost.findViewById(R.id.shanchu_ok).performClick();
        waitFor("the post gone", () -> !rows(list(feed)).contains("to be deleted"));
        assertEquals("D", Host.api("nlqmorecont", new JSONObject().put("mid", mid), at).getJSONObject("data")
                .getJSONObject("nlq").getJSONArray("con").getJSONObject(0).getString("typ"));
        System.out.println("[delete] comment: " + cost + "; post: " + en);
    }

    static Dialog waitForDialog() throws InterruptedException {
        Dialog before = ShadowDialog.getLatestDialog();
        waitFor("a dialog", () -> ShadowDialog.getLatestDialog() != null && ShadowDialog.getLatestDialog() != before
                && ShadowDialog.getLatestDialog().isShowing() && ShadowDialog.getLatestDialog().findViewById(R.id.shanchu_ok) != null);
        return ShadowDialog.getLatestDialog();
    }

    /** A P4101 push for uid, as JPush hands it to the app's receiver. */
    static void push(String uid, String no, String text) throws Exception {
        JSONObject msg = new JSONObject().put("res", new JSONObject().put("head", new JSONObject().put("typ", "4101").put("uid", uid))
                .put("data", new JSONObject().put("msg", new JSONObject().put("no", no).put("txt", text).put("url", ""))));
        Intent intent = new Intent(JPushInterface.ACTION_MESSAGE_RECEIVED).setClass(RuntimeEnvironment.getApplication(), PushReceiver.class);
        RuntimeEnvironment.getApplication().sendBroadcast(intent.putExtra(JPushInterface.EXTRA_MESSAGE, msg.toString()));
        Host.idle();
    }

    static int rowOf(ListView list, String text) {
        for (int i = 0; i < list.getAdapter().getCount(); i++) if (text.equals(((Map<?, ?>) list.getAdapter().getItem(i)).get("title"))) return i;
        return -1;
    }

    @Test
    public void messagesListOpenMarkReadAndDelete() throws Exception {
        MainTabActivity tabs = start();
        String uid = ImoreApp.getUid(tabs);
        push(uid, "11", "Box opened: 3 energy");
        push(uid, "12", "Team walk on Sunday");
        Activity me = Host.tab(tabs, 1);
        me.findViewById(R.id.me_msg).performClick();
        ActivityMessageList messages = Host.next(me, ActivityMessageList.class);
        messages.onWindowFocusChanged(true);
        ListView list = (ListView) messages.findViewById(R.id.msglistView);
        assertEquals(2, list.getAdapter().getCount());
        list.performItemClick(null, rowOf(list, "Team walk on Sunday"), 0);
        ActivityMessageDetail detail = Host.next(messages, ActivityMessageDetail.class);
        assertEquals("Team walk on Sunday", ((TextView) detail.findViewById(R.id.remark)).getText().toString());
        detail.findViewById(R.id.hadback_id).performClick();
        assertTrue(detail.isFinishing());
        ActivityMessageList again = messages;
        again.onWindowFocusChanged(true); // the list is in front again
        ListView list2 = (ListView) again.findViewById(R.id.msglistView);
        assertEquals(R.drawable.msg_open, ((Map<?, ?>) list2.getAdapter().getItem(rowOf(list2, "Team walk on Sunday"))).get("status"));
        assertEquals(R.drawable.msg_close, ((Map<?, ?>) list2.getAdapter().getItem(rowOf(list2, "Box opened: 3 energy"))).get("status"));
        list2.getOnItemLongClickListener().onItemLongClick(list2, null, rowOf(list2, "Box opened: 3 energy"), 0);
        shadowOf(ShadowAlertDialog.getLatestAlertDialog()).clickOnItem(1); // delete this message
        again.onWindowFocusChanged(true);
        ListView list3 = (ListView) again.findViewById(R.id.msglistView);
        assertEquals(1, list3.getAdapter().getCount());
        assertEquals(-1, rowOf(list3, "Box opened: 3 energy"));
        System.out.println("[messages] left: " + ((Map<?, ?>) list3.getAdapter().getItem(0)).get("title"));
    }

    @Test
    public void pushedMessageNotifiesAndItsNotificationOpensIt() throws Exception {
        MainTabActivity tabs = start();
        push(ImoreApp.getUid(tabs), "21", "Your team walked 9000 steps");
        NotificationManager nm = (NotificationManager) tabs.getSystemService(android.content.Context.NOTIFICATION_SERVICE);
        List<Notification> shown = shadowOf(nm).getAllNotifications();
        assertEquals(1, shown.size());
        Intent open = shadowOf(shown.get(0).contentIntent).getSavedIntent();
        ActivityMessageDetail detail = Robolectric.buildActivity(ActivityMessageDetail.class, open).setup().get();
        assertEquals("Your team walked 9000 steps", ((TextView) detail.findViewById(R.id.remark)).getText().toString());
        SqlDatabase db = WalkDatabaseHelper.openReadable(detail);
        Cursor c = db.query("select status from MESSAGE where msg_id=?", new String[] { "21" });
        assertTrue(c.moveToFirst());
        assertEquals("1", c.getString(0));
        c.close();
        db.close();
        System.out.println("[push] " + ((TextView) detail.findViewById(R.id.dotime)).getText() + " " + ((TextView) detail.findViewById(R.id.remark)).getText());
    }

    @Test
    public void postImageOpensBig() throws Exception {
        JSONObject other = serverUser();
        File f = new File(RuntimeEnvironment.getApplication().getCacheDir(), "view.jpg");
        jpeg(f, 30, 20);
        String img = android.util.Base64.encodeToString(java.nio.file.Files.readAllBytes(f.toPath()), android.util.Base64.NO_WRAP);
        JSONObject sent = Host.api("nlqupdate", new JSONObject().put("cont", "look " + other.getString("nick")).put("no", "v1")
                .put("imgd", new JSONArray().put(new JSONObject().put("img", img))), other.getString("at")).getJSONObject("data");
        String url = sent.getJSONArray("imgd").getJSONObject(0).getString("imn");
        Activity feed = Host.tab(start(), 4);
        waitFor("the post", () -> rows(list(feed)).contains("look " + other.optString("nick")));
        View image = rowWith(list(feed), "look " + other.getString("nick")).findViewById(R.id.sk_send_img);
        assertEquals(View.VISIBLE, image.getVisibility());
        image.performClick();
        ActivitySeeBigImage big = Host.next(feed, ActivitySeeBigImage.class);
        assertEquals(url, big.getIntent().getStringExtra("path"));
        assertEquals(big.getString(R.string.seebigimg), ((TextView) big.findViewById(R.id.commonTitle)).getText().toString());
        big.findViewById(R.id.hadback_id).performClick();
        assertTrue(big.isFinishing());
        System.out.println("[big] " + url);
    }

    @Test
    public void emojiPanelPutsAnEmoticonInAComment() throws Exception {
        JSONObject other = serverUser();
        String text = "smile " + other.getString("nick");
        String mid = post(other, text);
        Activity feed = Host.tab(start(), 4);
        waitFor("the post", () -> rows(list(feed)).contains(text));
        rowWith(list(feed), text).findViewById(R.id.nlq_chat_click).performClick();
        feed.findViewById(R.id.chat_icon_pl).performClick();
        assertEquals(View.VISIBLE, feed.findViewById(R.id.chat_lin_icon_pl).getVisibility());
        GridView grid = (GridView) feed.findViewById(R.id.chat_gridview_icon_pl);
        grid.performItemClick(null, 3, 3);
        EditText input = (EditText) feed.findViewById(R.id.et_sendmessage_pl);
        String emoticon = ExpressionResources.TEXTS[3];
        assertEquals(emoticon, input.getText().toString());
        assertEquals(1, input.getText().getSpans(0, input.length(), ImageSpan.class).length);
        feed.findViewById(R.id.btn_send_pl).performClick();
        waitForServer("the comment", mid, ":" + emoticon);
        Spanned shown = (Spanned) ((TextView) rowWith(list(feed), text).findViewById(R.id.pingLunTable)).getText();
        assertTrue(shown.getSpans(0, shown.length(), ImageSpan.class).length > 0);
        System.out.println("[emoji] " + emoticon + " shown as " + shown);
    }

    /** The certificate screen as CertImageTask opens it; its image already in the image cache, as CachedImageView left it. */
    @Test
    public void certificateImageIsSavedToThePhotos() throws Exception {
        MainTabActivity tabs = start();
        String uid = ImoreApp.getUid(tabs), name = "cert_" + uid + "_w1.png";
        jpeg(new File(tabs.getCacheDir(), "imgCache/" + HashUtils.hash("http://www.images.example/img/" + name)), 33, 21);
        Intent intent = new Intent(tabs, ActivitySeeBigImage.class).putExtra("path", name).putExtra("type", "cert").putExtra("wpid", "w1");
        ActivitySeeBigImage big = Robolectric.buildActivity(ActivitySeeBigImage.class, intent).setup().get();
        assertEquals(big.getString(R.string.certd), ((TextView) big.findViewById(R.id.commonTitle)).getText().toString());
        big.findViewById(R.id.btnshare).performClick();
        waitFor("the saved photo", big::isFinishing);
        File saved = new File(DeviceUtil.getSdCardPath() + "/DCIM/Camera/" + uid + ".jpg");
        Bitmap b = android.graphics.BitmapFactory.decodeFile(saved.getPath());
        assertEquals(33, b.getWidth());
        assertEquals(21, b.getHeight());
        System.out.println("[save] " + saved + " " + ShadowToast.getTextOfLatestToast());
    }
}
