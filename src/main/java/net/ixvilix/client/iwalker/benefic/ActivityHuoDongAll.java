/*
 * Lists campaigns the current user can still join, read from the local campaign_ table, using the
 * same row layout as the joined-campaign list. onInit sets the layout, attaches the adapter and
 * wires the close and share buttons. onResumed calls refreshList, which loads the rows, toggles
 * the empty-list text and hands the list to AllCampaignAdapter. Each row shows poster, title and
 * date range with a fixed status background, plus listeners for the poster, the details view and a
 * confirm action on the row's button.
 */
package net.ixvilix.client.iwalker.benefic;

import app.database.WalkDatabaseHelper;
import app.database.SqlDatabase;
import android.content.Context;
import android.content.Intent;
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
import net.ixvilix.client.iwalker.util.NetworkUtils;
import net.ixvilix.client.iwalker.widget.CachedImageView;

public class ActivityHuoDongAll extends ActivityImore {
	private TextView titleView; // 标题页
    private Button backButton;//关闭按钮
	/**
	 * Created with the activity instance, so it already exists when initViews attaches it.
	 */
	private AllCampaignAdapter adapter=new AllCampaignAdapter(); //自定义adapter
    @Override
	protected void onInit(Bundle arg0) {
		setContentView(R.layout.huodong_all);
		super.onInit(arg0);
		initViews();
		bindShareButton();
    }

	private void initViews() {
		titleView = (TextView)findViewById(R.id.commonTitle);
    	titleView.setText(R.string.huodonglist);
    	((ListView)findViewById(R.id.huodonglist)).setAdapter(adapter);
    	NetworkUtils.isNetworkAvailable(this);
		backButton=(Button)findViewById(R.id.hadback_id);
		backButton.setOnClickListener(new HuoDongAllCloseListener(this));
	}
	
	private void bindShareButton() {
        findViewById(R.id.btnshare).setOnClickListener(new HuoDongAllOpenTopRightListener(this));
	}

	//刷新所有活动列表
    public void refreshList(){
    	// The query runs once for the empty-state check and again to fill the adapter.
    	if(loadCampaigns().size()==0){
    		((TextView)findViewById(R.id.zanwuhuod)).setVisibility(View.VISIBLE);
    	}else{
    		((TextView)findViewById(R.id.zanwuhuod)).setVisibility(View.GONE);
    	}
    	adapter.setItems(loadCampaigns());
    	bindShareButton();
    }
    
    // 从数据库获取数据显示
    private List loadCampaigns() 
    {
    	// An exception is only logged; the rows read before it are still returned.
    	List list=new ArrayList();
    	SqlDatabase conn=null;
    	Cursor cursor=null;
    	try{
    		conn=WalkDatabaseHelper.openReadable(this);   
    		
    		// Keeps campaigns whose status isn't '2' and whose stp is '0' or '1', drops any the
    		// user already has a CAM_USR row for, and sorts by status ascending.
    		cursor= conn.query("select id,title,img,status," +
    				"START_TIME,end_time,title_en from campaign_ where status != '2' and stp in('0','1') and id not in (select cu.CAM_ID from CAM_USR cu where cu.USR_ID = ?) order by status asc", 
    				new String[]{ImoreApp.getUid(this)});
    		
    		while(cursor.moveToNext()){
    			AllCampaignItem camaignAllItem= new AllCampaignItem();
    			camaignAllItem.setId(cursor.getString(0));
    			camaignAllItem.setTitle(cursor.getString(1));
    			camaignAllItem.setImageUrl(cursor.getString(2));
    			// The status is kept as a string; rows here always use the fixed background set in
    			// getView.
    			camaignAllItem.setStatus(cursor.getString(3));
    			camaignAllItem.setTime(DateUtil.format(DateUtil.parse(cursor.getString(4)), "yyyy.MM.dd")+"-"+DateUtil.format(DateUtil.parse(cursor.getString(5)), "yyyy.MM.dd"));
    			camaignAllItem.setTitleEn(cursor.getString(6));
    			list.add(camaignAllItem);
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
    
    //刷新活动列表
    @Override
	public void onResumed() {
    	refreshList();
    }
    
    /**
     * 打开右上角对话框
     */
    public void btnmainright(View v) {
    	// Opens ActivityHuodongTopRightDialog as a separate activity.
    	startActivity(new Intent(ActivityHuoDongAll.this,
				ActivityHuodongTopRightDialog.class));

    }
    
    class AllCampaignItem{
    	private  String id;
    	private String title;  //活动标题
    	private String imageUrl; //海报地址
    	private String time;    // 活动时间
    	private String status;  // 活动状态
    	private String titleEn ; //活动英文标题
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
		public String getTime() {
			return time;
		}
		public void setStatus(String status) {
			this.status = status;
		}
		public void setTime(String time) {
			this.time = time;
		}
		public void setTitleEn(String titleEn) {
			this.titleEn = titleEn;
		}
    }
    
    class AllCampaignAdapter extends BaseAdapter{
    	final ActivityHuoDongAll activity = ActivityHuoDongAll.this;
    	private List items=new ArrayList();
    	@Override
    	public Object getItem(int position) {
    		return getCampaign(position);
    	}
    	/**
    	 * Replaces the list wholesale and triggers a redraw.
    	 */
    	public void setItems(List items) {
			this.items = items;
			this.notifyDataSetChanged();
		}
    	@Override
		public int getCount() {
			return items.size();
		}
        public AllCampaignItem getCampaign(int position) {
			// Items must be AllCampaignItem objects, as loadCampaigns produces.
			return (AllCampaignItem)items.get(position);
		}
    	@Override
		public long getItemId(int position) {
			return position;
		}
    	@Override
		public View getView(int position, View convertView, ViewGroup parent) {
    		LayoutInflater inflater = (LayoutInflater)getSystemService(Context.LAYOUT_INFLATER_SERVICE);
    		View camView = inflater.inflate(R.layout.huod_canyu, parent, false);
    		AllCampaignItem camaignAllItem = getCampaign(position);
    		CachedImageView logoImage=(CachedImageView)camView.findViewById(R.id.huod_logo);
    		logoImage.setImageUrl(camaignAllItem.getImageUrl());  //活动海报
    		TextView titleText=(TextView)camView.findViewById(R.id.huod_title);
    		titleText.setText(camaignAllItem.getTitle());   //活动标题
    		// Every row gets the same background, whatever its campaign status.
    		camView.findViewById(R.id.hdstatus).setBackgroundResource(R.drawable.cy);
    		TextView huodtime = (TextView)camView.findViewById(R.id.huodtime);
    		huodtime.setText(camaignAllItem.getTime()); 
    		camView.findViewById(R.id.huodleft).setOnClickListener(new HuoDongAllPosterListenerOne(this,camaignAllItem)); //活动海报页面跳转
    		camView.findViewById(R.id.hdxiangq).setOnClickListener(new HuoDongAllPosterListenerTwo(this,camaignAllItem));//活动海报页面跳转
    		// Unlike the joined list, the row button gets a confirm listener tied to this
    		// campaign.
    		camView.findViewById(R.id.button1).setOnClickListener(new HuoDongAllDeleteConfirmListener(this,camaignAllItem));
    		return camView;
    	}
    }
}
