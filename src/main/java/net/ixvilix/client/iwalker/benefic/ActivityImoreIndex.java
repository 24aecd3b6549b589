/*
 * Shows a day-by-day pager of walking statistics, with one page per day from the user's first day
 * up to today, and today as the last page. onInit builds the header, registers a broadcast
 * receiver for step, energy, connection, icon and date-change actions, and then builds the pager.
 * GuidePageAdapter.instantiateItem builds each page with createPageView, which stores an
 * IndexItemHolder as the view's tag and sets the view id to the page position. Later lookups use
 * findViewById(position) to find a page by that id. Today's page reads live steps from the paired
 * device or the phone step counter, while older pages read SportRecorder day summaries, and every
 * page sums its donated energy from ENERGY_DONATION. The energy field, pagerAdapter and guidePager
 * are shared across these methods, and onResumed refreshes energy, title, campaign image and
 * device state.
 */
package net.ixvilix.client.iwalker.benefic;

import app.database.WalkDatabaseHelper;
import app.database.SqlDatabase;
import android.app.Dialog;
import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;
import android.content.IntentFilter;
import android.database.Cursor;
import android.os.AsyncTask;
import android.os.Bundle;
import android.os.Handler;
import android.support.v4.view.PagerAdapter;
import android.support.v4.view.ViewPager;
import android.view.KeyEvent;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.view.inputmethod.InputMethodManager;
import android.widget.Button;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;
import android.widget.TextView;

import cn.sharesdk.framework.ShareSDK;
import cn.sharesdk.onekeyshare.OnekeyShare;

import java.util.Calendar;
import java.util.Date;
import java.util.List;

import app.bluetooth.BleManager;
import device.DeviceConnection;
import device.StepSubService;
import app.sport.DailySummary;
import app.sport.SportRecord;
import app.sport.SportRecorder;
import app.task.DataSyncTask;
import app.task.DataSyncTask2;
import app.task.TagSyncTask;
import net.ixvilix.client.iwalker.ActivityImore;
import net.ixvilix.client.iwalker.EnergyManager;
import net.ixvilix.client.iwalker.ImoreApp;
import net.ixvilix.client.iwalker.R;
import net.ixvilix.client.iwalker.common.ScreenshotHelper;
import net.ixvilix.client.iwalker.common.UserInfoDao;
import net.ixvilix.client.iwalker.util.DateUtil;
import net.ixvilix.client.iwalker.util.NetworkUtils;
import net.ixvilix.client.iwalker.util.PrefUtil;
import net.ixvilix.client.iwalker.util.ResourceUtil;
import net.ixvilix.client.iwalker.util.SportDbUtils;
import net.ixvilix.client.iwalker.util.StringFormatUtil;
import net.ixvilix.client.iwalker.util.UiUtils;
import net.ixvilix.client.iwalker.widget.CachedImageView;

public class ActivityImoreIndex extends ActivityImore {
	private TextView titleText;
	private CachedImageView headerImage;
	/**
	 * Id of the first TYPE 0 CAMPAIGN row, set by loadCampaignImage; it stays null until such a
	 * row is read.
	 */
	String campaignId;
	
	/**
	 * Built in onInit from the stored uid, so each user gets a distinct key.
	 */
	public String showKey = null;
	/**
	 * Starts at 0 and is set to -1 by every showEnergy call.
	 */
	public int loadStatus = 0;
	
	/**
	 * Registered in onInit and unregistered in onDestroyed; the two calls must stay paired.
	 */
	private BroadcastReceiver statusReceiver = new ImoreIndexBroadcastReceiver(this);

	/**
	 * Last total passed to showEnergy or updateEnergy. instantiateItem shows it on today's page,
	 * so a page built before the first showEnergy call shows 0.
	 */
	int energy = 0;
	String pendingTag;
	Handler uiHandler = new ImoreIndexProgressHandler(this);
	
	@Override
	protected void onInit(Bundle savedInstanceState) {
		// The content view must be set before the findViewById calls below, or they return null.
		this.setContentView(R.layout.lay2);
		super.onInit(savedInstanceState);
		
		showKey = PrefUtil.read(this, "uid", "")+"isshow";
		ShareSDK.initSDK(this);
		
		titleText = (TextView) findViewById(R.id.commonTitle);
		titleText.setText(R.string.xs_today);
		
		findViewById(R.id.hadback_id).setVisibility(View.GONE);

		Button share = (Button) findViewById(R.id.btnshare);
		share.setBackgroundResource(R.drawable.main_btn_share); 
		share.setOnClickListener(new ImoreIndexSyncListener(this));

		findViewById(R.id.backtoday).setOnClickListener(new ImoreIndexLastPageListener(this));
		
		findViewById(R.id.imoButtom).setOnClickListener(new ImoreIndexBluetoothListener(this));
				
		headerImage = (CachedImageView) findViewById(R.id.msgid);
		headerImage.setOnClickListener(new ImoreIndexPosterListener(this));
		// Runs after headerImage is assigned, because it sets the image URL on that view.
		this.loadCampaignImage();
		
		// Each of these actions is delivered to ImoreIndexBroadcastReceiver until onDestroyed
		// unregisters it.
		IntentFilter statusFilter = new IntentFilter("net.ixvilix.client.iwalker.BC_STEP_SHOW");
		statusFilter.addAction("net.ixvilix.client.iwalker.BC_ENERGY_SHOW");
		statusFilter.addAction("net.ixvilix.client.iwalker.IMOR_CONNECT_STATUS");
		statusFilter.addAction("net.ixvilix.client.iwalker.USR_ICON_LV");
		statusFilter.addAction(Intent.ACTION_DATE_CHANGED);
		statusFilter.addAction("net.ixvilix.client.iwalker.benefic.notifyDataSetChanged");
		this.registerReceiver(this.statusReceiver, statusFilter);
		
		// Grants the one-time new-user energy before the pager reads session values.
		this.clearNewUserFlag();

		setupPager();
		
	}

