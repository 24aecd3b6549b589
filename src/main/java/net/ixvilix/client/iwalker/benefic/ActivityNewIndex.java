/*
 * Home screen that shows the signed-in user's step, calorie, CO2 and distance figures, a level
 * badge, a campaign image, a profile picture and the user's most recent energy donations, all read
 * from the local database. initialize sets the layout, then runs the setup methods in a fixed
 * order: bindListeners fills donationList before initTitleAndButtons reads its count, and
 * initTitleAndButtons assigns campaignImage and thirdImage before bindClickListeners attaches
 * listeners to them. Live updates arrive as broadcasts: stepReceiver2 redraws the step figures,
 * and the notice and no-picture receivers refresh the level, the notice marker and the donation
 * rows. A worker thread in animateSteps drives the height of the blue bar through stepHandler,
 * which drops messages from older runs. refreshData repeats the loading after a sync finishes.
 */
package net.ixvilix.client.iwalker.benefic;

import android.app.Dialog;
import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.DialogInterface;
import android.content.Intent;
import android.content.IntentFilter;
import android.database.Cursor;
import android.graphics.drawable.Drawable;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.text.Html;
import android.view.Gravity;
import android.view.KeyEvent;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.Button;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;
import android.widget.TextView;

import cn.sharesdk.framework.ShareSDK;

import java.util.ArrayList;
import java.util.List;

import net.ixvilix.client.iwalker.ActivityImore;
import net.ixvilix.client.iwalker.ImoreApp;
import net.ixvilix.client.iwalker.R;
import net.ixvilix.client.iwalker.PushType;
import net.ixvilix.client.iwalker.common.ActivityImoreMenuShare;
import net.ixvilix.client.iwalker.common.LevelHelper;
import net.ixvilix.client.iwalker.common.task.InitSyncTask;
import net.ixvilix.client.iwalker.common.task.SyncTask;
import net.ixvilix.client.iwalker.db.Database;
import net.ixvilix.client.iwalker.db.DatabaseHelper;
import net.ixvilix.client.iwalker.step.StepManager;
import net.ixvilix.client.iwalker.step.SyncSession;
import net.ixvilix.client.iwalker.util.DecimalUtil;
import net.ixvilix.client.iwalker.util.DensityUtil;
import net.ixvilix.client.iwalker.util.NetUtil;
import net.ixvilix.client.iwalker.util.NumberUtil;
import net.ixvilix.client.iwalker.util.PrefUtil;
import net.ixvilix.client.iwalker.util.ResUtil;
import net.ixvilix.client.iwalker.util.StringUtil;
import net.ixvilix.client.iwalker.widget.CachedImageView;

public class ActivityNewIndex extends ActivityImoreMenuShare {
    ImageView thirdImage;
    int stepCount = 0;
    int pageSize = 5;
    int pageIndex = 1;
    
    private TextView stepsText ;
    private TextView onceStepsText ;
    private TextView kmText ;
    private TextView energyText ;
    LinearLayout blueLayout;
    
	/**
	 * Holds the rows from loadDonations; bindListeners builds the list from it and
	 * initTitleAndButtons checks its count, so it must be created before either runs.
	 */
	private DonationList donationList;

    /**
     * Taken from blueLayout in initTitleAndButtons and changed in place by stepHandler, so it must
     * be set before any animateSteps message is handled.
     */
    LinearLayout.LayoutParams blueLayoutParams;
    ImageView firstImage , secondImage ;
    private TextView co2Text;
 
    /**
     * Id of the first TYPE=0 campaign found by loadCampaignImage; it keeps its previous value
     * (initially null) when no row is found, and the campaign click sends whatever value it holds
     * at click time.
     */
    String campaignId = null;
    ImageView allNumImage = null;
    
   int energyValue = 0 ;

	/**
	 * Both receivers are null while not registered; registerReceivers and unregisterReceivers use
	 * that null as the flag so a receiver is never registered twice.
	 */
	NoticeReceiver noticeReceiver = null;
    NoPicReceiver noPicReceiver = null;
    
    /**
     * 连续运动步数
     */
    int sportCount = 0;
    /**
     * Per-user preference key built from the stored uid; onKeyDown reads it with a default of
     * true.
     */
    public String isShownKey = null;
    
	private TextView Title;
	private LinearLayout leftLayout;
	private LinearLayout rightLayout;
	private LinearLayout centerLayout;
	private LinearLayout bottomEnLayout;
	private LinearLayout bottomKmLayout;
	private RelativeLayout jiaLayout;
	private TextView mainText;

