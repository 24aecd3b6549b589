/*
 * Shows a list of entries for the user whose id comes in the "uid" intent extra, above a header
 * filled from the local USR_INFO table. initData builds the views and calls requestData, which
 * starts a LoadUidTask. The task's fetchData calls NlqContactArrayApi off the UI thread. Its
 * handleResult then turns the "nlq" array into UserProfile rows appended to dataList, stores any
 * "bgurl" through saveBackground, and hands dataList to ShuaiKeAdapter. Load progress reaches
 * messageHandler as what=1 or what=2 messages. dataList, pageCount and lastRefreshTime are written
 * in handleResult and read in the adapter's getView, both of which run on the UI thread.
 */
package net.ixvilix.client.iwalker.benefic;

import android.content.ContentValues;
import android.content.Intent;
import android.database.Cursor;
import android.os.AsyncTask;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.EditText;
import android.widget.ListView;
import android.widget.TextView;

import java.text.SimpleDateFormat;
import java.util.ArrayList;
import java.util.List;

import app.database.SqlDatabase;
import app.database.WalkDatabaseHelper;
import app.device.model.UserProfile;
import api.endpoint.NlqContactArrayApi;
import exception.AppException;
import exception.UnknownErrorException;
import net.ixvilix.client.iwalker.ImoreApp;
import net.ixvilix.client.iwalker.R;
import net.ixvilix.client.iwalker.common.ActivityImoreHome;
import net.ixvilix.client.iwalker.util.DateUtil;
import net.ixvilix.client.iwalker.util.ExpressionPanel;
import net.ixvilix.client.iwalker.util.NetworkUtils;
import net.ixvilix.client.iwalker.util.SportDbUtils;
import net.ixvilix.client.iwalker.util.UiUtils;
import net.ixvilix.client.iwalker.widget.CachedImageView;
import net.ixvilix.client.iwalker.widget.LoadingDialog;
import net.ixvilix.client.iwalker.widget.PullDownView;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

public class ActivityShuaiKeUid extends ActivityImoreHome implements PullDownView.OnPullDownListener{
	ExpressionPanel textRenderer = new ExpressionPanel();
	/**
	 * Time of the last handled load result; getView only starts the footer loader when more than
	 * 300 ms have passed since it.
	 */
	private long lastRefreshTime=0;
	PullDownView pullDownView;
	EditText messageInput;
	/**
	 * Number of loads answered with code "0000"; handleResult sends what=1 for the first and
	 * what=2 for each later one.
	 */
	int pageCount = 0;
	int pendingCount = 0;
	int pageSize = 10;
	int itemLimit = 10;
	long lastLoadTime = 0;
	int loadStep = 0;
	private ListView listView;
	/**
	 * Every row loaded so far, in arrival order. After the first setItems the adapter holds this
	 * same list, so later additions are already in the adapter's items.
	 */
	List dataList = new ArrayList();
	ListView extraList = null;
	ListView secondaryList = null;
	private ShuaiKeAdapter adapter;
	String lastMessageId = "--" +1;
	String userId;
	View headerView = null;
	TextView titleView =null;
    /**
     * Formats each row's time as month-day; a 5 March date becomes "03-05". getView hides the date
     * on rows whose string matches the row above.
     */
    private static SimpleDateFormat dateFormat = new SimpleDateFormat("MM-dd");
	