	public ViewPager guidePager;
	public GuidePageAdapter pagerAdapter;
	/**
	 * Builds the adapter with one page per day and opens on the last page, which is today. Calling
	 * it again replaces the adapter and jumps back to today.
	 */
	public void setupPager() {
		int pageCount=getPageCount();
		pagerAdapter = new GuidePageAdapter(pageCount);
		pagerAdapter.notifyDataSetChanged();

		guidePager = (ViewPager)findViewById(R.id.guidePages);
		guidePager.setAdapter(pagerAdapter);
		guidePager.setCurrentItem(pagerAdapter.getCount()-1);
		guidePager.setOnPageChangeListener(new IndexPageChangeListener());
	}
	
	/**
	 * View references for one page, filled once in createPageView and kept as that page's view
	 * tag, so later code can reach a page's widgets from its view.
	 */
	public class IndexItemHolder{
	    public TextView stepsText;
	    TextView moneyText;
	    public TextView calorieText;
	    public TextView fatText;
	    public TextView energyText;
	    public LinearLayout sportList;
	    public LinearLayout noSportLayout;
	    TextView yesterdayEnergyText;
	    TextView userNameText;
	    TextView levelText;
	    CachedImageView userLogo;
	    public LinearLayout blueLayout;
	    /**
	     * Layout params captured when the page is built.
	     */
	    public ViewGroup.LayoutParams blueParams;
	    ImageView energyImage;
	    ImageView deviceIcon;
		LinearLayout donateLayout;
		LinearLayout prevButton;
		LinearLayout nextButton;
		LinearLayout moneyLayout;
		ImageView prevImage;
		ImageView nextImage;
		LinearLayout joinLayout;
		LinearLayout toCenterLayout;
		LinearLayout syncLayout;
		LinearLayout yesterdayLayout;
		LinearLayout todayLayout;
		LinearLayout connectTipLayout;
		LinearLayout backgroundLayout;
	}
	/**
	 * Counts whole days from the user's start day to today, inclusive. Example: start minutes
	 * stored for 15:00 three days ago gives todayStart minus that day's start of 3 × 86400000 ms,
	 * so 3 + 1 = 4 pages. A start in the future gives a count below 1 and is clamped to 1. With no
	 * stored start (0 or less), the number of days the statistics hold is used instead.
	 */
	final int getPageCount(){
		int pageCount=1;
		long userStartTime = ImoreApp.getInstance(this).getCurrentUser().getStartMinutes() * 60000L;
		if(userStartTime>0){
			pageCount=(int)((DateUtil.todayStart() - DateUtil.dayStart(userStartTime))/86400000L+1);
			if(pageCount<1){
					pageCount=1;
			}
		}else{
			pageCount=ImoreApp.getInstance(this).getStatistics().countDays();
		}
		return pageCount;
	}
	
	/**
	 * Runs only while the user's flag is "y". It adds 990 Phone energy once, then sets the flag to
	 * "n" both in memory and in the usr table.
	 */
	private void clearNewUserFlag(){
		if(!"y".equals(ImoreApp.getInstance(this).getCurrentUser().getNewUserFlag())){
			return;
		}
		ImoreApp.getInstance(this).getSession().addEnergy(EnergyManager.EnergyType.Phone, 990);
		ImoreApp.getInstance(this).getCurrentUser().setNewUserFlag("n");
		String uid = ImoreApp.getUid(this);
		SqlDatabase db  = null;
		// A failing database update is printed and swallowed, so the in-memory flag is still "n"
		// for this session even if the row keeps "y".
		try {
			db = WalkDatabaseHelper.openWritable(ImoreApp.getInstance(this).getApplicationContext());
			db.execSql("update usr  set isn='n' where id=?", new String[]{uid});
		} catch (Exception e) {
			e.printStackTrace();
		}finally{
			if(null!=db){
				db.close();
			}
		}		
	}
	/**
	 * Page count is fixed at construction and changed only through setCount. Returning
	 * POSITION_NONE from getItemPosition makes ViewPager drop and re-instantiate every live page
	 * on notifyDataSetChanged.
	 */
	public class GuidePageAdapter extends PagerAdapter {

		final ActivityImoreIndex activity = ActivityImoreIndex.this;
		private int count = 0;
		
		public GuidePageAdapter(int count) {
			this.count = count;
		}
		
		@Override
		public void destroyItem(ViewGroup arg0, int arg1, Object arg2) {
			// Pages are removed rather than cached; instantiateItem always builds a fresh view.
			arg0.removeView((View) arg2);
		}

		@Override
		public int getCount() {
			return this.count;
		}
		
		public void setCount(int count) {
			this.count = count;
		}