	private TextView hotText;
	private TextView stepsCo2Text;
	
	
    @Override
    protected void initialize(Bundle savedInstanceState) {
    	// Created before setContentView and the setup calls, because bindListeners and
    	// initTitleAndButtons both read it.
    	donationList = new DonationList() ;
        // The layout is set before super.initialize and before any findViewById call below, since
        // every lookup needs the inflated views.
        setContentView(R.layout.comment_new_index);
        super.initialize(savedInstanceState);     

        isShownKey = PrefUtil.getString(this, "uid", "") + "isshow";
        ShareSDK.initSDK(this);
        
        bindListeners();        
        initStepViews();
        initTitleAndButtons();
        showLevel() ;
        loadUserLogo() ;
        bindClickListeners();
    }
        
    /**
     * Removes only the view held in listItemView, which bindListeners leaves pointing at the last
     * row it added, then shows the no-picture marker that initTitleAndButtons hid.
     */
    private void refreshBadges(){
    	listContainer.removeView(listItemView);
    	findViewById(R.id.ic_hasNoPic).setVisibility(View.VISIBLE);
    }
    
    
    LinearLayout listContainer = null;
    View listItemView = null;
    /**
     * Inflates one row per loaded donation: type "0" rows show the stored box text with a
     * closed-box icon, and other rows show an HTML sentence built from the donation's fields with
     * inline images. loadDonations returns at most 10 rows.
     */
    private void bindListeners(){
    	listContainer =  (LinearLayout) this.findViewById(R.id.llayout);
    	donationList.setItems(loadDonations());
    	for(int i = 0 ; i< donationList.count(); i++){
    		LayoutInflater inflater = (LayoutInflater) getSystemService(Context.LAYOUT_INFLATER_SERVICE);
        	// attachToRoot is false so the row gets layout params from listContainer but is added
        	// only by the addView call at the end of the loop.
        	listItemView =  inflater.inflate(R.layout.i_listitem, listContainer,false);
        	EnergyDonation donation = donationList.getItem(i);
        	TextView tv = (TextView)listItemView.findViewById(R.id.title);
        	tv.setTextSize(13);
        	String tvcontent =  "" ;
        	if("0".equals(donation.getType())){
        		tvcontent = donation.getTboxCon() ;
        		View statusImageView = listItemView.findViewById(R.id.status);
        		statusImageView.setBackgroundResource(R.drawable.box_notopen) ;
        		
        	}else{

        		View statusImageView = listItemView.findViewById(R.id.status);
        		statusImageView.setBackgroundResource(R.drawable.index_list_img) ;
        		
            	String exp = "" ;
            	// A null or empty exp is skipped. Any other exp must parse as an integer, otherwise
            	// parseInt throws here and the rest of the list is not built.
            	if(donation.getExp() != null && !"".equals(donation.getExp()) && Integer.parseInt(donation.getExp())>0){
            		exp = ResUtil.getString(this, R.string.span_hdl) + donation.getExp() +ResUtil.getString(this, R.string.span_ge) +"<img src='blue_ren'/>" ;
            	}
        		// The sentence joins localized fragments with the donation's energy, project,
        		// title, company and formatted money; the exp fragment is added only when the
        		// check above passed.
        		tvcontent += ResUtil.getString(this, R.string.span_gx)+"" + donation.getEnergy() +"<img src='orange_plus'/>"+ResUtil.getString(this, R.string.span_zc) +donation.getProjectName() + ResUtil.getString(this, R.string.span_d)+
        					 donation.getTitle()+ exp +ResUtil.getString(this, R.string.span_dh) +donation.getCompanyName() + ResUtil.getString(this, R.string.span_jjc) +"<img src='money'/>"+NumberUtil.formatMoney(donation.getMoney())+ResUtil.getString(this, R.string.span_jh);
        	}
        	
			// Each img tag is resolved by source name to one of three drawables, and any other
			// name returns null. Html sizes the image from the bounds set here, 15 by 15 pixels.
			tv.setText(Html.fromHtml(tvcontent,new Html.ImageGetter() {

				@Override
				public Drawable getDrawable(String source) {
					int id = 0;
					if (source.equals("orange_plus")) {
						id = R.drawable.orange_plus;
					} else if (source.equals("money")) {
						id = R.drawable.money;
					} else if(source.equals("blue_ren")) {
						id = R.drawable.blue_ren ;
					}else {
						return null;
					}

					Drawable d = getResources().getDrawable(id);
					d.setBounds(0, 0,15,15);
					return d;
				}
        	},null)
			) ;

        	listContainer.addView(listItemView);
    	}
    	// With more than 5 rows (at most 10 can be loaded) a centered "more" text 45dp high is
    	// added below them; clicking it hides only that text.
    	if(donationList.count() > 5)
    	{
    		android.widget.LinearLayout.LayoutParams layoutParams = new LinearLayout.LayoutParams(LinearLayout.LayoutParams.MATCH_PARENT,
                    DensityUtil.dip2px(this,45));
    		final TextView moreTextView = new TextView(this);
    		moreTextView.setId(R.id.but_more);
    		moreTextView.setGravity(Gravity.CENTER);
    		moreTextView.setText(R.string.moremsg);
    		moreTextView.setTextSize(14);
    		moreTextView.setTextColor(getResources().getColor(R.color.white));
        	listContainer.addView(moreTextView,layoutParams)  ;
        	findViewById(R.id.but_more).setOnClickListener(new View.OnClickListener()
			{
				@Override
				public void onClick(View v)
				{
					v.setVisibility(View.GONE) ;
				}
			});
    	}
    	
    }
    
