package net.ixvilix.client.iwalker;

import static net.ixvilix.client.iwalker.FeedJobsTest.*;
import static net.ixvilix.client.iwalker.Host.waitFor;
import static org.junit.Assert.*;

import android.app.*;
import android.view.View;
import android.widget.*;

import org.junit.*;
import org.junit.runner.RunWith;
import org.robolectric.*;

import java.io.File;

import net.ixvilix.client.iwalker.benefic.ActivitySendShuaiKe;
import net.ixvilix.client.iwalker.util.pic.PhotoCache;

/** The rules the feed and photo jobs rest on: refusals, limits and error paths. */
@RunWith(RobolectricTestRunner.class)
public class FeedRulesTest {

	@Before
	public void setUp() throws Exception {
		prepare();
	}

	/** An empty post or comment is refused with a hint; nothing reaches the server. */
	@Test
	public void emptyPostAndEmptyCommentAreRefused() throws Exception {
		Activity feed = feedWith("quiet " + System.nanoTime());
		ActivitySendShuaiKe send = compose(feed).get();
		click(send, R.id.xiaoxitijiao);
		assertEquals(send.getString(R.string.in_context_or_image), toast());
		assertFalse(send.isFinishing());
		click(row(list(feed), "quiet"), R.id.nlq_chat_click);
		((EditText) find(feed, R.id.et_sendmessage_pl)).setText("  ");
		click(feed, R.id.btn_send_pl);
		assertEquals(feed.getString(R.string.in_context), toast());
		Thread.sleep(300);
		Host.idle();
		assertEquals("A\n", server(mid));
		assertEquals(0, api("nlqcontarr", o("typ", "new", "uid", ImoreApp.getUid(feed)), at(feed)).getJSONArray("nlq").length());
	}

	/** A post is liked once: the second tap is refused and the server keeps one like. */
	@Test
	public void secondLikeIsRefused() throws Exception {
		Activity feed = feedWith("like me " + System.nanoTime());
		click(row(list(feed), "like me"), R.id.nlq_zan);
		waitFor("the like", () -> server(mid).contains("2:"));
		click(row(list(feed), "like me"), R.id.nlq_zan);
		assertEquals(feed.getString(R.string.bncfz), toast());
		Thread.sleep(300);
		Host.idle();
		assertEquals(2, server(mid).split("\n").length);
	}

	/** Delete shows on one's own uploaded posts only; cancelling its confirmation keeps the post. */
	@Test
	public void deleteOnlyOnOwnPostsAndCancelKeepsIt() throws Exception {
		Activity feed = feedWith("theirs " + System.nanoTime());
		String own = api("nlqupdate", o("cont", "mine to keep", "no", "k1"), at(feed)).getString("id");
		pullDown(feed);
		waitFor("my post", () -> rows(list(feed)).contains("mine to keep"));
		assertEquals(View.GONE, find(row(list(feed), "theirs"), R.id.sk_shanchu).getVisibility());
		click(row(list(feed), "mine to keep"), R.id.sk_shanchu);
		Dialog confirm = dialog();
		click(confirm, R.id.shanchu_cancel);
		assertFalse(confirm.isShowing());
		assertTrue(server(own).startsWith("A\n") && rows(list(feed)).contains("mine to keep"));
	}

	/** A comment on a post its author deleted meanwhile is refused by the server, and the post leaves the feed. */
	@Test
	public void commentOnPostDeletedMeanwhileRemovesIt() throws Exception {
		Activity feed = feedWith("gone soon " + System.nanoTime());
		api("nlqdel", o("mid", mid, "typ", "1"), poster.getString("at"));
		click(row(list(feed), "gone soon"), R.id.nlq_chat_click);
		((EditText) find(feed, R.id.et_sendmessage_pl)).setText("still there?");
		click(feed, R.id.btn_send_pl);
		waitFor("the post removed", () -> !rows(list(feed)).contains("gone soon"));
		assertEquals("This post has been deleted", toast());
	}

	/** The album picker takes nine photos at most; the tenth is refused with a hint. A picked photo keeps its mark. */
	@Test
	public void photoPickerStopsAtNine() throws Exception {
		String[] photos = new String[10];
		for (int i = 0; i < 10; i++) photos[i] = jpeg(new File(RuntimeEnvironment.getApplication().getFilesDir(), "DCIM/p" + i + ".jpg"), 8, 8);
		gallery(photos);
		GridView grid = (GridView) pick(compose(Host.tab(start(), 4)).get(), 10).findViewById(R.id.gridview);
		assertEquals(RuntimeEnvironment.getApplication().getString(R.string.zdxjztp), toast());
		assertEquals(9, PhotoCache.paths.size());
		View unpicked = grid.getAdapter().getView(9, null, grid); // a row scrolled away shows a picked photo again
		View picked = grid.getAdapter().getView(0, unpicked, grid);
		assertNotNull(((ImageView) picked.findViewById(R.id.isselected)).getDrawable());
	}
}