		@SuppressWarnings("deprecation")
		@Override
		public Object instantiateItem(ViewGroup container, final int position) {
			// Passing null makes createPageView inflate a new layout and holder each time.
			View view = createPageView(null, position);
			final IndexItemHolder rowObj = (IndexItemHolder) view.getTag();
			// The last position is today; every other position is a past day.
			if (position == this.getCount()-1) {// 当前
				rowObj.donateLayout.setOnClickListener(new CoinTabListener(this));
				rowObj.moneyText.setOnClickListener(new DonationDateListener(this));
				int weight = 0;
				// The stored connect time only says a device was paired, so the live link is
				// checked separately before choosing the connect-tip and button states.
				if (isDeviceConnected()) {
					String address = getDeviceAddress();
				    DeviceConnection connection = DeviceConnection.getInstance(ActivityImoreIndex.this, address);
					// This view lives in the activity layout, not the page, and is shown only
					// while the paired device's link is down.
					RelativeLayout linearLayoutButtom=(RelativeLayout) findViewById(R.id.imoButtom);
				    if(null!=connection&&connection.isConnected()==true){
				    	rowObj.connectTipLayout.setVisibility(View.GONE);
				    	rowObj.syncLayout.setEnabled(true);
				    	rowObj.moneyLayout.setEnabled(true);
				    	linearLayoutButtom.setVisibility(View.GONE);
				    }else{
				    	rowObj.connectTipLayout.setVisibility(View.VISIBLE);
				    	rowObj.syncLayout.setEnabled(false);
				    	rowObj.moneyLayout.setEnabled(false);
				    	linearLayoutButtom.setVisibility(View.VISIBLE);
				    }	    	    	    				    
				    weight = connection.getStepCount();
					// A negative device count is shown as 0 steps.
					if(weight < 0){
						weight = 0;
					}
				} else {
					// With no paired device, steps come from the phone step counter, and the sync
					// and money areas stay disabled.
					weight = StepSubService.getInstance(ActivityImoreIndex.this).getStepCounter().getSteps();
					rowObj.connectTipLayout.setVisibility(View.GONE);
			    	rowObj.syncLayout.setEnabled(false);
			    	rowObj.moneyLayout.setEnabled(false);
				}
				SportRecorder recorder = ImoreApp.getInstance(ActivityImoreIndex.this).getStatistics();
				DailySummary ds = recorder.summarizeDay(System.currentTimeMillis());
				// Days back from today: 0 for the last page. Example: 5 pages and position 2 gives
				// 2, so the date is two days before today.
				int dayNumber=pagerAdapter.getCount()-(position+1);
				String donationDate = DateUtil.format(DateUtil.add(new Date(), Calendar.DATE,0-dayNumber), "yyyy-MM-dd");
				int moneyStrA = queryDailyEnergy(donationDate);
				// The summed energy is divided by 1000 and rounded to two decimals, so a sum of
				// 2500 shows as 2.5 after the money prefix.
				rowObj.moneyText.setText(ResourceUtil.getString(ActivityImoreIndex.this, R.string.money_code)+SportDbUtils.roundTwoDecimals(moneyStrA/1000d));
				if (isDeviceConnected()) {
					rowObj.deviceIcon.setImageResource(R.drawable.imo);
					// The sync click handler is attached only when a device is paired.
					rowObj.syncLayout.setOnClickListener(new SyncListener(this,recorder));
				}
				
				rowObj.backgroundLayout.setBackgroundResource(R.color.blue_index);
				rowObj.stepsText.setText(String.valueOf(weight));
				// fatText takes calcCalories with the kg suffix, and calorieText takes calcEnergy
				// with the other unit string; showWeight and shareIndex use the same pairing.
				rowObj.fatText.setText(SportDbUtils.roundTwoDecimals(recorder.calcCalories('W', weight))+ResourceUtil.getString(ActivityImoreIndex.this, R.string.health_str_kg));
				rowObj.calorieText.setText(recorder.calcEnergy('W', weight)+ResourceUtil.getString(ActivityImoreIndex.this, R.string.eka));
				rowObj.energyText.setText(String.valueOf(energy));
				if(ds.getRecords().size()>0){
					fillSportItems(ds,rowObj);
				}else{
					rowObj.noSportLayout.setVisibility(View.VISIBLE);
				}			
			} else {// 历史
				rowObj.backgroundLayout.setBackgroundResource(R.color.imo_his);
				// The summary time is now minus (count − position − 1) days. Example: position
				// count − 2 gives now minus 24 h, which is yesterday.
				DailySummary ds = ImoreApp.getInstance(ActivityImoreIndex.this).getStatistics().summarizeDay((System.currentTimeMillis() - ((this.getCount() - position - 1) * 24 * 3600 * 1000L)));
				int stepNum = ds.getSteps();
				int dayNumber=pagerAdapter.getCount()-(position+1);
				String donationDate = DateUtil.format(DateUtil.add(new Date(), Calendar.DATE,0-dayNumber), "yyyy-MM-dd");
				int moneyStr = queryDailyEnergy(donationDate);
				rowObj.stepsText.setText(String.valueOf(stepNum));
				rowObj.moneyText.setText(ResourceUtil.getString(ActivityImoreIndex.this, R.string.money_code)+SportDbUtils.roundTwoDecimals(moneyStr/1000d));
				rowObj.fatText.setText(SportDbUtils.roundTwoDecimals(ds.getCalorieTotal())+ResourceUtil.getString(ActivityImoreIndex.this, R.string.health_str_kg));
				rowObj.calorieText.setText(ds.getCalories()+ ResourceUtil.getString(ActivityImoreIndex.this, R.string.eka));
				rowObj.yesterdayEnergyText.setText(String.valueOf(ds.getCalories()));
				if(ds.getRecords().size()>0){
					fillSportItems(ds,rowObj);
				}else{
					rowObj.noSportLayout.setVisibility(View.VISIBLE);
				}	
			}
			rowObj.userNameText.setText(ImoreApp.getInstance(ActivityImoreIndex.this).getCurrentUser().getNickname());
			// Runs after the nickname is set, so the name read by UserInfoDao replaces it.
			loadUserInfo(rowObj);
			// Done after the page content is filled, so button visibility always matches the
			// page's position.
			bindPageButtons(rowObj, position);
			// The page must be added to the container before it is returned, or ViewPager would
			// not show it.
			container.addView(view);
			return view;
		}

		@Override
		public boolean isViewFromObject(View arg0, Object arg1) {
			// The page object returned by instantiateItem is the view itself.
			return arg0 == arg1;
		}

		@Override
		public int getItemPosition(Object object) {
			return POSITION_NONE;
		}
	}
	
	/**
	 * Updates the title, back-to-today button, bottom bar and money handler whenever a page is
	 * selected.
	 */
	class IndexPageChangeListener implements ViewPager.OnPageChangeListener {

		final ActivityImoreIndex activity = ActivityImoreIndex.this;

		@Override
		public void onPageScrollStateChanged(int arg0) {
		}

		@Override
		public void onPageScrolled(int arg0, float arg1, int arg2) {
		}

