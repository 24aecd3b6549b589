/*
 * Full-screen welcome guide: pages scroll in a MyScrollLayout above a row of dot ImageViews in
 * llayout, one dot per page. The disabled dot marks the current page. The scroll layout reports
 * page changes through onPageSelected, which moves the disabled state between dots and tracks the
 * index in mCurSel. The start button uses WelcomeStartClickListener.
 */
package net.ixvilix.client.iwalker.benefic;

import android.app.Activity;
import android.os.Bundle;
import android.view.View;
import android.view.WindowManager;
import android.widget.Button;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;

import net.ixvilix.client.iwalker.R;
import net.ixvilix.client.iwalker.widget.MyScrollLayout;

public class ActivityWelcome extends Activity implements ScrollPageEvents.PageChangeListener {

	MyScrollLayout mScrollLayout;
	private ImageView[] mImageViews;
	private int mViewCount;
	private int mCurSel;
	private Button startBtn;
	RelativeLayout mainRLayout;
	LinearLayout linearLayout;
	private View.OnClickListener startClickListener = new WelcomeStartClickListener(this);

	@Override
	public void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		// The window is made full screen before the content view is set.
		this.getWindow().setFlags(
				WindowManager.LayoutParams.FLAG_FULLSCREEN,
				WindowManager.LayoutParams.FLAG_FULLSCREEN);

		setContentView(R.layout.welcome);

		initViews();

	}

	private void initViews() {
		mScrollLayout = (MyScrollLayout) this.findViewById(R.id.ScrollLayout);
		linearLayout = (LinearLayout) this.findViewById(R.id.llayout);
		mainRLayout = (RelativeLayout) findViewById(R.id.mainRLayout);
		startBtn = (Button) findViewById(R.id.startBtn);
		startBtn.setOnClickListener(startClickListener);
		// The page count comes from the scroll layout. The first mViewCount children of llayout
		// must be ImageViews, or the cast or the calls below fail.
		mViewCount = mScrollLayout.getChildCount();
		mImageViews = new ImageView[mViewCount];
		for (int i = 0; i < mViewCount; i++) {
			mImageViews[i] = (ImageView) linearLayout.getChildAt(i);
			mImageViews[i].setEnabled(true);
			// Each dot's tag is its page index.
			mImageViews[i].setTag(i);
		}
		mCurSel = 0;
		// At least one page is needed here, since index 0 is read directly. The first page starts
		// as the current one.
		mImageViews[mCurSel].setEnabled(false);
		mScrollLayout.setOnPageChangeListener(this);
	}

	@Override
	protected void onStart() {
		super.onStart();

	}

	@Override
	protected void onStop() {
		super.onStop();
	}

	@Override
	public void onPageSelected(int viewIndex) {
		setCurPoint(viewIndex);
	}

	private void setCurPoint(int index) {
		// Indexes out of range, and the page already selected, are ignored. From mCurSel 0, index
		// 2 disables dot 2, re-enables dot 0 and sets mCurSel to 2.
		if (index < 0 || index > mViewCount - 1 || mCurSel == index) {
			return;
		}

		mImageViews[index].setEnabled(false);
		mImageViews[mCurSel].setEnabled(true);

		mCurSel = index;
	}
}
