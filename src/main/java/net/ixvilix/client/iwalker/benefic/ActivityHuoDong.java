/*
 * Lists the campaigns the current user has joined, read from the local database, with a status
 * icon and label on each row. onInit builds the adapter, sets the layout, looks up the views and
 * wires the close and share buttons. onResumed calls refreshList, which toggles the empty-list
 * text, hands a freshly loaded list to CampaignAdapter and rebinds the share button. loadCampaigns
 * turns each query row into a CampaignItem, mapping the numeric status to a drawable and a string
 * resource, and getView builds one row from each item.
 */
package net.ixvilix.client.iwalker.benefic;

import app.database.WalkDatabaseHelper;
import app.database.SqlDatabase;
import android.content.Context;
import android.database.Cursor;
import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.Button;
import android.widget.ListView;
import android.widget.TextView;

import java.util.ArrayList;
import java.util.List;

import net.ixvilix.client.iwalker.ActivityImore;
import net.ixvilix.client.iwalker.ImoreApp;
import net.ixvilix.client.iwalker.R;
import net.ixvilix.client.iwalker.util.DateUtil;
import net.ixvilix.client.iwalker.widget.CachedImageView;

public class ActivityHuoDong extends ActivityImore {
	private ListView listView=null;
    private Button backButton ; //关闭按钮
    private TextView titleView;  //公共title
    private CampaignAdapter adapter;//自定义adapter
    
    @Override
	protected void onInit(Bundle arg0) {
		// The adapter is created first because initViews attaches it to the ListView.
		adapter=new CampaignAdapter();
		setContentView(R.layout.huodong);
		super.onInit(arg0);
		initViews();
		bindShareButton();
    }
    //初始化各控件
    private void initViews(){
    	 titleView = (TextView)findViewById(R.id.commonTitle);
    	 titleView.setText(R.string.myhuodong);
    	 listView=(ListView)findViewById(R.id.huodonglist);
    	 listView.setAdapter(adapter);
		 backButton=(Button)findViewById(R.id.hadback_id);
		 backButton.setOnClickListener(new HuoDongCloseListener(this)); //关闭页面监听
    }
    
    //刷新活动列表
    public void refreshList(){
    	// The database is queried once here to pick the empty-state visibility and again below to
    	// fill the adapter.
    	if(loadCampaigns().size()==0){
    		((TextView)findViewById(R.id.zanwuhuod)).setVisibility(View.VISIBLE);
    	}else{
    		((TextView)findViewById(R.id.zanwuhuod)).setVisibility(View.GONE);
    	}
    	adapter.setItems(loadCampaigns());
    	bindShareButton();
    }
    //刷新活动列表
    @Override
	public void onResumed() {
    	refreshList();
    }
    
    /**
	 * 绑定分享事件
	 */
    private void bindShareButton() {
        findViewById(R.id.btnshare).setOnClickListener(new HuoDongOpenTopRightListener(this));
	}
	/**
     * 从数据库中查询用户参与的活动列表
     */
    private List loadCampaigns()  {
    	// On any exception the rows read so far are returned, so the caller never gets null.
    	List list=new ArrayList();
    	SqlDatabase conn=null;
    	Cursor cursor=null;
    	try{
    		conn=WalkDatabaseHelper.openReadable(this);   
    		
    		// The WHERE on cu.usr_id keeps only campaigns with a cam_usr row for this user;
    		// ordering by status ascending puts running (0) before upcoming (1) and ended (2).
    		cursor= conn.query("select c.id,c.title,c.img,c.status," +
    				"c.START_TIME,c.end_time ,c.title_en from campaign_ c left join cam_usr cu on c.id=cu.cam_id where cu.usr_id = ? order by c.status asc", 
    				new String[]{ImoreApp.getUid(this)});
    		
    		while(cursor.moveToNext()){
    			CampaignItem camItem= new CampaignItem();
    			camItem.setId(cursor.getString(0));
    			camItem.setTitle(cursor.getString(1));
    			camItem.setImageUrl(cursor.getString(2));
    			// Status and label both come from column 3, turned into resource ids by the two
    			// helpers below.
    			camItem.setStatus(getStatusIcon(cursor.getInt(3)));
    			camItem.setStatusText(getStatusText(cursor.getInt(3)));
    			// Start and end times are each reformatted as year.month.day and joined with a
    			// hyphen.
    			camItem.setTime(DateUtil.format(DateUtil.parse(cursor.getString(4)), "yyyy.MM.dd")+"-"+DateUtil.format(DateUtil.parse(cursor.getString(5)), "yyyy.MM.dd"));
    			camItem.setTitleEn(cursor.getString(6));
    			list.add(camItem);
    		}
    	}catch(Exception e){
    		e.printStackTrace();
    	}finally{
    		if(null!=cursor){
    			cursor.close();
    		}
    		if(null!=conn){
    			conn.close();
    		}
    	}
    	return list;
    }
    