		@Override
		public void onPageSelected(int position) {
			
				// Relies on createPageView setting the view id to the position. If that page is
				// not instantiated yet, nothing is updated and the title keeps its previous text.
				final View view = guidePager.findViewById(position);
				if (view == null){
					return;
				}
				int dayNumber=pagerAdapter.getCount()-(position+1);
				String title = DateUtil.format(DateUtil.add(new Date(), Calendar.DATE, 0-dayNumber), "M.d");
				String ymd = DateUtil.format(DateUtil.add(new Date(), Calendar.DATE, 0-dayNumber), "yyyy-MM-dd");
				// Midnight of the selected day, used both for the free-slot check and as the end
				// day of the download.
				final long cday=DateUtil.parse(ymd+" 00:00:00").getTime();
				// Hidden first; only the today branch can show it again, when the paired device's
				// link is down.
				findViewById(R.id.imoButtom).setVisibility(View.GONE);
				// A past day's data is fetched only when online and the slot is free. The fetch
				// covers 7 days ending on that day; today is never fetched here.
				if (NetworkUtils.isNetworkAvailable(ActivityImoreIndex.this)) {
					if(SportDbUtils.isTimeSlotFree(ActivityImoreIndex.this, cday)){
						if(cday!=DateUtil.todayStart()){
							downloadDayData(7, cday);
						}
					}
				}				
				if (position == pagerAdapter.getCount()-1) {// Today
					findViewById(R.id.backtoday).setVisibility(View.GONE);
					titleText.setText(R.string.xs_today);

					// Bar height is total energy / 1000 times the pixel size of 84dp. Example: 500
					// energy with 84dp = 252 px gives 126 px. The value is not clamped, so above
					// 1000 the bar is taller than 84dp.
					int ml = Math.round(Float.parseFloat(String.valueOf(ImoreApp.getInstance(ActivityImoreIndex.this).getSession().getTotalEnergy())) / 1000.0f * UiUtils.toPixels(ActivityImoreIndex.this, "84dp"));
					LinearLayout linearLayoutBlue = (LinearLayout) view.findViewById(R.id.blue_);
					ViewGroup.LayoutParams m = linearLayoutBlue.getLayoutParams();
					m.height = ml;
					linearLayoutBlue.setLayoutParams(m);
					showEnergy(ImoreApp.getInstance(ActivityImoreIndex.this).getSession().getTotalEnergy());
					
					if(isDeviceConnected()){
						String address = getDeviceAddress();
					    DeviceConnection connection = DeviceConnection.getInstance(ActivityImoreIndex.this, address);
					    if(null!=connection&&connection.isConnected()==true){
					    	int steps = connection.getStepCount();
					    	showWeight(steps);
					    }else{					    	
							findViewById(R.id.imoButtom).setVisibility(View.VISIBLE);						
					    }
					}
					

				}else if(position == pagerAdapter.getCount()-2) {// 昨天
					titleText.setText(R.string.xs_yesterday);
					findViewById(R.id.backtoday).setVisibility(View.VISIBLE);
				} else if (position == pagerAdapter.getCount()-3) {// 前天
					titleText.setText(R.string.xs_beforeyesterday);
					findViewById(R.id.backtoday).setVisibility(View.VISIBLE);
				} else if (dayNumber >= 0) {
					titleText.setText(title); 
					findViewById(R.id.backtoday).setVisibility(View.VISIBLE);
				}
				
				IndexItemHolder rowObj= (IndexItemHolder) view.getTag();
				rowObj.userNameText.setText(ImoreApp.getInstance(ActivityImoreIndex.this).getCurrentUser().getNickname());
				// The money handler gets this page's day offset, so each selected page is tied to
				// its own date.
				rowObj.moneyLayout.setOnClickListener(new DonationOffsetListener(this, dayNumber));
			
		}
	}
	
	/**
	 * Negative counts are ignored. Only today's page is updated, and nothing happens if that page
	 * is not instantiated.
	 */
	public void showWeight(int steps){
		if(steps >= 0){
			IndexItemHolder rowObj= currentHolder();
			if(null != rowObj){
				SportRecorder recorder = ImoreApp.getInstance(ActivityImoreIndex.this).getStatistics();
				rowObj.stepsText.setText(String.valueOf(steps));
				rowObj.fatText.setText(SportDbUtils.roundTwoDecimals(recorder.calcCalories('W', steps))+ResourceUtil.getString(ActivityImoreIndex.this, R.string.health_str_kg));
				rowObj.calorieText.setText(recorder.calcEnergy('W', steps)+ResourceUtil.getString(ActivityImoreIndex.this, R.string.eka));
			}
		}		
	}
	
	/**
	 * Stores the total, starts the animation thread, and then updates today's page if it exists.
	 * The money text uses the date of whichever page is currently selected.
	 */
	public void showEnergy(int anMount) {
		this.energy = anMount;
		IndexItemHolder rowObj= currentHolder();
		loadStatus = -1;
		refreshEnergy(this.energy);
		if(null != rowObj){			
			int dayNumber=pagerAdapter.getCount()-(this.guidePager.getCurrentItem()+1);
			String donationDate = DateUtil.format(DateUtil.add(new Date(), Calendar.DATE,0-dayNumber), "yyyy-MM-dd");
			int moneyStr = queryDailyEnergy(donationDate);
			rowObj.energyText.setText(String.valueOf(anMount));
			rowObj.moneyText.setText(ResourceUtil.getString(ActivityImoreIndex.this, R.string.money_code)+SportDbUtils.roundTwoDecimals(moneyStr/1000d));
			// 1000 is the threshold that switches between the two center images in both
			// directions.
			if(anMount >= 1000){
				rowObj.energyImage.setImageResource(R.drawable.c_center_fg);
			}else{
				rowObj.energyImage.setImageResource(R.drawable.c_center);
			}			
		}		
	}

	/**
	 * A lighter refresh than showEnergy: it leaves loadStatus and the money text untouched and
	 * never switches the image back below 1000.
	 */
	public void updateEnergy(int anMount){
		this.energy = anMount;
		refreshEnergy(anMount);
		IndexItemHolder rowObj= currentHolder();
		if(null != rowObj){
			rowObj.energyText.setText(String.valueOf(anMount));
			if(anMount >= 1000){
				rowObj.energyImage.setImageResource(R.drawable.c_center_fg);
			}
		}		
	}
	
	/**
	 * Always returns today's holder, whatever page is selected. ViewPager keeps only pages near
	 * the current one, so this returns null while the user is several pages back.
	 */
	public IndexItemHolder currentHolder() {
		int page = pagerAdapter.getCount()-1;
		View view =  guidePager.findViewById(page);
		if(null == view){
			return null;
		}
		return (IndexItemHolder) view.getTag();
	}
	
