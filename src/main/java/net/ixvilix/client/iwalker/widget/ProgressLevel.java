/*
 * Layout that shows progress through a level. setLevel takes a numeric value as a string, looks up
 * the level and its bounds in LevelTable, fills the value and both level labels, and places a
 * figure marker along a bar whose length follows the screen width. The bar width is not set here:
 * animateTo stores the target width in pixels and starts a new thread running ProgressRunnable on
 * this view, and the package-visible fields such as stepDelayMillis, progressParams and handler
 * are reachable from it. Only the two-argument constructor inflates the layout and finds the child
 * views, so setLevel needs a view built that way.
 */
package net.ixvilix.client.iwalker.widget;

import android.app.Activity;
import android.content.Context;
import android.os.Handler;
import android.util.AttributeSet;
import android.view.Display;
import android.view.LayoutInflater;
import android.view.WindowManager;
import android.widget.LinearLayout;
import android.widget.TextView;

import net.ixvilix.client.iwalker.R;
import net.ixvilix.client.iwalker.util.LevelTable;
import net.ixvilix.client.iwalker.util.UiUtils;

public class ProgressLevel extends LinearLayout {
	// 进度条每前进一步后休眠的毫秒数
	int stepDelayMillis = 5;
	int startLevel = 0;

	LinearLayout.LayoutParams progressParams;
	// 进度条长度dp
	private String barWidthDp = "280dp";
	// 进度条长度px
	int progressWidth = 0;
	int targetLevel = 0;
	int pixelOffset = 0;

	// 定义进度条
	LinearLayout progressBar;
	// 人形背景
	private LinearLayout progressMan;
	// 上方总消息数显示
	private TextView valueText;
	// 下方底层消息
	private TextView firstLevelText, lastLevelText;

	Handler handler = new ProgressHandler(this);

	public ProgressLevel(Context context) {
		super(context);
	}

	public ProgressLevel(Context context, AttributeSet attrs) {
		super(context, attrs);
		LayoutInflater inflater = (LayoutInflater) context.getSystemService(Context.LAYOUT_INFLATER_SERVICE);
		inflater.inflate(R.layout.progress_link, this);

		progressBar = (LinearLayout) findViewById(R.id.progress);
		progressMan = (LinearLayout) findViewById(R.id.progressman);
		valueText = (TextView) findViewById(R.id.tvview);
		firstLevelText = (TextView) findViewById(R.id.tvfirst);
		lastLevelText = (TextView) findViewById(R.id.tvlast);
	}

	/**
	 * The context is cast to Activity to read the display width. That width is turned into dp, and
	 * 46 dp is taken off to give the bar length. For example, 1080 px at density 3 is 360 dp,
	 * which gives "314dp".
	 */
	public void setLevel(String num, Context context) {
		WindowManager wm = ((Activity) context).getWindowManager();
		Display display = wm.getDefaultDisplay();
		int dipWidth = pxToDp(context, display.getWidth());
		barWidthDp = String.valueOf(dipWidth - 46) + "dp";

		// An empty string counts as 0. Any other text that is not a number makes parseInt throw
		// NumberFormatException.
		if ("".equals(num)) {
			num = "0";
		}
		valueText.setText(String.valueOf(num));
		int minValue = Integer.parseInt(num);
		int startNum = LevelTable.getLevelStart(LevelTable.findLevel(minValue));
		int endNum = LevelTable.getLevelStart(LevelTable.findLevel(minValue) + 1);
		int progress = minValue - startNum;
		firstLevelText.setText("LV" + LevelTable.findLevel(minValue) + "(" + startNum + ")");
		lastLevelText.setText("LV" + (LevelTable.findLevel(minValue) + 1) + "(" + endNum + ")");
		// 设置进度条动画
		progressWidth = Math.round((float) progress / (endNum - startNum) * UiUtils.toPixels(context, barWidthDp));
		progressParams = (LinearLayout.LayoutParams) progressBar.getLayoutParams();
		if(progressWidth > UiUtils.toPixels(context, barWidthDp)){
			progressWidth = UiUtils.toPixels(context, barWidthDp);
		}
		animateTo(progressWidth);
		// 人形图在经验条上滑动
		LinearLayout.LayoutParams manParams = null;
		int level = Math.round((float) progress / (endNum - startNum) * UiUtils.toPixels(context, barWidthDp));
		manParams = (LinearLayout.LayoutParams) progressMan.getLayoutParams();
		int left = (level > UiUtils.toPixels(context, barWidthDp)) ? UiUtils.toPixels(context, barWidthDp) : level;
		// The marker's left margin is the same capped position, moved 20 dp to the left.
		manParams.leftMargin = left + UiUtils.toPixels(context, "-20dp");
		progressMan.setLayoutParams(manParams);
	}

	/**
	 * Adding 0.5 before the cast rounds positive values to the nearest whole dp. For example, 1080
	 * px at density 3 gives 360.
	 */
	public static int pxToDp(Context context, float pxValue) {
		final float scale = context.getResources().getDisplayMetrics().density;
		return (int) (pxValue / scale + 0.5f);
	}

	/**
	 * 让当前线程休眠指定的毫秒数
	 * 
	 * @param millis
	 */
	void sleepMillis(long millis) {
		// An interruption is only printed and not passed on, so the calling thread carries on
		// after a shorter sleep.
		try {
			Thread.sleep(millis);
		}
		catch (InterruptedException e) {
			e.printStackTrace();
		}
	}

	/**
	 * Each call starts a separate thread. The synchronized block covers only storing the target
	 * and starting that thread.
	 */
	public synchronized void animateTo(int pixels) {
		targetLevel = pixels;
		Thread thread = new Thread(new ProgressRunnable(this));
		thread.start();
	}
}