	  @Override
	  protected void initData(Bundle savedInstanceState) {
	    adapter = new ShuaiKeAdapter();

	    setContentView(R.layout.shuaike);
	    titleView = (TextView)findViewById(R.id.commonTitle);
	    Intent intent = getIntent();
		findViewById(R.id.faxiaoxi).setVisibility(View.GONE);
		// fetchData falls back to the logged-in uid when this is null.
		userId = intent.getStringExtra("uid");
		
		requestData();
		initViews();
		pullDownView = (PullDownView)findViewById(R.id.pull_down_view);
	    pullDownView.bindViews(this,findViewById(R.id.nlq_chat_comment_pl), findViewById(R.id.nlq_chat_comment_hf), findViewById(R.id.et_sendmessage_hf), findViewById(R.id.et_sendmessage_pl), findViewById(R.id.chat_lin_icon_pl),findViewById(R.id.chat_lin_icon_hf));
	    listView = pullDownView.getListView();
	    headerView = getLayoutInflater().inflate(R.layout.shuaikelist_header, null);
	    // Passing false for isSelectable keeps the header from acting as a clickable row.
	    listView.addHeaderView(headerView, null, false);
	    listView.setDivider(null);
	    listView.setCacheColorHint(0);
	    // Fills the header from cached USR_INFO data; handleResult calls it again after a
	    // successful response that carries a background url.
	    loadUserInfo(headerView);
	    CachedImageView imv = (CachedImageView)headerView.findViewById(R.id.sk_usr_bg_img);
	    // Version "0" gets the nlq_title_bg1 background and every other version gets nlq_title_bg.
	    if(ImoreApp.getInstance(this).getCurrentUser().getVersion().equals("0"))
	    	imv.setBackgroundResource(R.drawable.nlq_title_bg1);
	    else  imv.setBackgroundResource(R.drawable.nlq_title_bg);
	    imv.setOnClickListener(new UidIconClickListener(this));
	    listView.setAdapter(adapter);
	    pullDownView.setHasMore(true,0);
	    messageInput =(EditText)findViewById(R.id.et_sendmessage_pl) ;
	    findViewById(R.id.btn_send_pl).setOnClickListener(new PlSendClickListener(this));
	}
	/**
	 * Shows dataList (every page loaded so far) in the list.
	 */
	void updateList() {
		adapter.setItems(dataList);
	}