    /**
     * Raised by each animateSteps call; a message is applied only when it carries the current
     * value, so a late message from an older worker thread cannot overwrite the bar height set by
     * a newer one.
     */
    int stepGeneration = 0;
    // 按高度展开蓝色进度条
    Handler stepHandler = new Handler(){
		@Override
		public void handleMessage(Message msg) {
			// Only what == 1 from the latest animateSteps call (arg2) is handled, and arg1 is the
			// new bar height in pixels.
			if(msg.what == 1 && msg.arg2 == stepGeneration){
				blueLayoutParams.height = msg.arg1 ;
				blueLayout.setLayoutParams(blueLayoutParams);
			}
		}
    };
    
    
    
	/**
	 * Looks up the step-panel views and chooses which of the left, right, center and bottom panels
	 * are visible.
	 */
	private void initStepViews() {
		stepsText = (TextView) findViewById(R.id.steps_id) ;
		leftLayout = (LinearLayout)findViewById(R.id.main_left);
		rightLayout = (LinearLayout)findViewById(R.id.main_right);
		centerLayout = (LinearLayout)findViewById(R.id.main_center);
		bottomEnLayout =  (LinearLayout)findViewById(R.id.main_bottom_en);
		bottomKmLayout =  (LinearLayout)findViewById(R.id.main_bottom_km);
		jiaLayout = (RelativeLayout)findViewById(R.id.main_jia);
		mainText = (TextView)findViewById(R.id.main_text_1);
		hotText = (TextView)findViewById(R.id.hot_id);
		stepsCo2Text = (TextView)findViewById(R.id.steps_co2);
		
		if("0".equals("0")){
			leftLayout.setVisibility(View.VISIBLE);
			rightLayout.setVisibility(View.VISIBLE);
			centerLayout.setVisibility(View.VISIBLE);
			bottomKmLayout.setVisibility(View.VISIBLE);
			bottomEnLayout.setVisibility(View.GONE);
			jiaLayout.setVisibility(View.GONE);
			
		} else if("0".equals("1")){
			leftLayout.setVisibility(View.VISIBLE);
			rightLayout.setVisibility(View.VISIBLE);
			centerLayout.setVisibility(View.GONE);
			bottomKmLayout.setVisibility(View.GONE);
			bottomEnLayout.setVisibility(View.VISIBLE);
			jiaLayout.setVisibility(View.VISIBLE);
			
			ImageView imorejl = (ImageView)findViewById(R.id.imorejl) ;
			imorejl.setImageResource(R.drawable.imore_gl);
			
			TextView bushuDW = (TextView)findViewById(R.id.bushu);
			bushuDW.setText("公里");
			
			View imorejiav = findViewById(R.id.imorejia) ;
			imorejiav.setVisibility(View.GONE);
			
			String address = PrefUtil.getString(ActivityNewIndex.this, "imore_jia_address" + ImoreApp.getUserId(ActivityNewIndex.this) , null) ;
			address = getIntent().getStringExtra("DEVICE_SUMSTEP");
			String hotdata	= getIntent().getStringExtra("DEVICE_SUMSUMCAL");
			
			if(address == null){
				address = "0";
			}
			
			mainText.setText(address);
			hotText.setText(hotdata + "卡" );
			stepsCo2Text.setText(NumberUtil.format(Integer.parseInt(address) / 1430d) + "");
			stepsText.setText(address);
		}
		
		if(session != null && session.isActive() == false ){
			leftLayout.setVisibility(View.GONE);
			rightLayout.setVisibility(View.GONE);
			centerLayout.setVisibility(View.GONE);
			bottomKmLayout.setVisibility(View.GONE);
			bottomEnLayout.setVisibility(View.VISIBLE);
			jiaLayout.setVisibility(View.VISIBLE);
			
			View imorejiav = findViewById(R.id.imorejia) ;
			imorejiav.setVisibility(View.GONE);
			((TextView)findViewById(R.id.main_text_1)).setTextColor(getResources().getColor(R.color.gcircle));
			((TextView)findViewById(R.id.main_text_2)).setTextColor(getResources().getColor(R.color.gcircle));
			
			LinearLayout mainButton = (LinearLayout)findViewById(R.id.main_button);
			mainButton.setBackgroundResource(R.drawable.smailshape);
			
		}
	}

    
	/*
	 * imore 读取标题布局、按钮、界面中布局并右上角的分享按钮
	 */
    private void initTitleAndButtons(){
        Title = (TextView) findViewById(R.id.commonTitle);
        Title.setText(R.string.main_bottom_x);
        Title.setOnClickListener(new View.OnClickListener() {

			@Override
			public void onClick(View v) {
				// Opens ActivityHighModel only when session is non-null and inactive; otherwise
				// the title click does nothing.
				if(session != null && session.isActive() == false ){
					Intent intent = new Intent(ActivityNewIndex.this,ActivityHighModel.class);
					startActivity(intent) ;
				}
				
			}
		});
       
        ImageView xingImageView = (ImageView)findViewById(R.id.img_xing);
        xingImageView.setImageResource(R.drawable.tab_xing_pressed);
        
        
        kmText = (TextView)findViewById(R.id.index_km);

        energyText = (TextView)findViewById(R.id.hot_id);
        
        blueLayout = (LinearLayout)findViewById(R.id.blue_);
        blueLayoutParams = (LinearLayout.LayoutParams) blueLayout.getLayoutParams();
        firstImage = (ImageView)findViewById(R.id.img_1);
        secondImage = (ImageView)findViewById(R.id.img_2);
        thirdImage = (ImageView)findViewById(R.id.img_3);
        stepsText = (TextView)findViewById(R.id.steps_id);
        onceStepsText = (TextView) findViewById(R.id.once_steps);
        co2Text =(TextView) findViewById(R.id.steps_co2);
        

        TextView userName = (TextView)findViewById(R.id.usrname);
        String nameStr = "行客";
        // Any exception while reading the current user or its name leaves the default name shown.
        try
		{
			nameStr = ImoreApp.getInstance(this).getUser().getName();
		} catch (Exception e)
		{
		}
        userName.setText(nameStr);
        
        // Assigned here because bindClickListeners, which runs after this method, sets its click
        // listener and loads its image.
        campaignImage = (CachedImageView)findViewById(R.id.msgid);
 
        
        allNumImage = (ImageView) findViewById(R.id.all_num);
        
        Button shareView = (Button)findViewById(R.id.btnshare);
        shareView.setBackgroundResource(R.drawable.main_btn_share);
        shareView.setOnClickListener(new View.OnClickListener()
		{
			public void onClick(View v)
			{
				showMenu(ActivityNewIndex.this);
			}
		});
        
        // The no-picture marker is hidden as soon as at least one donation was loaded;
        // refreshBadges shows it again.
        if(donationList.count() > 0){
        	findViewById(R.id.ic_hasNoPic).setVisibility(View.GONE);
        }

        // Registers stepReceiver2; releaseReceiver is its counterpart.
        resetAndRegisterReceivers();
    }
    
    
    