	/**
	 * The lock covers only starting the thread; every call starts a new ImoreIndexStepAnimRunnable
	 * thread.
	 */
	synchronized public void refreshEnergy(int current) {
		new Thread(new ImoreIndexStepAnimRunnable(this,current)).start();
	}
	
	/**
	 * An interruption is printed and not rethrown. Thread.sleep has already cleared the interrupt
	 * flag by then.
	 */
	void sleepQuietly(long duration) {
		try {
			Thread.sleep(duration);
		} catch (InterruptedException e) {
			e.printStackTrace();
		}
	}

	/**
	 * Tries to connect only when Bluetooth is on and the stored device's link is down. The task
	 * runs on the shared thread pool, so it does not wait behind other AsyncTasks.
	 */
	final void loadDeviceStatus() {
		if( BleManager.getInstance(this).getAdapter().isEnabled() ){
		    DeviceConnection connection = DeviceConnection.getInstance(ActivityImoreIndex.this, getDeviceAddress());
		    if(!connection.isConnected()){
		    	new ImoreIndexConnectTask(ActivityImoreIndex.this, connection ).executeOnExecutor(AsyncTask.THREAD_POOL_EXECUTOR, new Void[0]);
		    }
		}
	}
	
	/**
	 * Appends one row per record to the page's list; this page's list starts empty because pages
	 * are always freshly inflated. Types 'P' and 'W' get icon and text, and any other type keeps
	 * the row layout's defaults.
	 */
	public void fillSportItems(DailySummary ds,IndexItemHolder rowObj){
		LayoutInflater mInflater = this.getLayoutInflater();
		SportRecorder recorder = ImoreApp.getInstance(ActivityImoreIndex.this).getStatistics();
		List<SportRecord> sportRecords = ds.getRecords();
		for (SportRecord sportRecord : sportRecords) {
			View item = mInflater.inflate(R.layout.i_sprot_item, rowObj.sportList, false);
			String st=DateUtil.formatMillis(sportRecord.getStartTime()*60000L, "HH:mm");
			// The end is start plus duration minutes, minus 1 ms, so the last minute inside the
			// record is shown. Example: a 30-minute record starting at 10:00 shows 10:00-10:29.
			String et=DateUtil.formatMillis(((sportRecord.getStartTime()+sportRecord.getDuration())*60000L -1L), "HH:mm");
			TextView sprot_time = (TextView)item.findViewById(R.id.sprot_time);
			TextView sprot_con = (TextView)item.findViewById(R.id.sprot_con);
			TextView sprot_dis = (TextView)item.findViewById(R.id.sprot_dis);
			ImageView sprot_next = (ImageView)item.findViewById(R.id.icon);
			ImageView sprot_icon = (ImageView)item.findViewById(R.id.sprot_icon);
			if(sportRecord.getType()=='P'){
				sprot_icon.setImageResource(R.drawable.xx_icon);
				sprot_time.setText(st+"-"+et);
				sprot_con.setText(ResourceUtil.getString(ActivityImoreIndex.this, R.string.xiuxi));
				sprot_next.setVisibility(View.GONE);
			}else if(sportRecord.getType()=='W'){
				sprot_icon.setImageResource(R.drawable.zl_icon);
				sprot_time.setText(st+"-"+et);
				sprot_con.setText(sportRecord.getAmount()+ResourceUtil.getString(ActivityImoreIndex.this, R.string.bu));
				// Distances of 1000 m or more show in km with two decimals, so 1530 m becomes
				// 1.53km; shorter ones show in whole meters.
				if(recorder.calcDistance(sportRecord.getType(), sportRecord.getAmount())>=1000){
					sprot_dis.setText(SportDbUtils.roundTwoDecimals(recorder.calcDistance(sportRecord.getType(), sportRecord.getAmount())/1000d)+"km");
				}else{
					sprot_dis.setText(recorder.calcDistance(sportRecord.getType(), sportRecord.getAmount())+"m");
				}
			}
			rowObj.sportList.addView(item);
		}
	}
	
	/**
	 * Sums the user's donated energy over the half-open range [day 00:00:00, next day 00:00:00).
	 * Matching relies on d_time being stored in "yyyy-MM-dd HH:mm:ss" text form. ifnull makes an
	 * empty day return 0. Database errors are not caught here and reach the caller.
	 */
	public int queryDailyEnergy(String donationDate){
		int dayEnergySum = 0;
		Cursor c = null;
		// Calendar arithmetic rolls the last day of a month over to the first day of the next.
		String nextDay = DateUtil.format(DateUtil.add(DateUtil.parse(donationDate), Calendar.DATE, 1),"yyyy-MM-dd");
		SqlDatabase db  = null;
		try {
			String uid = ImoreApp.getUid(ActivityImoreIndex.this);
			db = WalkDatabaseHelper.openWritable(ActivityImoreIndex.this);
			c = db.query("select ifnull(sum(ENERGY),0) from ENERGY_DONATION where usr_id = ? and d_time>=? and d_time<?", 
					new String[]{uid,donationDate+" 00:00:00",nextDay+" 00:00:00"});
			if (c.moveToNext()) {
				dayEnergySum = c.getInt(0);
			}
		} finally {
			if (c != null) {
				c.close();
			}
			if (db != null) {
				db.close();
			}
		}
		return dayEnergySum;
	}