	/**
	 * Reads name, url and nlq_bg for userId from USR_INFO and uses the first matching row. The
	 * name goes into the header, and the page title becomes R.string.myphoto when userId is the
	 * logged-in uid, otherwise the name. Each of the two images is set only when its column is not
	 * an empty string. With no row the views stay as they are. Any error is printed and swallowed,
	 * and the cursor and database are closed in finally either way.
	 */
	private void loadUserInfo(View headerView) {
		 TextView t= (TextView) headerView.findViewById(R.id.sk_title_name);
		 CachedImageView cImg = (CachedImageView)findViewById(R.id.sk_title_logo);
		 CachedImageView imv = (CachedImageView)findViewById(R.id.sk_usr_bg_img);
		 Cursor cur=null;
		  SqlDatabase tmps = null;
	   try {
		tmps = WalkDatabaseHelper.openWritable(ActivityShuaiKeUid.this);
		cur = tmps.query(
		          "select name,url,nlq_bg from USR_INFO where uid = ?", new String[] { userId });
		 if(cur.moveToNext())
		 {
			 t.setText(cur.getString(0));
			 if(userId.equals(ImoreApp.getUid(this)))
				 titleView.setText(R.string.myphoto);
		 	else titleView.setText(cur.getString(0));
			 if(!"".equals(cur.getString(1)))
				 cImg.setImageUrl(cur.getString(1));  
			 if(!"".equals(cur.getString(2)))
				 imv.setImageUrl(cur.getString(2)); 
		 }
	} catch (Throwable e) {
		e.printStackTrace();
	}finally{
		 if(cur!=null)
			 cur.close();
		 if(tmps!=null)
		     tmps.close();
	}
		
	}
	/**
	 * With a network, starts a load of the newest page: the three strings become fetchData's uid,
	 * base (-1) and flag ("new"). Without a network no task runs, and only the same what=1 message
	 * that onRefresh sends goes out.
	 */
	private void requestData() {
		if(NetworkUtils.isNetworkAvailable(this)){
		new LoadUidTask("ABC").execute(new String[] { userId, "-1", "new" });
		}else{
			Message message = messageHandler.obtainMessage(1);
     		message.obj="After refresh "+System.currentTimeMillis();
     		message.sendToTarget();
		}
	}
	private void initViews() {
		
	}
	/**
	 * Stores a background url for userId inside one transaction. The first statement writes url to
	 * nlq_bg even when it is null or empty. For a non-empty url, update reports how many rows
	 * matched, and a new (UID, nlq_bg) row is inserted when none did. Example: with no row for
	 * userId and url "b.jpg", execSql changes nothing, update returns 0, and the INSERT adds the
	 * row.
	 */
	private void saveBackground(String url) {
		SqlDatabase tmps=null;
		try {
		        tmps = WalkDatabaseHelper.openWritable(this);
			tmps.beginTransaction();
			int a=0;
			tmps.execSql("update usr_info set nlq_bg=? where uid=?", new Object[] { url,userId});
			if(url!=null&&!"".equals(url)){
				ContentValues cv =new ContentValues();
				cv.put("nlq_bg", url);
			    a = tmps.update("USR_INFO", cv, "UID=?", new String[] { userId });
			    if(a==0){
			    	 tmps.execSql("INSERT INTO USR_INFO(UID,nlq_bg) VALUES (?,?)", new Object[] {userId, url});  
			    }
			}
			  // Reached only when no statement threw; endTransaction in finally runs in both
			  // cases.
			  tmps.setTransactionSuccessful();
		} catch (Throwable e) {
			e.printStackTrace();
		}finally{
		if(tmps!=null){
		tmps.endTransaction();
		tmps.close();
		}
		}
	}
	/**
	 * The Throwable returned by fetchData arrives in handleResult as the task's result, and the
	 * response itself is read from the request field.
	 */
	class LoadUidTask extends AsyncTask {
	    NlqContactArrayApi request = null;
	    private String tag = null;
	    private LoadingDialog progressDialog = null;
	      public LoadUidTask(String tag) {
		      this.tag = new StringBuilder(String.valueOf(tag)).toString();
	      }
	      @Override
	      protected void onPreExecute() {
	        if((isActive())&& (!isFinishing()))
	        	tag.equals("ABC");
	      }
	      /**
	       * Runs on the background thread. params holds uid, base and flag as strings; base is
	       * parsed, so "-1" becomes -1. The page size sent is fixed at 10.
	       */
	      protected Throwable fetchData(String[] params) {
		        String uid=params[0];
		        int base  = Integer.parseInt(params[1]);
		        String flag=params[2];
		        Throwable e=null;
		        String userId=uid!=null?uid:ImoreApp.getUid(ActivityShuaiKeUid.this);
		        try{
		        	request=new NlqContactArrayApi(ActivityShuaiKeUid.this);
				
		        	request.sendNlqContactArray(flag, 10, base, userId,ImoreApp.getInstance(ActivityShuaiKeUid.this).getCurrentUser().getToken(),null);
		        }catch(Exception ex){
		        	e=ex;
		        }
		        // An error goes back to handleResult, which shows it and ends the load.
		        return e; 
	      }
	      /**
	       * Does nothing once the activity is inactive or finishing. An error, "2406" and "9000"
	       * send what=2; an error is shown and "2406" toasts the server message. "0000" shows the
	       * rows. Any other code only updates the timestamps.
	       */
	      protected void handleResult(Throwable result) {
	    	String bg=null;  
	        if ((this.progressDialog != null) && (isActive()) && (!isFinishing()))
	          this.progressDialog.cancel();
	        if (isActive()){ 
	          if (!isFinishing()) 
	        	 try{
	        	  // An error is reported here, yet the method goes on to read whatever data and
	        	  // code the request holds.
	        	  if(result!=null){
	        		  onLoadMore2();
	        		  handleError(result instanceof AppException ? (AppException) result : new UnknownErrorException(ActivityShuaiKeUid.this, result));
	        	  }
	        	  // The background url is saved before any row is parsed, so it is stored even if
	        	  // a row later throws JSONException.
	        	  if(request.getData()!=null){	  
	        		  JSONObject js = request.getData();
	        		  if(js.has("bgurl")){
	        			  bg=js.optString("bgurl", null);
	        			  
	        		  }  
	        		  if(bg!=null)
	        			  saveBackground(bg);
	        	  JSONArray data = request.getData().optJSONArray("nlq");  
	            // Each element becomes one UserProfile: mid to name, cont to avatarUrl, the first
	            // imgd entry's imn to nickname ("" when imgd is absent or empty), un to phone, url
	            // to email, uid to city and no to zipCode.
	            if ((data != null)&&(data.length()>0)) { 
	            	for(int i=0;i<data.length();i++){
	            		JSONObject detailobj = data.getJSONObject(i);
	            		UserProfile m=new UserProfile();
	            		List<String> photos = new ArrayList<String>();
	            		List<String> grouplist = new ArrayList<String>(); 
	            		m.setName(detailobj.optString("mid"));
	            		m.setAvatarUrl(detailobj.optString("cont"));
	            		if(detailobj.optJSONArray("imgd")!=null&&detailobj.optJSONArray("imgd").length()>0)
	            		  m.setNickname(detailobj.optJSONArray("imgd").getJSONObject(0).optString("imn"));
	            		else m.setNickname("");
	            		// Age marks long text: 0 when cont has more than 30 characters, which
	            		// makes getView show it shortened, otherwise 1. Example: a 31-character
	            		// cont gets 0, a 30-character one gets 1.
	            		if(detailobj.optString("cont").length()>30)
	            		   m.setAge(0);
	            		else m.setAge(1);
	            		// Bio holds the row's date as MM-dd text, which getView shows and compares
	            		// with the previous row.
	            		m.setBio(dateFormat.format(DateUtil.parseDate(detailobj.optString("time"))));
	            		m.setPhone(detailobj.optString("un"));
	            		m.setEmail(detailobj.optString("url"));
	            		m.setCity(detailobj.optString("uid"));
	            		m.setZipCode(detailobj.optString("no"));
	            		m.setGroups(grouplist);
	            		m.setPhotos(photos);
	            		// Rows are appended, so each load adds to what earlier loads brought.
	            		dataList.add(m);
		            }
	            }
	        	  }
	        	  if("2406".equals(request.getCode())){
	        		  onLoadMore2();
	        		  UiUtils.showLongToast(ActivityShuaiKeUid.this, request.getMsg());
	        	  }
	        	  if("9000".equals(request.getCode())){
	        		  onLoadMore2();
	        	  }
	        	  if("0000".equals(request.getCode()))
	        	  {
	        		  // The header is re-read only on success, after saveBackground has written
	        		  // the new url.
	        		  if(bg!=null)
	        			  loadUserInfo(headerView);
	        		  adapter.setItems(dataList);
	        		  pageCount++;
	        		  Message message=null;
	        		  // Example: the first successful load moves pageCount from 0 to 1 and sends
	        		  // what=1 with an obj. The second moves it to 2 and sends what=2 without one.
	        		  if(pageCount==1) {
	        			  message=messageHandler.obtainMessage(1);
	        			  message.obj="After more "+System.currentTimeMillis();
	        			}
	        		  else  message=messageHandler.obtainMessage(2);
	        		  message.sendToTarget();
	        	  }
	        	  // Both timestamps are set for every result that gets this far, failed ones
	        	  // included, which restarts the 300 ms window checked in getView.
	        	  lastRefreshTime=System.currentTimeMillis();
	        	  lastLoadTime=System.currentTimeMillis();
	        }catch (JSONException e) {
	          e.printStackTrace();
	        }
	        
	      }}
	      @Override
	      protected void onCancelled() {
	        if ((this.progressDialog != null) && (isActive()))
	          this.progressDialog.cancel();
	      }
	      @Override
	      protected Object doInBackground(Object[] params) {
	        // The cast holds because execute was handed a String[] itself, which arrives here as
	        // params unchanged.
	        return fetchData((String[])params);
	      }
	      @Override
	      protected void onPostExecute(Object result)
	      {
	        handleResult((Throwable)result);
	      }
	}
	/**
	 * Draws the rows of the list last given to setItems, which it holds by reference rather than
	 * copying.
	 */
	class ShuaiKeAdapter extends BaseAdapter {
		final ActivityShuaiKeUid activity = ActivityShuaiKeUid.this;