    /**
	 * imore 有网络时按条件启动同步任务
	 */
    @Override
	public void syncData() {
		if (NetUtil.isNetworkAvailable(this)) {
		
			boolean record = PrefUtil.getBoolean(ActivityNewIndex.this, "syncsucc", false);
			if(!record ){
				new InitSyncTask(this, true).execute(ImoreApp.getInstance(this).getUser()
						.getAccount());
			}
			long syncTime =
					PrefUtil.getLong(this, ImoreApp.getUserId(this) + "sync", 0l);
			if (syncTime == 0l) {
				new SyncTask(this, true).execute(ImoreApp
						.getInstance(this).getUser().getAccount());
			} else if (System.currentTimeMillis() - syncTime > 60 * 60 * 1000l) {
				new SyncTask(this, false).execute(ImoreApp.getInstance(this)
						.getUser().getAccount());
			}
		}
	}
	
	/**
	 * imore 显示用户等级
	 */
	private void showLevel(){
		// The level is computed from the stored uid and shown with a "Lv" prefix, e.g. "Lv3" when
		// getLevel returns 3.
		LevelHelper level=new LevelHelper();
		TextView textView = (TextView) findViewById(R.id.le);
		String levelStr;
		levelStr = "Lv"+ level.getLevel(this, PrefUtil.getString(this, "uid", ""));
		textView.setText(levelStr);
	}
    