    /**
     * status holds a drawable resource id and statusText a string resource id, not the raw
     * campaign status.
     */
    class CampaignItem{
    	private  String id;
    	private String titleEn;
    	private String title;
    	private String imageUrl;
    	private String time;
    	private int status;
    	private int statusText;
    	public String getId() {
			return id;
		}
		public void setId(String id) {
			this.id = id;
		}
		public String getTitle() {
			return title;
		}
		public void setTitle(String title) {
			this.title = title;
		}
		public String getImageUrl() {
			return imageUrl;
		}
		public void setImageUrl(String imageUrl) {
			this.imageUrl = imageUrl;
		}
		public int getStatus() {
			return status;
		}
		public void setStatus(int status) {
			this.status = status;
		}
		public String getTime() {
			return time;
		}
		public void setTime(String time) {
			this.time = time;
		}
		public void setTitleEn(String titleEn) {
			this.titleEn = titleEn;
		}
		public int getStatusText() {
			return statusText;
		}
		public void setStatusText(int statusText) {
			this.statusText = statusText;
		}
    }
    /**
     * 从数据库中查出活动状态，标签位居右
     */
    private int getStatusIcon(int status){
    	// Codes 0, 1 and 2 pick a drawable; any other code returns 0, and setBackgroundResource(0)
    	// then clears the row's status background.
    	int resId = 0;
    	if(status == 1){ //即将开始
    		resId = R.drawable.cam_nstart;
    	}else if(status == 2){ //已结束
    		resId = R.drawable.cam_end;
    	}else if(status == 0){ //已开始
    		resId = R.drawable.cam_ing;
    	}
    	return resId;
    }
    
    /**
     * 从数据库中查出活动状态，文字位居左
     */
    private int getStatusText(int status){
    	// Defaults to the ended label, so an unknown code such as 5 is labelled as ended.
    	int resId = R.string.end_;
    	if(status == 1){ //即将开始
    		resId = R.string.no_start;
    	}else if(status == 2){ //已结束
    		resId = R.string.end_;
    	}else if(status == 0){ 
    		resId = R.string.cam_ing;
    	}
    	
    	return resId;
    }
    
    //自定义adapter
    class CampaignAdapter extends BaseAdapter{
    	final ActivityHuoDong activity = ActivityHuoDong.this;
    	private List items=new ArrayList();
    	@Override
    	public Object getItem(int position) {
    		return getCampaign(position);
    	}
    	/**
    	 * Replaces the whole list and tells the ListView to redraw.
    	 */
    	public void setItems(List items) {
			this.items = items;
			this.notifyDataSetChanged();
		}
    	@Override
		public int getCount() {
			return items.size();
		}
        public CampaignItem getCampaign(int position) {
			// Items must be CampaignItem objects, as loadCampaigns produces; anything else fails
			// this cast.
			return (CampaignItem)items.get(position);
		}
    	@Override
		public long getItemId(int position) {
			// The row position doubles as the id.
			return position;
		}
    	@Override
		public View getView(int position, View convertView, ViewGroup parent) {
    		LayoutInflater inflater = (LayoutInflater)getSystemService(Context.LAYOUT_INFLATER_SERVICE);
    		// A new row is inflated for every call; convertView is not reused.
    		View camView = inflater.inflate(R.layout.huod_canyu, parent, false);
    		CampaignItem camItem = getCampaign(position);
    		CachedImageView logoImage=(CachedImageView)camView.findViewById(R.id.huod_logo);
    		logoImage.setImageUrl(camItem.getImageUrl());
    		TextView titleText=(TextView)camView.findViewById(R.id.huod_title);
    		titleText.setText(camItem.getTitle());
    		TextView timeText = (TextView)camView.findViewById(R.id.huodtime);
    		timeText.setText(camItem.getTime());
    		TextView testText = (TextView)camView.findViewById(R.id.hd_wenzi);
    		// setText receives the string resource id stored by getStatusText.
    		testText.setText(camItem.getStatusText());
    		// Uses the drawable id stored by getStatusIcon, or 0 for an unknown status.
    		camView.findViewById(R.id.hdstatus).setBackgroundResource(camItem.getStatus());
    		// The poster area and the details view each open the poster screen for this row's
    		// campaign.
    		camView.findViewById(R.id.huodleft).setOnClickListener(new HuoDongPosterListenerOne(this,camItem)); //跳转到海报页面
    		camView.findViewById(R.id.hdxiangq).setOnClickListener(new HuoDongPosterListenerTwo(this,camItem));//跳转到海报页面
    		camView.findViewById(R.id.button1).setOnClickListener(new HuoDongEmptyClickListener(this));
    		return camView;
    	}
    }
}