	/**
	 * With a null view, it inflates the page and builds its holder; otherwise it empties the sport
	 * list so the view can be refilled. Setting the id to the position is what the
	 * findViewById(position) lookups depend on.
	 */
	private View createPageView(View snapObj, int position) {
		if (snapObj == null) {
			snapObj = this.getLayoutInflater().inflate(R.layout.lay1, null);

			IndexItemHolder rowObj = new IndexItemHolder();
			rowObj.blueLayout = (LinearLayout) snapObj.findViewById(R.id.blue_);
			rowObj.blueParams = rowObj.blueLayout.getLayoutParams();
			rowObj.stepsText = (TextView) snapObj.findViewById(R.id.main_text_1);
			rowObj.energyText = (TextView) snapObj.findViewById(R.id.center);
			rowObj.calorieText = (TextView) snapObj.findViewById(R.id.left);
			rowObj.fatText = (TextView) snapObj.findViewById(R.id.right);
			rowObj.moneyText = (TextView) snapObj.findViewById(R.id.main_text_2);
			rowObj.moneyLayout = (LinearLayout) snapObj.findViewById(R.id.llayoutmoney);
			rowObj.energyImage = (ImageView) snapObj.findViewById(R.id.img_center);//energy image
			rowObj.deviceIcon = (ImageView) snapObj.findViewById(R.id.imore_icon);//bluetooth image
			rowObj.donateLayout = (LinearLayout) snapObj.findViewById(R.id.juanen);
			rowObj.sportList = (LinearLayout) snapObj.findViewById(R.id.llayout_sprot);
			rowObj.noSportLayout = (LinearLayout) snapObj.findViewById(R.id.llayout_sprot_no);
			rowObj.prevButton = (LinearLayout) snapObj.findViewById(R.id.btn_left);
			rowObj.nextButton = (LinearLayout) snapObj.findViewById(R.id.btn_right);
			rowObj.prevImage = (ImageView) snapObj.findViewById(R.id.img_left);
			rowObj.nextImage = (ImageView) snapObj.findViewById(R.id.img_right);
			rowObj.joinLayout = (LinearLayout) snapObj.findViewById(R.id.imorejia);
			rowObj.syncLayout = (LinearLayout) snapObj.findViewById(R.id.sync_layout);
			rowObj.toCenterLayout = (LinearLayout) snapObj.findViewById(R.id.to_gerencenter);
			rowObj.yesterdayLayout = (LinearLayout) snapObj.findViewById(R.id.center_yesterday);
			rowObj.todayLayout = (LinearLayout) snapObj.findViewById(R.id.center_today);
			rowObj.yesterdayEnergyText = (TextView) snapObj.findViewById(R.id.yesterday_en);
			rowObj.userLogo = (CachedImageView) snapObj.findViewById(R.id.usrLogo);;//用户头像
			rowObj.userNameText = (TextView) snapObj.findViewById(R.id.usrname);
			rowObj.connectTipLayout = (LinearLayout) snapObj.findViewById(R.id.g);
			rowObj.backgroundLayout = (LinearLayout) snapObj.findViewById(R.id.jia_bgcolor);
			rowObj.levelText = (TextView) snapObj.findViewById(R.id.le);
			
			snapObj.setTag(rowObj);
		} else {
			((IndexItemHolder) snapObj.getTag()).sportList.removeAllViews();
		}				
		snapObj.setId(position);
		return snapObj;
	}
	
	/**
	 * The join area is shown only when no device is paired. Today hides the next button, and also
	 * the previous button when it is the only page. Position 0, the oldest day, hides the previous
	 * button. With a single page, the today branch wins.
	 */
	private void bindPageButtons(IndexItemHolder rowObj,final int position) {
		if(this.isDeviceConnected()){
			rowObj.joinLayout.setVisibility(View.GONE);
		}else{
			rowObj.joinLayout.setVisibility(View.VISIBLE);
		}
		if (position == pagerAdapter.getCount()-1) {
			rowObj.nextButton.setVisibility(View.INVISIBLE); 
			if(pagerAdapter.getCount()==1){
				rowObj.prevButton.setVisibility(View.INVISIBLE);
			}else{
				rowObj.prevButton.setVisibility(View.VISIBLE); 
			}
			rowObj.yesterdayLayout.setVisibility(View.GONE);
			rowObj.todayLayout.setVisibility(View.VISIBLE);
		} else if (position == 0) {
			rowObj.prevButton.setVisibility(View.INVISIBLE);
			rowObj.nextButton.setVisibility(View.VISIBLE); 
			rowObj.yesterdayLayout.setVisibility(View.VISIBLE);
			rowObj.todayLayout.setVisibility(View.GONE);
		} else {
			rowObj.prevButton.setVisibility(View.VISIBLE);
			rowObj.nextButton.setVisibility(View.VISIBLE); 
			rowObj.yesterdayLayout.setVisibility(View.VISIBLE);
			rowObj.todayLayout.setVisibility(View.GONE);
		}
		
		// New handlers are attached on every page build, so each page's buttons have their own
		// listeners.
		rowObj.toCenterLayout.setOnClickListener(new ImoreIndexOpenCenterListener(this));
		rowObj.joinLayout.setOnClickListener(new ImoreIndexOpenJoinListener(this));
		rowObj.prevButton.setOnClickListener(new ImoreIndexPrevPageListener(this));
		rowObj.nextButton.setOnClickListener(new ImoreIndexNextPageListener(this));
	}
	/*活动图片*/
	final void loadCampaignImage(){
		// Reads the first TYPE 0 CAMPAIGN row by no. pickLocalized chooses between the two file
		// names, and errors are printed. The header keeps its current image when no row is found.
		SqlDatabase db = null;
		Cursor c = null;
		String value = null;
		
		try{
			db = WalkDatabaseHelper.openReadable(this);		
			c = db.query("select IMG_FILENAME,id,IMG_FILENAME_EN from " +
					" CAMPAIGN where TYPE=0 order by no asc", (String[])null);			
			if(c.moveToNext()){
				value = SportDbUtils.pickLocalized(this, c.getString(0),c.getString(2));
				this.campaignId = c.getString(1);
			}
		}catch(Throwable tx){
			tx.printStackTrace();
		}finally{
			if(null != c) c.close();
			if(null != db) db.close();
		}
		
		if(null != value){
			this.headerImage.setImageUrl(value);
		}
	}

