/*
 * Puts a collapsible header above a ScrollOverListView to give pull-down refresh and load-more at
 * the bottom. The list reports touches and over-scrolls back to this view as its
 * OverScrollListener. Pulling past the top grows the header by half the finger movement, and the
 * header switches text and arrow at 105 px. On release, a timer walks the offset back to 0 or down
 * to 105; reaching 105 marks refreshing and posts message 2. headerOffset, touching and refreshing
 * are shared with that timer thread, and the finish methods and timer ticks post numbered messages
 * to a PullDownHandler built with this view.
 */
package net.ixvilix.client.iwalker.widget;

import android.content.Context;
import android.graphics.Color;
import android.os.Handler;
import android.util.AttributeSet;
import android.view.LayoutInflater;
import android.view.MotionEvent;
import android.view.View;
import android.view.animation.Animation;
import android.view.animation.RotateAnimation;
import android.view.inputmethod.InputMethodManager;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.ListView;
import android.widget.TextView;

import java.text.SimpleDateFormat;
import java.util.Timer;
import java.util.TimerTask;

import net.ixvilix.client.iwalker.R;

public class PullDownView extends LinearLayout
  implements ScrollOverListView.OverScrollListener
{
  View header;
  View headerLoading;
  ImageView headerArrow;
  TextView headerText;
  TextView headerDateText;
  LinearLayout.LayoutParams headerParams;
  private View leftPanel;
  private View rightPanel;
  private View firstInput;
  private View secondInput;
  private View thirdPanel;
  private View fourthPanel;
  private View footer;
  TextView footerText;
  View footerLoading;
  private ScrollOverListView listView;
  private RotateAnimation arrowUp;
  private RotateAnimation arrowDown;
  /**
   * Header height in pixels. It is volatile because the ResetTask and SettleTask timer threads
   * decrement it while touch callbacks on the UI thread change it too.
   */
  volatile int headerOffset;
  /**
   * 0 is idle, 1 shows the pull-down text with the arrow turned down, and 2 shows the release text
   * with the arrow turned up; see updateHeaderState.
   */
  int state = 0;
  private float touchStartY;
  /**
   * Set once an upward drag has pushed the header back to zero; from then on onTouchMove consumes
   * the rest of the gesture.
   */
  private boolean pullBack;
  /**
   * Read by the timer tasks under this view's lock, so a new touch cancels a running header
   * animation.
   */
  private volatile boolean touching;
  OnPullDownListener listener;
  /**
   * Set when onOverScrollBottom starts a load and blocks further onLoadMore calls until it is
   * cleared; no method of this class resets it.
   */
  boolean loadingMore;
  private boolean hasMore;
  private boolean loadMoreDisabled = false;
  volatile boolean refreshing;
  private Handler handler = new PullDownHandler(this);
  /**
   * At most one header animation timer runs, because onTouchUp cancels the previous one before
   * starting another.
   */
  private Timer timer;
  static SimpleDateFormat dateFormat = new SimpleDateFormat(
    "MM-dd HH:mm");
  Context context;

  public PullDownView(Context context, AttributeSet attrs) {
    super(context, attrs);
    initView(context);
    this.context = context;
  }

  public PullDownView(Context context) {
    super(context);
    initView(context);
    this.context = context;
  }

  /**
   * Posts message 1 instead of touching views directly, so a caller on any thread can end the
   * refresh; finishLoadMore and finishFooterLoad do the same with codes 3 and 5.
   */
  public void finishRefresh()
  {
    this.handler.sendEmptyMessage(1);
  }

  public void finishLoadMore()
  {
    this.handler.sendEmptyMessage(3);
  }
  
  public void finishFooterLoad(){
	  this.handler.sendEmptyMessage(5);
  }

  /**
   * Replaces the placeholder listener set in initView and supplies the panels and inputs that
   * onTouchUp hides. onTouchUp dereferences those fields without null checks, so this must run
   * before the first touch ends.
   */
  public void bindViews(OnPullDownListener listener, View leftPanel,
    View rightPanel, View firstInput, View secondInput, View thirdPanel, View fourthPanel)
  {
    this.listener = listener;
    this.leftPanel = leftPanel;
    this.rightPanel = rightPanel;
    this.firstInput = firstInput;
    this.secondInput = secondInput;
    this.thirdPanel = thirdPanel;
    this.fourthPanel = fourthPanel;
  }

  public ListView getListView()
  {
    return this.listView;
  }

  /**
   * With more data, startPosition becomes the list's bottom position, so its bottom over-scroll
   * fires that many rows before the adapter's end; without more data, the footer text is cleared
   * and its spinner hidden. setBottomPosition throws if the list has no adapter yet or if
   * startPosition is negative.
   */
  public void setHasMore(boolean hasMore, int startPosition)
  {
    if (hasMore)
      this.listView.setBottomPosition(startPosition);
    else {
    	this.footerText.setText("");
      this.footerLoading.setVisibility(View.GONE);
    }
    this.hasMore = hasMore;
  }

  private void initView(Context context)
  {
    setOrientation(VERTICAL);

    this.header = LayoutInflater.from(context).inflate(
      R.layout.pulldown_header, null);

    // Index 0 keeps the header above the list.
    this.headerParams = new LinearLayout.LayoutParams(LayoutParams.MATCH_PARENT,
      LayoutParams.WRAP_CONTENT);
    addView(this.header, 0, this.headerParams);

    this.headerText = ((TextView)this.header
      .findViewById(R.id.pulldown_header_text));
    this.headerArrow = ((ImageView)this.header
      .findViewById(R.id.pulldown_header_arrow));

    this.headerLoading = this.header.findViewById(R.id.pulldown_header_loading);

    // Both arrow rotations pivot on the image centre and last 250 ms; fillAfter keeps the arrow
    // turned after each one finishes.
    this.arrowUp = new RotateAnimation(0.0F, 180.0F, Animation.RELATIVE_TO_SELF, 0.5F,
      Animation.RELATIVE_TO_SELF, 0.5F);
    this.arrowUp.setDuration(250L);
    this.arrowUp.setFillAfter(true);

    this.arrowDown = new RotateAnimation(180.0F, 0.0F, Animation.RELATIVE_TO_SELF, 0.5F,
      Animation.RELATIVE_TO_SELF, 0.5F);
    this.arrowDown.setDuration(250L);
    this.arrowDown.setFillAfter(true);

    this.footer = LayoutInflater.from(context).inflate(
      R.layout.pulldown_footer, null);
    this.footerText = ((TextView)this.footer
      .findViewById(R.id.pulldown_footer_text));
    this.footerLoading = this.footer.findViewById(R.id.pulldown_footer_loading);
    this.footer.setOnClickListener(new PullDownClickListener(this));

    this.listView = new ScrollOverListView(context);
    // This view receives every touch and over-scroll callback from the list.
    this.listView.setOverScrollListener(this);
    this.listView.setCacheColorHint(Color.TRANSPARENT);
    addView(this.listView, LayoutParams.MATCH_PARENT, LayoutParams.MATCH_PARENT);

    // Placeholder until bindViews supplies the real listener, so an over-scroll before then calls
    // a non-null listener.
    this.listener = new EmptyPullDownListener(this);
  }

  private void updateHeaderState()
  {
    // At or past 105 px the header switches to state 2 once. Below 105 px, only a header already
    // in state 2 falls back to state 1, so a first pull from state 0 leaves the text unchanged.
    // Example: reaching 110 px from state 1 sets state 2 and turns the arrow up; dropping to 90 px
    // then sets state 1 and turns it back.
    if (this.headerParams.height >= 105) {
      if (this.state != 2) {
        this.state = 2;
        this.headerText.setText(this.context.getResources().getString(
          R.string.loosen_refresh));
        this.headerArrow.startAnimation(this.arrowUp);
      }
    } else if ((this.state != 1) && (this.state != 0)) {
      this.state = 1;
      this.headerText.setText(this.context.getResources().getString(
        R.string.drop_down_refresh));
      this.headerArrow.startAnimation(this.arrowDown);
    }
  }

  /**
   * Keeps headerOffset and the actual layout height equal; setLayoutParams requests a new layout
   * at the new height.
   */
  public void setHeaderHeight(int topOffset)
  {
    this.headerOffset = topOffset;
    this.headerParams.height = topOffset;
    this.header.setLayoutParams(this.headerParams);
  }

  public void showFooter() {
    // Adds the footer only once, and only when the data rows do not all fit on screen.
    if (this.listView.getFooterViewsCount() == 0) {
      if (canLoadMore())
        this.listView.addFooterView(this.footer);
    }
  }

  private boolean canLoadMore()
  {
    int first = this.listView.getFirstVisiblePosition();
    int last = this.listView.getLastVisiblePosition();

    int footerCount = this.listView.getFooterViewsCount();

    // True when fewer data rows are visible than the adapter holds, with footers excluded on both
    // sides. Example: first 0, last 9 and one footer give 9 visible rows; 21 items minus that
    // footer give 20, so 9 < 20 is true.
    return last - footerCount - first + 1 < this.listView.getCount()
      - this.listView.getFooterViewsCount();
  }
  
  public void disableLoadMore()
  {
    this.loadMoreDisabled = true;
  }

  @Override
  public boolean onOverScrollTop(int deltaY)
  {
    boolean result;
    // Declined while a refresh runs, when the list holds only footer rows, or after
    // disableLoadMore. Returning false lets the list scroll normally.
    if ((this.refreshing) || (this.listView.getCount() - this.listView.getFooterViewsCount() == 0) || (this.loadMoreDisabled)) {
      result = false;
    }
    else
    {
      // The header grows by half the movement, rounded up: a 7 px drag adds 4 px.
      this.headerOffset += (int)Math.ceil(Math.abs(deltaY) / 2.0D);

      if (this.headerOffset >= 0) {
        setHeaderHeight(this.headerOffset);
        updateHeaderState();
      }

      result = true;
    }
    return result;
  }

  @Override
  public boolean onOverScrollBottom(int deltaY)
  {
    boolean result;
    
    // Only one load runs at a time, because loadingMore stays set after a successful call; the
    // list also must not already fit on screen.
    if ((!this.hasMore) || (this.loadingMore))
      result = false;
    else if (!canLoadMore())
      result = false;
    else {
      this.loadingMore = true;
      this.footerText.setText(this.context.getResources().getString(
        R.string.load_more_in));
      this.footerLoading.setVisibility(View.VISIBLE);
      this.listener.onLoadMore();

      result = true;
    }

    return result;
  }

  public void showFooterLoading() {
    this.footerText.setText(this.context.getResources().getString(
      R.string.load_more_in));
    this.footerLoading.setVisibility(View.VISIBLE);
  }

  @Override
  public boolean onTouchDown(MotionEvent ev) {
    // Setting touching under the same lock the timer tasks use means a task in progress finishes
    // its tick, then sees the flag and cancels itself.
    synchronized (this) {
      this.touching = true;
    }
    this.pullBack = false;
    this.touchStartY = ev.getRawY();
    return false;
  }

  @Override
  public boolean onTouchMove(MotionEvent ev, int deltaY)
  {
    boolean result;
    // Movement is consumed until it passes 50px, and after the header was pushed back
    if (( this.pullBack ) || (( int )Math.abs( ev.getRawY() - this.touchStartY ) < 50) ){
    	result = true;
    } else {
	    // Only an upward drag (negative deltaY) with the header showing is taken here. It shrinks
	    // the header by half the movement, rounded up, so -9 px removes 5 px. Any other move
	    // returns false, so the list may over-scroll or scroll.
	    int p = (int)Math.ceil(Math.abs(deltaY) / 2.0D);
	    if ((this.headerParams.height > 0) && (deltaY < 0)) {
	      this.headerOffset -= p;
	
	      if (this.headerOffset > 0) {
	        setHeaderHeight(this.headerOffset);
	        updateHeaderState();
	      } else {
	        // Once shrunk to zero, the header resets to idle, and pullBack makes the rest of this
	        // gesture consumed.
	        this.state = 0;
	        this.headerOffset = 0;
	        setHeaderHeight(this.headerOffset);
	        this.pullBack = true;
	      }
	      result = true;
	    }
	    else {
	      result = false;
	    }
    }

    return result;
  }

  @Override
  public boolean onTouchUp(MotionEvent ev)
  {
    // Every touch end hides the four bound panels and the keyboard of both inputs, whether or not
    // the header is open.
    this.leftPanel.setVisibility(View.GONE);
    this.rightPanel.setVisibility(View.GONE);
    this.fourthPanel.setVisibility(View.GONE);
    this.thirdPanel.setVisibility(View.GONE);

    InputMethodManager imm = (InputMethodManager)this.context.getSystemService("input_method");

    if (imm != null) {
      imm.hideSoftInputFromWindow(this.firstInput.getWindowToken(), 0);
      imm.hideSoftInputFromWindow(this.secondInput.getWindowToken(), 0);
    }

    this.touching = false;
    boolean result;
    // With the header open, a negative d means it never reached 105 px and it slides shut;
    // otherwise it slides back to 105 px and starts a refresh. Example: from 140 px it settles in
    // 10 px ticks to 130, 120 and 110, then clamps at 105.
    if (this.headerParams.height > 0) {
      int d = this.headerOffset - 105;
      if (this.timer != null)
        this.timer.cancel();
      // A daemon timer, so it cannot keep the process alive; it ticks every 10 ms starting now.
      Timer timer = new Timer(true);
      this.timer = timer;

      if (d < 0)
        timer.scheduleAtFixedRate(new ResetTask(), 0L, 10L);
      else {
        timer.scheduleAtFixedRate(new SettleTask(), 0L, 10L);
      }
      result = true;
    }
    else {
      result = false;
    }

    return result;
  }

  /**
   * Runs on the timer thread, lowering headerOffset by 10 px per tick and posting message 4 each
   * time, then clamps at 0 and stops. A new touch cancels it first.
   */
  class ResetTask extends TimerTask
  {
    ResetTask()
    {
    }

    public void run()
    {
      synchronized (PullDownView.this) {
      if (PullDownView.this.touching)
        cancel();
      else {
        PullDownView.this.headerOffset -= 10;
        if (PullDownView.this.headerOffset > 0){
          PullDownView.this.handler.sendEmptyMessage(4);
        } else {
          PullDownView.this.headerOffset = 0;
          PullDownView.this.handler.sendEmptyMessage(4);
          cancel();
        }
      }
      }
    }
  }

  /**
   * Works like ResetTask but stops at 105 px. On reaching it, it sets refreshing and posts message
   * 2 unless a refresh already runs, so one release starts at most one refresh.
   */
  class SettleTask extends TimerTask
  {
    SettleTask()
    {
    }

    public void run()
    {
      synchronized (PullDownView.this) {
      if (PullDownView.this.touching) {
        cancel();
      } else {
        PullDownView.this.headerOffset -= 10;
        if (PullDownView.this.headerOffset > 105) {
          PullDownView.this.handler.sendEmptyMessage(4);
        } else {
          PullDownView.this.headerOffset = 105;
          PullDownView.this.handler.sendEmptyMessage(4);
          if (!PullDownView.this.refreshing) {
            PullDownView.this.refreshing = true;
            PullDownView.this.handler.sendEmptyMessage(2);
          }
          cancel();
        }
      }
      }
    }
  }

  /**
   * onLoadMore is called directly from onOverScrollBottom during touch handling.
   */
  public static abstract interface OnPullDownListener
  {
    public abstract void onRefresh();

    public abstract void onLoadMore();
  }
}