	/**
	 * 图片、箭头哪里跳转
	 */
    private void bindClickListeners(){
    	// Loads the campaign first so campaignId is filled; the click handler reads the field when
    	// clicked, so a later reload in refreshData changes the target.
    	loadCampaignImage();
        campaignImage.setOnClickListener(new View.OnClickListener(){
			@Override
			public void onClick(View v) {
				// The click is counted in CC_CAMP before the campaign screen opens.
				recordCcCampaign(campaignId, ImoreApp.getUserId(ActivityNewIndex.this));
				Intent intent = new Intent(ActivityNewIndex.this , ActivityCampaignCase.class);
                intent.putExtra(ImoreApp.CAMPAIGN_ID, campaignId);
                startActivity(intent);
			}        	
        });
        
        thirdImage.setOnClickListener(new View.OnClickListener(){

    		@Override
    		public void onClick(View arg0) {
    			Intent intent = new Intent(ActivityNewIndex.this, ActivityFriendList.class);
    			startActivity(intent);
    		}
            
        });
        
        findViewById(R.id.imorejia).setOnClickListener(new View.OnClickListener(){
			@Override
			public void onClick(View arg0)
			{
				 Intent intent = new Intent(ActivityNewIndex.this, ActivityFriendList.class);
                 startActivity(intent);
			}
        });
        
        //跳转到个人中心
        findViewById(R.id.to_gerencenter).setOnClickListener(new View.OnClickListener()
        {
			@Override
			public void onClick(View arg0)
			{
				Intent intent = new Intent(ActivityNewIndex.this , ActivityGetCenter.class);
                startActivity(intent);
			}
        });
        
        findViewById(R.id.cjwt).setOnClickListener(new View.OnClickListener()
        {
			@Override
			public void onClick(View arg0)
			{
				Intent intent = new Intent(ActivityNewIndex.this , ActivityCJWT.class);
                startActivity(intent);
			}
        });
        
        findViewById(R.id.imorejia).setOnClickListener(new View.OnClickListener() {
			
			@Override
			public void onClick(View arg0) {
				Intent intent = new Intent(ActivityNewIndex.this, ActivityFriendList.class);
    			startActivity(intent);
			}
		});
        
        
        
        findViewById(R.id.main_button).setOnClickListener(new View.OnClickListener(){

			@Override
			public void onClick(View v) {
				Intent intentM2m = new Intent(ActivityNewIndex.this, ActivityM2MCall.class);
				startActivity(intentM2m) ;
			}
        	
        });
        findViewById(R.id.main_juan).setOnClickListener(new View.OnClickListener()
		{
			@Override
			public void onClick(View arg0)
			{
				Intent intent = new Intent(ActivityNewIndex.this , ActivityCJWT.class);
                startActivity(intent);
			}
		});
        
    }
    
    /**
     * Reads the first TYPE=0 campaign ordered by no. Any Throwable is printed and swallowed,
     * leaving campaignId unchanged and the image not loaded. The cursor and database are closed in
     * finally whether or not the query succeeds.
     */
    private void loadCampaignImage(){
        Database db = null;
        Cursor c = null;
        String imgFileName = null;
        try {
            db = DatabaseHelper.openReadable(this);
            c = db.query("select IMG_FILENAME,id from  CAMPAIGN where TYPE=0 order by no asc", null);
            if(c.moveToNext()){
                imgFileName = c.getString(0);
                campaignId = c.getString(1);
            }
            
        }catch(Throwable ex){
            ex.printStackTrace();
        }finally{
            if(c!=null)c.close();
            if(db!=null)db.close();
        }
        
        if(imgFileName != null)
            campaignImage.loadImage(imgFileName);
    }
    
    /**
     * Runs on the animateSteps worker thread, so the UI thread is not blocked; an interrupt is
     * printed and the sleep ends early.
     */
    private void sleepFor(long sleepTime){
    	try {
			Thread.sleep(sleepTime);
		} catch (InterruptedException e) {
			e.printStackTrace();
		}
    }
    

    //动画显示
    public synchronized void animateSteps(final int oldCount){
    	// The generation is taken under the activity's lock before the thread starts, so each
    	// thread tags its messages with the value of its own call.
    	final int generation = ++stepGeneration;
    	new Thread(new Runnable() {
			public void run() {
		    	int stepStart = 0 ;
		    	// For oldCount 2345: 2345/1000*1000 is 2000, so the bar first jumps to 700, waits
		    	// one second, then goes to (2345-2000)/10 = 34. For oldCount 800 the first step is
		    	// skipped and the height is 80.
		    	if(oldCount/1000*1000 != 0 ){
		    		stepStart =  (int)(oldCount/1000) * 1000 ;
		    		stepHandler.sendMessage(stepHandler.obtainMessage(1, 700, generation));
		    		sleepFor(1000);
		    	}
		    	
		    	int height = (int)((oldCount-stepStart) / 10) ;
		    	height = height > 700?700:height ;
		    	stepHandler.sendMessage(stepHandler.obtainMessage(1, height, generation));
			}
		}).start();
    }
    
    
    private SyncSession session = null ;
    /**
     * Every figure comes from the app calculator in mode 'W' for the given count: the distance is
     * divided by 1000 and formatted to two decimals, CO2 gets two decimals plus "kg", and calories
     * get the localized unit.
     */
    public void showSportData(final int oldCount) {
    	
	            
				double km = ImoreApp.getInstance(ActivityNewIndex.this).getCalculator().getDistance('W',oldCount)/1000d;
	            
	            stepsText.setText(String.valueOf(oldCount));
	    	
				co2Text.setText(DecimalUtil.format(ImoreApp.getInstance(ActivityNewIndex.this).getCalculator().getCo2('W',oldCount), "0.00") + "kg");
				int energy = ImoreApp.getInstance(ActivityNewIndex.this).getCalculator().getCalorie('W',oldCount);
				energyText.setText(energy + ResUtil.getString(ActivityNewIndex.this, R.string.eka));
				kmText.setText(StringUtil.format(getResources().getString(R.string.buxing), new String[]{DecimalUtil.format(km , "0.00")}));
		
    }
    
    
    /**
     * Stores the raw count and animates with the count divided by 2.7 and truncated. For example,
     * 2700 gives 1000: the bar jumps to 700, then drops to (1000-1000)/10 = 0. From 1000 steps on,
     * the third image switches to the onesb drawable; nothing in this method switches it back.
     */
    public void showOnceSteps(int oldCount){
    	energyValue = oldCount ;
    	animateSteps((int)(oldCount/2.7));
        onceStepsText.setText(oldCount+"");

        if(oldCount >= 1000 ){
        	thirdImage.setImageResource(R.drawable.onesb);
        }
    }
    