	/**
	 * Sets the level as "Lv" plus the DAO value and the name from the DAO, then loads the avatar
	 * URL from USR_INFO. An empty or null URL leaves the current avatar in place.
	 */
	public void loadUserInfo(IndexItemHolder rowObj) {
		SqlDatabase db = null;
		Cursor c = null;
		UserInfoDao userInfoDao=new UserInfoDao();
		rowObj.levelText.setText("Lv"+userInfoDao.getExp(this,PrefUtil.read(this, "uid","")));
		rowObj.userNameText.setText(userInfoDao.getNick(this,PrefUtil.read(this, "uid","")));
		try {
			String uid = ImoreApp.getUid(this);
			db = WalkDatabaseHelper.openWritable(this);
			c = db.query("select name,url from USR_INFO where uid = ?", new String[] {uid});
			if (c.moveToNext()) {
				if (c.getString(1)!=null&&!("").equals(c.getString(1))){
					rowObj.userLogo.setImageUrl(c.getString(1));	
				}			
			}
		}catch(Throwable e){
			e.printStackTrace();
		}finally {
			if (c != null) {
				c.close();
			}
			if (db != null) {
				db.close();
			}
		}

	}
	@Override
	protected void onResumed() {
		//隐藏键盘
		View view = getWindow().peekDecorView();
		// The decor view may not exist yet, so the keyboard is hidden only when it does.
		if (null != view) {
			InputMethodManager inputmanger = (InputMethodManager) getSystemService(INPUT_METHOD_SERVICE);
			inputmanger.hideSoftInputFromWindow(view.getWindowToken(), 0);
		}
		// Only when online: a full sync starts when "syncsucc" is true, and a tag sync starts
		// until the per-user "usr_sync" flag is set.
		if (NetworkUtils.isNetworkAvailable(this)) {
			boolean isSyncsucc = PrefUtil.readBoolean(this, "syncsucc", false);
			if(isSyncsucc){
				DataSyncTask dataSyncTask=new DataSyncTask(this, true);
				dataSyncTask.execute(new String[]{});
			}
			boolean isUSr=PrefUtil.readBoolean(this, ImoreApp.getUid(this)+ "usr_sync", false);
			if (!isUSr) {
				new TagSyncTask(this, true).execute();
			}
		}
		// Title, energy, campaign image and name are refreshed on every resume, because pages and
		// data may have changed while paused.
		this.updateTitle();
		showEnergy(ImoreApp.getInstance(this).getSession().getTotalEnergy());
		loadCampaignImage();
		IndexItemHolder rowObj= currentHolder();
		if(null != rowObj){
			rowObj.userNameText.setText(ImoreApp.getInstance(ActivityImoreIndex.this).getCurrentUser().getNickname());
		}
	    if(this.isDeviceConnected()){
			String address = getDeviceAddress();
		    final DeviceConnection connection = DeviceConnection.getInstance(ActivityImoreIndex.this, address);
			// Fetched again because showEnergy may have run before today's page existed.
			rowObj= currentHolder();
			RelativeLayout linearLayoutButtom=(RelativeLayout) findViewById(R.id.imoButtom);
		    if(null!=connection&&connection.isConnected()==true){
 		    	// Runs ImoreIndexConnectRunnable on a new thread while the link is live. The
 		    	// bottom bar is touched only on today's page.
 		    	new Thread(new ImoreIndexConnectRunnable(this,connection)).start();
		    	if(this.isOnTodayPage()){
				    linearLayoutButtom.setVisibility(View.GONE);
		    	}
		    	if(null != rowObj){
		    		rowObj.connectTipLayout.setVisibility(View.GONE);
		    		rowObj.syncLayout.setEnabled(true);
		    		rowObj.moneyLayout.setEnabled(true);
		    	}
	    		this.showWeight(DeviceConnection.getInstance(this, address).getStepCount());				
		    }else{
		    	if(null != rowObj){
		    		rowObj.connectTipLayout.setVisibility(View.VISIBLE);
		    		rowObj.syncLayout.setEnabled(false);
		    		rowObj.moneyLayout.setEnabled(false);
		    	}
				if(this.isOnTodayPage()){
					linearLayoutButtom.setVisibility(View.VISIBLE);					
				}
				// With the link down, the connect tip is shown and a reconnect is attempted.
				loadDeviceStatus();				
		    }		    	    
		}
	}

	@Override
	protected void onPaused() {
		// Starts ImoreIndexDisconnectRunnable on a new thread only when a paired device's link is
		// live.
		if(this.isDeviceConnected()){
		    DeviceConnection connection = DeviceConnection.getInstance(this, this.getDeviceAddress());
		    if(null!=connection&&connection.isConnected()==true){
				new Thread(new ImoreIndexDisconnectRunnable(this,connection)).start();
		    }
		}
	}

	@Override
	protected void onDestroyed() {
		super.onDestroyed();
		// Unregistering a receiver that is not registered throws IllegalArgumentException, so this
		// must run exactly once per onInit.
		this.unregisterReceiver(this.statusReceiver);		
	}
	
	@Override
	public boolean onKeyDown(int keyCode, KeyEvent event) {
		// The first, non-repeated back press opens the home screen instead of finishing, so this
		// activity stays in the back stack.
		if ((keyCode == KeyEvent.KEYCODE_BACK)
				&& event.getRepeatCount() == 0) {
			Intent in = new Intent(Intent.ACTION_MAIN);
			in.setFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
			in.addCategory(Intent.CATEGORY_HOME);
			startActivity(in);
			return true;
		}else {
			return super.onKeyDown(keyCode, event);			
		}
	}
	
	public void showMenuDialog(ActivityImore activity) {
		Dialog dialog = new ImoreIndexDownDataDialog(this,activity, R.style.MyMenuStyleLeft);
		dialog.show();  
		// The dismiss listener is set after show, so it only reacts to dismissals that happen
		// after this call.
		dialog.setOnDismissListener(new ImoreIndexDismissListener(this));
	}
	
	public void downloadDayData(int days,long toDate) {
		// The range ends at the end of toDate's day. With days = 7 it covers the selected day and
		// the six before it, from a midnight also when the clock changes in that week.
		long endTime = toDate + 86400000L;
		
		// Example: toDate is midnight of day D and days = 7. endTime is midnight of D+1, and the
		// start is dayStart(D−6 at noon), which is midnight of D−6.
		new DataSyncTask2(this, true).execute(DateUtil.getDayStart(endTime-days * 24 * 3600000L + 12 * 3600000L),endTime,(long) days);
		String uidKey = ImoreApp.getUid(this);
		// Marks, per user, that a range download has been requested.
		PrefUtil.writeBoolean(this, "is_down_prefix_" + uidKey, true);
	}
	