		public ShuaiKeAdapter() {
		}

		/**
		 * Starts true and is only ever cleared, so the footer loader is shown at most once per
		 * adapter.
		 */
		private boolean loadTriggered = true;

		private List items = new ArrayList();

		public void setItems(List one) {
			this.items = one;

			notifyDataSetChanged();
		}

	    @Override
	    public int getCount() {
	      return this.items.size();
	    }

	    @Override
	    public Object getItem(int position) {
	      return getItemAt(position);
	    }

	    public UserProfile getItemAt(int position) {
	      return ((UserProfile)this.items.get(position));
	    }

	    @Override
	    public long getItemId(int position) {
	      return position;
	    }

	    @Override
	    public View getView(int index, View view, ViewGroup parent) {
	    	long now=System.currentTimeMillis();
	    	 // Example: with lastRefreshTime at 1000 ms, drawing index 9 (the tenth row) at 1250
	    	 // ms does nothing. Drawing it at 1400 ms shows the footer loader and clears
	    	 // loadTriggered.
	    	 boolean triggerTimeOvered = (now - lastRefreshTime) > 300;
	    	if ((triggerTimeOvered) && (index == 9) && (loadTriggered)) {
	    		pullDownView.showFooterLoading();
	    		loadTriggered=false;
	    	}	
	      // A fresh row is inflated on each call, so visibility set below starts from the layout's
	      // defaults every time.
	      view=((LayoutInflater)ActivityShuaiKeUid.this.getSystemService("layout_inflater")).inflate(R.layout.shuaikemylist_body, parent, false);
	      UserProfile item = getItemAt(index);
	      TextView tv_cont =(TextView) view.findViewById(R.id.show_context);
	      // Both calls use the same key, so the tag left on the view is the nanoTime value.
	      view.setTag(R.id.sk_send_img, Integer.valueOf(index));
	      view.setTag(R.id.sk_send_img, Long.valueOf(System.nanoTime())); //用时戳记
	      
	      CachedImageView imgv = (CachedImageView)view.findViewById(R.id.sk_send_img);
	      // Rows marked with age 0 show the text cut with limit 30 and followed by "......"; other
	      // rows show it whole.
	      if(item.getAge()==0)
	      textRenderer.setEmojiText(tv_cont, new StringBuilder(String.valueOf(SportDbUtils.truncateKeepingBraces(item.getAvatarUrl(),30))).append(
				"......").toString(), ActivityShuaiKeUid.this);
	      else textRenderer.setEmojiText(tv_cont, item.getAvatarUrl(), ActivityShuaiKeUid.this);
		 if(!"".equals(item.getNickname()))
		{
			 imgv.setVisibility(View.VISIBLE);
		 	// The image url is the nickname plus a thumb suffix, so "p1" becomes
		 	// "p1.thumb_300_300.jpg", drawn at 55dp by 55dp.
		 	imgv.setImageUrlSized(new StringBuilder(String.valueOf(item.getNickname())).append(".thumb_300_300.jpg").toString(), "55dp", "55dp");
		}else imgv.setVisibility(View.GONE);
	      TextView tv_time=(TextView) view.findViewById(R.id.sk_time);
	      String tv_timeS=item.getBio();
	      // The date appears only when it differs from the row above. For dates 03-05, 03-05,
	      // 03-04 the second row hides it, and row 0 always shows it.
	      if(index!=0){
	      if(getItemAt(index-1).getBio().equals(tv_timeS))
	    	  tv_time.setVisibility(View.GONE);
	      else tv_time.setText(tv_timeS); }
	      else tv_time.setText(tv_timeS);
	      // Both listeners receive the row's UserProfile, so a tap acts on that entry.
	      view.findViewById(R.id.show_context).setOnClickListener(new MsgDetailOpenListener(this, item));
	      view.findViewById(R.id.newdetail).setOnClickListener(new MsgDetailViewListener(this, item));
	      return view;
	    }
	  }
	/**
	 * Sends what=2 for a failed request and for server codes "2406" and "9000".
	 */
	public void onLoadMore2() {
		  Message message = messageHandler.obtainMessage(2);	
	      message.obj="After more "+System.currentTimeMillis();
		  message.sendToTarget();
		  
	}
	@Override
	public void onLoadMore() {
		// Loading more is handed to UidRefreshRunnable on a new thread.
		new Thread(new UidRefreshRunnable(this)).start();
	}
	@Override
	public void onRefresh() {
		// A pull-down refresh only sends what=1; no request is started here.
		Message message = messageHandler.obtainMessage(1);	
	    message.obj="After refresh "+System.currentTimeMillis();
		message.sendToTarget();
	}
	/**
	 * Initialized when the activity object is constructed, before initData runs, so requestData
	 * can already post to it.
	 */
	private final Handler messageHandler = new UidMessageHandler(this);
	  }