    @Override
    protected void releaseReceiver() {
    	try{
    		unregisterReceiver(stepReceiver2);
    	}catch(Exception ex){
    		
    	}
    
    	if(session != null ){
    		session.close();
    		session = null ;
    	}
    }
    
	/**
	 * Step-show broadcasts redraw the single-session count from the recorder; energy-show
	 * broadcasts redraw the sport figures from StepManager's current count.
	 */
	private BroadcastReceiver stepReceiver2  = new BroadcastReceiver() {
		@Override
		public void onReceive(Context context, Intent intent) {
			
			
			if("net.ixvilix.client.iwalker.BC_STEP_SHOW".equals(intent.getAction()))
				showOnceSteps(ImoreApp.getInstance(ActivityNewIndex.this).getRecorder().getOnceSteps());
			if("net.ixvilix.client.iwalker.BC_ENERGY_SHOW".equals(intent.getAction()))
				showSportData(StepManager.getInstance(ActivityNewIndex.this).getCurrent().getCount());

		}
	};
	
	private Handler messageHandler = new Handler(){
		public void handleMessage(Message msg) {
			switch(msg.what){
				case 1:
				case 2:
				default :
					sportCount =(Integer)msg.obj;
					showSportData(sportCount);
					break ;
			}
		};
	};


	
	/**
	 * For a user flagged as new, this sets the push type, clears the flag in memory and in the usr
	 * table, so it runs once per new user. It then always registers stepReceiver2 for both step
	 * actions.
	 */
	private void resetAndRegisterReceivers(){
		if("y".equals(ImoreApp.getInstance(this).getUser().getIsNew())){
			ImoreApp.getInstance(this).getRecorder().setPushType(PushType.Mode.Phone,990);
			ImoreApp.getInstance(this).getUser().setIsNew("n");
			
			String uid = ImoreApp.getUserId(ActivityNewIndex.this);
	        Database db = null;
			Cursor c = null;
			try{
				db = DatabaseHelper.openWritable(ImoreApp.getInstance(this).getApplicationContext());
				//更新一个usr表中的是否更新标志
				String sql = "update usr  set isn='n' where id=?";
				db.execute(sql,new String[]{uid});
			}catch(Exception ex){
				ex.printStackTrace();
			}finally{
				
				if(c!=null)c.close();
				if(db != null)db.close();
			}
		}
		
		IntentFilter filter = new IntentFilter("net.ixvilix.client.iwalker.BC_STEP_SHOW");
		filter.addAction("net.ixvilix.client.iwalker.BC_ENERGY_SHOW");
		registerReceiver(stepReceiver2, filter);
	}

	
	
	    
    /**
     * Keeps a click counter per campaign and user: the first click inserts CC=1, and later clicks
     * add one (the second click gives 2). The select and write share a transaction; if an
     * exception skips setTransactionSuccessful, endTransaction in finally rolls back.
     */
    private void recordCcCampaign(String campaignId , String usr_id){
    	Database db = null;
		Cursor c = null;
		try{
			db = DatabaseHelper.openWritable(this);

			db.beginTransaction();
			
    		String sql = "select * from CC_CAMP where CAMP_ID = ? and USR_ID  =?";
    		c = db.query(sql,new String[]{campaignId , usr_id});
    		if(c.moveToNext()){
    			db.execute("update CC_CAMP set CC = CC + 1 where CAMP_ID=? and USR_ID  =? ", new Object[]{campaignId , usr_id});
    		}else{
    			String sql_2 = "insert into CC_CAMP (USR_ID,CAMP_ID,CC) values (?,?,?)" ;
        		db.execute(sql_2, new Object[]{usr_id , campaignId , 1}) ;
    		}
        	
    	
        	db.setTransactionSuccessful();
		}catch(Exception ex){
			ex.printStackTrace();
		}finally{
			if(c!=null)c.close();
			if(db != null){
				db.endTransaction();
				db.close();
			}
				
		}
    }

	
	/**
	 * Joins the user's donations with their project, parent project and company, newest d_time
	 * first, at most 10 rows. Cursor columns map to the setters in order. If an exception occurs,
	 * the rows read before it are still returned.
	 */
	private List loadDonations(){
        Database db = null;
        Cursor c = null;
        List donations = new ArrayList();
        try{
            db = DatabaseHelper.openReadable(this);
            String sql = "select e.id,c.name,w.title,p.name,e.ENERGY,e.exp,e.money,e.d_time,e.TYPE,e.TBOX_CON from wproject w,project p ,COMPANY c ,ENERGY_DONATION e"+
            		" where w.pro_id=p.id and w.COM_ID=c.id and w.id=e.wpro_id and e.usr_id=? order by e.d_time desc limit 0,10";
            c = db.query(sql,new String[]{ImoreApp.getUserId(this)});
            while(c.moveToNext()){

            	EnergyDonation donation = new EnergyDonation() ;
            	donation.setDonationId(c.getString(0)) ;
            	donation.setCompanyName(c.getString(1)) ;
            	donation.setTitle(c.getString(2)) ;
            	donation.setProjectName(c.getString(3)) ;
            	donation.setEnergy(c.getString(4)) ;
            	donation.setExp(c.getString(5)) ;
            	donation.setMoney(c.getString(6)) ;
            	donation.setTime(c.getString(7)) ;
            	donation.setType(c.getString(8)) ;
            	donation.setTboxCon(c.getString(9)) ;
            	
            	donations.add(donation) ;
               
            }

        }catch(Exception ex){
            ex.printStackTrace();
        }finally{
            if(c!=null)c.close();
            if(db!=null)db.close();
        }
        return donations;
    }

	
	private CachedImageView campaignImage ;
	