	public void shareIndex(boolean silent, String platform,Context context,String url) {
		ShareSDK.initSDK(this);
		OnekeyShare osk = new OnekeyShare();
		
		// Steps come from the paired device when one is stored, otherwise from the phone step
		// counter.
		int steps = 0;
		if (isDeviceConnected()) {
			DeviceConnection connection = DeviceConnection.getInstance(ActivityImoreIndex.this, getDeviceAddress());
			steps = connection.getStepCount();
		} else{
			steps = StepSubService.getInstance(ActivityImoreIndex.this).getStepCounter().getSteps();
			StepSubService.getInstance(ActivityImoreIndex.this).getStepCounter().getSteps();
		}		
		
		osk.setNotification(R.drawable.icon, ResourceUtil.getString(ActivityImoreIndex.this, R.string.app_name));
		//用户界面体重展示
		IndexItemHolder rowObj= currentHolder();
		int distanceKm=0;
		double fatKg=0;
		// Today's page is also refreshed with these steps. If that page is not instantiated, the
		// distance and fat values in the message stay 0.
		if(null!=rowObj){
			SportRecorder recorder = ImoreApp.getInstance(this).getStatistics();
			rowObj.stepsText.setText(String.valueOf(steps));
			rowObj.fatText.setText(SportDbUtils.roundTwoDecimals(recorder.calcCalories('W', steps))+ResourceUtil.getString(ActivityImoreIndex.this, R.string.health_str_kg));
			rowObj.calorieText.setText(recorder.calcEnergy('W', steps)+ResourceUtil.getString(ActivityImoreIndex.this, R.string.eka));
			// Integer division truncates, so 2800 m becomes 2.
			distanceKm = recorder.calcDistance('W', steps) / 1000;
			fatKg=SportDbUtils.roundTwoDecimals(recorder.calcCalories('W', steps));
		}	
		// The title fills the distance in km and steps/1000 to two decimals, for example 12345
		// steps gives 12.35.
		osk.setTitle(StringFormatUtil.format(ResourceUtil.getString(ActivityImoreIndex.this, R.string.share_index_weixin_title),
				new String[] { String.valueOf(distanceKm),  String.valueOf(SportDbUtils.roundTwoDecimals(steps/1000d))}));
		// The placeholders are filled in this order: steps, km, donor count, fat.
		osk.setText(StringFormatUtil.format(ResourceUtil.getString(ActivityImoreIndex.this, R.string.share_index),
				new String[] { String.valueOf(steps), String.valueOf(distanceKm),this.countDonors(),String.valueOf(fatKg)}));
		osk.setUrl(url);
		osk.setCallback(new ImoreIndexShareListener(this));
		// The shared image is a screenshot taken at the moment of sharing.
		osk.setImagePath(new ScreenshotHelper().captureScreen(this));
	
		osk.setSilent(silent);
		osk.setDialogMode();
		osk.disableSSOWhenAuthorize();
		osk.setSite(ResourceUtil.getString(ActivityImoreIndex.this, R.string.app_name));
		osk.setTitleUrl("http://www.charitywalk.example");
	    osk.setSiteUrl("http://www.charitywalk.example");				
		osk.show(context);
	}
	
	/**
	 * Counts distinct wpro_id values donated to since today's midnight, across all users, because
	 * there is no usr_id filter. It returns "" when the query fails or yields no row.
	 */
	private String countDonors() {
		String total = "";
		Cursor c = null;
		SqlDatabase db = null;
		try {
			db = WalkDatabaseHelper.openReadable(this);
			String dateTime = DateUtil.format(new Date(), "yyyy-MM-dd");
			c = db.query("select count(*) from (select wpro_id from energy_donation where D_TIME>=? group by wpro_id)", 
					new String[] {dateTime+" 00:00:00"});
			if (c.moveToNext()) {
				total = c.getString(0);
			}
		} catch (Exception e) {
			e.printStackTrace();
		} finally {
			if (c != null) {
				c.close();
			}
			if (db != null) {
				db.close();
			}
		}
		return total;
	}
	   
	final boolean isDeviceConnected(){
		// "Connected" means a connect time above zero is stored for this user, not that the link
		// is live. Callers check DeviceConnection.isConnected() for that.
		String uidKey = ImoreApp.getUid(this);
		return PrefUtil.readLong(this, "imor_device_connecttime_"+uidKey, 0L)>0L;
	}

	/**
	 * Per-user stored address; null when none is stored.
	 */
	final String getDeviceAddress(){
		String uidKey = ImoreApp.getUid(this);
		return PrefUtil.read(this, "imor_device_address_"+uidKey, null);
	}
	
	/**
	 * True when the selected page is the last page, which is today.
	 */
	final boolean isOnTodayPage(){
		return pagerAdapter.getCount()-1==this.guidePager.getCurrentItem();
	}

	/**
	 * Same title and back-button rules as onPageSelected, without the bottom bar, download or
	 * money handler steps.
	 */
	private void updateTitle() {
		// Get the page number that is visible
		int currentPageNo = this.guidePager.getCurrentItem();
		
		int dayNumber=pagerAdapter.getCount()-(currentPageNo+1);
		String title = DateUtil.format(DateUtil.add(new Date(), Calendar.DATE, 0 -dayNumber), "M.d");
		if (currentPageNo == pagerAdapter.getCount() - 1) {// Today
			findViewById(R.id.backtoday).setVisibility(View.GONE);
			titleText.setText(R.string.xs_today);			
		}else if(currentPageNo == pagerAdapter.getCount() - 2) {// 昨天
			titleText.setText(R.string.xs_yesterday);
			findViewById(R.id.backtoday).setVisibility(View.VISIBLE);
		} else if (currentPageNo == pagerAdapter.getCount() - 3) {// 前天
			titleText.setText(R.string.xs_beforeyesterday);
			findViewById(R.id.backtoday).setVisibility(View.VISIBLE);
		} else if (dayNumber >= 0) {
			titleText.setText(title); 
			findViewById(R.id.backtoday).setVisibility(View.VISIBLE);
		}
	}

}