    /**
     * Loads the profile picture from the url column of the user's USR_INFO row only when that
     * column is non-empty. Errors are printed and leave the picture as it was.
     */
    private void loadUserLogo(){
    	CachedImageView imageView = (CachedImageView)findViewById(R.id.usrLogo);
		Database db = null;
        Cursor c = null;
    	try{
    		String uid = ImoreApp.getUserId(this);
        	
        	db = DatabaseHelper.openWritable(this);
        	
        	String sql = "select name,url from USR_INFO where uid = ?" ;
    			
        	c = db.query(sql, new String[]{uid});
        	if(c.moveToNext()){
        		if(c.getString(1) != null && !"".equals(c.getString(1))){
        			imageView.loadImage(c.getString(1)) ;
        		}
            	
            }
    	}catch(Throwable ex){
    		ex.printStackTrace() ;
    	}finally{
    		if(c != null){
    			c.close();
    		}
    		if(db != null){
    			db.close();
    		}
    	}
    	
    }
    
    /**
     * Shows the notice marker when queryUsageCount returns a positive count for the current user,
     * and hides it otherwise.
     */
    private void refreshNotice(){
        String uid = ImoreApp.getUserId(this) ;
        
    	int count = queryUsageCount(uid, this);
    	if(count > 0){
    		findViewById(R.id.txtNotice_Fre).setVisibility(View.VISIBLE);
    	}else{
    		findViewById(R.id.txtNotice_Fre).setVisibility(View.GONE);
    	}
    	
    }
    
    
    
    
    @Override
    protected void registerReceivers() {
    	if(noticeReceiver == null ){
    		noticeReceiver = new NoticeReceiver() ;
    		IntentFilter filter = new IntentFilter() ;
    		filter.addAction("net.ixvilix.client.iwalker.benefic.ActivityAboutMore");
    		registerReceiver(noticeReceiver,filter) ;
    	}
    		
    	if(noPicReceiver == null ){
    		noPicReceiver = new NoPicReceiver();
        	
        	IntentFilter filterNoPic = new IntentFilter();
        	filterNoPic.addAction("net.ixvilix.client.iwalker.benefic.ActivityNewIndex");
        	
    		registerReceiver(noPicReceiver , filterNoPic ) ;

    	}
		
	}
	
	@Override
	protected void unregisterReceivers(){
		if(noticeReceiver != null ){
			unregisterReceiver(noticeReceiver) ;
			noticeReceiver = null ;
		}
			
		if(noPicReceiver != null){
			unregisterReceiver(noPicReceiver) ;
			noPicReceiver = null ;
		}
		
	}

    private class NoticeReceiver extends BroadcastReceiver {
		@Override
		public void onReceive(Context context, Intent intent) {
			// obtainMessage(1, 0) picks the (what, obj) overload, so obj is the Integer 0;
			// refreshHandler parses it as 0, which is not greater than 0, so showLevel is not
			// called from this path.
			refreshHandler.sendMessage(refreshHandler.obtainMessage(1 , 0 ) ) ;
			refreshNotice();
		}
    }
    
    private Handler refreshHandler = new Handler(){
    	public void handleMessage(final Message msg) {
			if (msg.obj != null && Integer.parseInt(msg.obj+"") > 0) {
				showLevel();
			}
    	};
    	
    };

    
    /**
     * Rebuilds the badge state only while the activity is in the foreground; broadcasts received
     * at other times are ignored.
     */
    private class NoPicReceiver extends BroadcastReceiver {
		@Override
		public void onReceive(Context context, Intent intent) {
			if(isForeground()){
				refreshBadges();
			}
		}
    }
    
    
	@Override
	public void refreshData(final boolean isSuccess){
		if(!isSuccess || ImoreApp.getInstance(ActivityNewIndex.this).getUser() == null )
			return ;
		
		showLevel() ;
		loadCampaignImage() ;
		loadUserLogo();

		showOnceSteps(ImoreApp.getInstance(this).getRecorder().getOnceSteps());
		showSportData(StepManager.getInstance(this).getCurrent().getCount());
		
		refreshNotice() ;
	}

    @Override
    public boolean onKeyDown(int keyCode, KeyEvent event)
    {
        boolean goon = true;
        if(keyCode == KeyEvent.KEYCODE_BACK && event.getRepeatCount() == 0 ){
        	if (PrefUtil.getBoolean(ActivityNewIndex.this, isShownKey, true)) {
    			showMenu(ActivityNewIndex.this);
    		} else {
    			Intent i = new Intent(Intent.ACTION_MAIN);
                i.setFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
                i.addCategory(Intent.CATEGORY_HOME);
                startActivity(i);
    		}
        }else{
            goon = super.onKeyDown(keyCode, event);
        }
        return goon;
    }
    
    /**
     * Shows the menu dialog with the left menu style; the dismiss listener does nothing.
     */
    public void showMenu(ActivityImore mActivityImore) {
		Dialog shareMenu = new MenuDialog(ActivityNewIndex.this,
				mActivityImore, R.style.MyMenuStyleLeft) ;
		shareMenu.show() ;
		shareMenu.setOnDismissListener(new DialogInterface.OnDismissListener() {

			@Override
			public void onDismiss(DialogInterface arg0) {
			}
		});
		
	}
    
	/**
	 * One donation row as strings taken straight from the cursor; type "0" selects the box-text
	 * display in bindListeners. donationId and time only have setters.
	 */
	public 	class EnergyDonation{
		private String donationId ;
		private String companyName ;
		private String title ;
		private String projectName ;
		private String energy ;
		private String exp ;
		private String money ;
		private String time ;
		private String type ;
		private String tboxCon ;
		
		public String getType()
		{
			return type;
		}
		public void setType(String type)
		{
			this.type = type;
		}
		public String getTboxCon()
		{
			return tboxCon;
		}
		public void setTboxCon(String tboxCon)
		{
			this.tboxCon = tboxCon;
		}
		public void setDonationId(String donationId){
			this.donationId = donationId ;
		}
		public String getEnergy()
		{
			return energy;
		}
		public void setEnergy(String energy)
		{
			this.energy = energy;
		}
		public String getExp()
		{
			return exp;
		}
		public void setExp(String exp)
		{
			this.exp = exp;
		}
		public String getProjectName()
		{
			return projectName;
		}
		public void setProjectName(String projectName)
		{
			this.projectName = projectName;
		}
		public String getTitle()
		{
			return title;
		}
		public void setTitle(String title)
		{
			this.title = title;
		}
		public String getCompanyName()
		{
			return companyName;
		}
		public void setCompanyName(String companyName)
		{
			this.companyName = companyName;
		}
		public String getMoney()
		{
			return money;
		}
		public void setMoney(String money)
		{
			this.money = money;
		}
		public void setTime(String time){
			this.time = time ;
		}
		
	}
	/**
	 * Wraps a raw list; setItems replaces it outright, and getItem casts, so every element must be
	 * an EnergyDonation.
	 */
	class DonationList{
		private List items = new ArrayList();
		
		public DonationList(){}

		public int count()
		{
			return items.size();
		}

		public void setItems(List items)
		{
			this.items = items;
		}
		
        public EnergyDonation getItem(int position){
			return (EnergyDonation)items.get(position);
		}
	}
	
 /**
  * Nine digit drawables in order, so the icon for digit n (1 to 9) is at index n-1.
  */
 public final  static int numberIcons[] = new int[]{
		R.drawable.num_1
		,R.drawable.num_2
		,R.drawable.num_3
		,R.drawable.num_4
		,R.drawable.num_5
		,R.drawable.num_6
		,R.drawable.num_7
		,R.drawable.num_8
		,R.drawable.num_9
	};
}
