/*
 * Shows the user's charity screen: a header with the user's name, avatar and energy total, above a
 * list of charity projects read from the local wproject and project tables. onInit creates the
 * adapter before setupViews attaches it to the ListView. The list is filled by refreshList, which
 * onResumed calls together with the avatar lookup and the header binding. Each query opens its own
 * database handle and closes its cursor and handle in finally. FriendAdapter turns each
 * FriendlyItem into a freshly inflated row with four click listeners, and the back key sends the
 * user to the home screen.
 */
package net.ixvilix.client.iwalker.benefic;

import app.database.WalkDatabaseHelper;
import app.database.SqlDatabase;
import android.content.Context;
import android.content.Intent;
import android.database.Cursor;
import android.graphics.Color;
import android.os.Bundle;
import android.text.Html;
import android.text.method.LinkMovementMethod;
import android.view.KeyEvent;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.Button;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.ListView;
import android.widget.TextView;

import java.util.ArrayList;
import java.util.List;

import net.ixvilix.client.iwalker.ActivityImore;
import net.ixvilix.client.iwalker.ImoreApp;
import net.ixvilix.client.iwalker.R;
import net.ixvilix.client.iwalker.util.NotificationHelper;
import net.ixvilix.client.iwalker.util.SportDbUtils;
import net.ixvilix.client.iwalker.widget.CachedImageView;

/**
 * 好友公益
 */
public class ActivityFriendly extends ActivityImore{
	
	private ListView friendList = null;
	private FriendAdapter adapter;
	@Override
	protected void onInit(Bundle bundle){
		// The adapter must exist before setupViews hands it to the ListView; the list stays empty
		// until refreshList supplies rows.
		adapter = new FriendAdapter();
		setContentView(R.layout.friendly);
		super.onInit(bundle);
		setupViews();
	}

	/**
	 * 初始化布局
	 */
	private void setupViews() {
		friendList = (ListView) findViewById(R.id.friend_id);
		friendList.setDivider( null );
		friendList.setAdapter(adapter);
		
		// This screen hides the shared title bar's back and share controls and puts its own title
		// text in place.
		findViewById(R.id.hadback_id).setVisibility(View.GONE);
		((TextView)findViewById(R.id.commonTitle)).setText(R.string.main_bottom_s);
		((Button)findViewById(R.id.btnshare)).setVisibility(View.GONE);
		
		NotificationHelper helper = new NotificationHelper(ImoreApp.getInstance(this).getApplicationContext(),null,"exit",0);
		helper.cancel2(ImoreApp.getInstance(this).getApplicationContext(),R.drawable.walkico);
		
		// Avatar and header are bound here and again in onResumed, so they appear on first layout
		// and pick up later changes.
		loadUserLogo();
		bindHeader();
	}

	/**
	 * 显示用户名和捐赠信息
	 */
	private void bindHeader() {
		
		TextView usrname = (TextView) findViewById(R.id.usrname);
		
		usrname.setText(ImoreApp.getInstance(this).getCurrentUser().getName());

		TextView juanzeng = (TextView) findViewById(R.id.juanzeng);
		juanzeng.setTextColor(getResources().getColor(R.color.zh_color));
		juanzeng.setBackgroundColor(getResources().getColor(R.color.bg_color));
		juanzeng.setTextSize(15.0f);
		
		// Below 1000 the jzznlbz text gets the score and the shortfall, e.g. 350 gives the
		// arguments 350 and 650; at 1000 or more jzxz gets only the score, e.g. 1200.
		int _score = ImoreApp.getInstance(this).getSession().getTotalEnergy();
		String _msg = null;
		if(_score < 1000){
			_msg = getString(R.string.jzznlbz, _score,1000 - _score);
		}else{
			_msg = getString(R.string.jzxz, _score);
		}
		// The string resource is parsed as HTML, with JuanzengImageGetter resolving any img tags,
		// and LinkMovementMethod lets links inside it respond to taps.
		juanzeng.setText(Html.fromHtml( _msg, new JuanzengImageGetter(this), null));
		juanzeng.setMovementMethod(LinkMovementMethod.getInstance());
		
	}
	
	private void emptyHook(){
		
	}
	
	/**
	 * 加载头像
	 */
	private void loadUserLogo(){
		SqlDatabase helper = null;
		Cursor cursor = null;
		CachedImageView logo = (CachedImageView) findViewById(R.id.usrLogo);
		try {
			String uid = ImoreApp.getUid(this);
			helper = WalkDatabaseHelper.openWritable( this );
			// Only the url column (index 1) is used; the view keeps its previous image when there
			// is no row for uid or the url is null or empty.
			cursor = helper.query("select name,url from USR_INFO where uid = ?", new String[] { uid });
			if(cursor.moveToNext()){
				
					if(cursor.getString(1) != null && !"".equals(cursor.getString(1)))
					logo.setImageUrl(cursor.getString(1));
			}
			
		}catch(Throwable x){
			// Any Throwable, including one from opening the database, is printed and swallowed so
			// the header keeps whatever image it had; finally still closes the cursor and then the
			// database.
			x.printStackTrace();
		}finally{
			if(cursor != null)
				cursor.close();
			if(helper != null)
				helper.close();
		}
	}
	/**
	 * Replaces the adapter's whole list with a fresh query result; an empty or failed query gives
	 * an empty list rather than null, so getCount still works.
	 */
	public void refreshList(){
		
		List _items = queryProjects();
			
		adapter.setItems(_items);
		   
		emptyHook();
		
	}
	
	@Override
	public void onResumed(){
		refreshList();
		loadUserLogo();
		bindHeader();
	}
	
	/**
	 * 查询公益项目
	 */
	private List queryProjects(){
		List results = new ArrayList();
		SqlDatabase helper = null;
		Cursor cursor = null;
		try{
			helper = WalkDatabaseHelper.openReadable( this );
			// The left join keeps every wproject row even without a matching project, in which
			// case the p columns read below are null. Rows come sorted by wp.status, then wp.no
			// ascending. The reads below go by column index, so the select list order must not
			// change.
			cursor = helper.query("select p.logo_filename,p.theme_img_filename,p.org_id ,wp.id,wp.title,p.cid,p.id as pid,wp.status ,p.ACCEPT_DONATION,p.subtitle,wp.description,wp.gift,wp.energy,wp.energy_rec,p.theme_img_filename_en,wp.title_en,wp.description_en,p.subtitle_en,wp.iscert from  wproject wp left join project  p on p.id = wp.pro_id order by wp.status,wp.no asc",null);
			while(cursor.moveToNext()){
				FriendlyItem item = new FriendlyItem();
				item.setId(cursor.getString(3));
				item.setTitle(cursor.getString(4));
				item.setLogo(cursor.getString(0));
				item.setThemeImg(cursor.getString(1));
				item.setCid(cursor.getString(5));
				item.setPid(cursor.getString(6));
				
				// Only status 1 marks a project as succeeded; any other value leaves success
				// false.
				if(cursor.getInt(7) == 1){
					//是否成功
					item.setSuccess(true);
				}
				item.setAcceptDonation(cursor.getString(8));
				item.setDescription(cursor.getString(10));
				item.setGift(cursor.getString(11));
				item.setEnergy(cursor.getString(12));
				item.setEnergyRec(cursor.getLong(13));
				item.setThemeImgEn(cursor.getString(14));
				item.setTitleEn(cursor.getString(15));
				item.setDescriptionEn(cursor.getString(16));
				item.setIsCert(cursor.getString(18));
				results.add(item);
			}
		}catch(Exception x){
			// On failure the rows read before the exception are still returned.
			x.printStackTrace();
		}finally{
			if(cursor != null)
				cursor.close();
			if(helper != null)
				helper.close();
		}
		return results;
	}
	
	

	/**
	 * Holds the list passed to setItems and renders one row per item; item ids are plain list
	 * positions.
	 */
	class FriendAdapter extends BaseAdapter {
		final ActivityFriendly activity = ActivityFriendly.this;
		
	
		private List<FriendlyItem> items = new  ArrayList<FriendlyItem>();// 子项
		
		private boolean changed = false;
		
		public FriendAdapter() {
		}
	
		/**
		 * Keeps the given list reference rather than copying it, then asks the ListView to redraw.
		 */
		public void setItems(List<FriendlyItem> items) {
			this.items = items;
			this.notifyDataSetChanged();
		}

		@Override
		public int getCount() {
			return items.size();
		}

		public FriendlyItem getProject(int position) {
			return items.get(position);
		}
		
		@Override
		public Object getItem(int position){
			return getProject(position);
		}
		@Override
		public long getItemId(int position) {
			return position;
		}

		@Override
		public View getView(int position, View convertView, ViewGroup parent) {
			
			// A new row is inflated on every call and convertView is ignored, so each row starts
			// from the layout defaults; that is why the gift background, the colours and
			// proissuccess below are only ever changed in one direction.
			LayoutInflater inflater = (LayoutInflater) getSystemService(
				Context.LAYOUT_INFLATER_SERVICE);
			View v = inflater.inflate(R.layout.friendly_item, parent, false);
			
			final FriendlyItem p = getProject(position);
			CachedImageView logoImg = (CachedImageView)   v.findViewById(R.id.pro_e_donation_logo_id);
			logoImg.setImageUrl(p.getLogo());
			
			CachedImageView themImg = (CachedImageView)   v.findViewById(R.id.pro_e_donation_img_id);
			themImg.setImageUrl(SportDbUtils.pickLocalized(ActivityFriendly.this, p.getThemeImg(), p.getThemeImgEn()));
			
			TextView titleTxt = (TextView)  v.findViewById(R.id.etitle);
			titleTxt.setText(SportDbUtils.pickLocalized(ActivityFriendly.this, p.getTitle(), p.getTitleEn()));
			
			TextView donationTxt = (TextView) v.findViewById(R.id.pro_e_donation_txt_id);
			
			// 公益完成进度
			TextView wanchengduTxt = (TextView) v.findViewById(R.id.wanchengdu);
			
			// A gift value of "0" gets the li drawable; any other value keeps the layout's
			// background.
			if("0".equals(p.getGift())){
				v.findViewById(R.id.gift).setBackgroundResource(R.drawable.li);
			}
			// Shows the smaller of energyRec and energy, divided by 1000 and rounded: energy
			// "5000" with energyRec 7300 shows 5, with energyRec 2600 shows 3. energy must parse
			// as a number here.
			if(p.getEnergyRec() - Double.parseDouble(p.getEnergy()) > 0){
				wanchengduTxt.setText(getString(R.string.money_code) + Math.round(Double.parseDouble(p.getEnergy())/1000));
			}else{
				wanchengduTxt.setText(getString(R.string.money_code) + Math.round(Double.parseDouble(String.valueOf((p.getEnergyRec()/1000d)))));
			}
			ImageView xs = (ImageView) v.findViewById(R.id.cicc_xs_icon);
			TextView cicc_xs = (TextView) v.findViewById(R.id.cicc_xs);
			
			// Users whose status is "0" get the alternate colours and the active icon.
			if(ImoreApp.getInstance(ActivityFriendly.this).getCurrentUser().getStatus().equals("0")){
				wanchengduTxt.setTextColor(Color.parseColor("#6c0000"));
				cicc_xs.setTextColor(Color.parseColor("#f1af3a"));
				xs.setBackgroundResource(R.drawable.ic_cicc_4_active);
			}
			
			
			if(p.success){
				LinearLayout proissuccess = ( LinearLayout)  v.findViewById(R.id.proissuccess);
				proissuccess.setVisibility(View.VISIBLE);
			}
			
			// Descriptions longer than 40 characters are cut to their first 40 and followed by six
			// dots, so a 55-character text shows 40 characters plus "......".
			String acceptDonationDescription = SportDbUtils.pickLocalized(ActivityFriendly.this, p.getAcceptDonationDescription(), p.getDescriptionEn());
			 if (!"".equals(acceptDonationDescription) && acceptDonationDescription.length() > 40) {
	                 donationTxt.setText(acceptDonationDescription.substring(0, 40) + "......");
			 }else{
				 donationTxt.setText(acceptDonationDescription);
			 }
			 
			
			// Each row gets four listeners bound to this adapter and the row's item; the ranking
			// listener also receives the row view.
			v.findViewById(R.id.paihang).setOnClickListener(new FriendlyPaihangClickListener(this, v, p));
			v.findViewById(R.id.xingshan).setOnClickListener(new FriendlyProEdonateListener(this,p));
			v.findViewById(R.id.go_dona).setOnClickListener(new FriendlyProEdonationListener(this,p));
			v.findViewById(R.id.zixun).setOnClickListener(new FriendlyMoreWebListener(this,p));
			return v;
		}
		
	}
	
	@Override
	public boolean onKeyDown(int keyCode, KeyEvent event) {
		
		// The first back press starts the home intent and consumes the event, so this key does not
		// finish the activity; repeated events and other keys get the default handling.
		if ( keyCode == KeyEvent.KEYCODE_BACK && event.getRepeatCount() == 0){
			
			Intent i= new Intent(Intent.ACTION_MAIN);

            i.setFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
            i.addCategory(Intent.CATEGORY_HOME); 
            startActivity(i);
            return true;
		}
		return super.onKeyDown(keyCode, event);
	}
	/**
	 * Plain holder for one project row, filled by queryProjects; the adapter reads success
	 * directly as a field.
	 */
	public class FriendlyItem{
		private String id;
		private String title;
		private String logo;
		private String themeImg;
		private String cid;
		private String pid;
		private boolean success = false;
		private String acceptDonation;
		private String description;
		private String gift;
		private String energy;
		/**
		 * Received energy as a number, compared in getView with energy after that string is
		 * parsed.
		 */
		private long energyRec;
		private String isCert;
		
		//英文
		private String titleEn;
		private String themeImgEn;
		private String descriptionEn;
		
		public long getEnergyRec() {
			return energyRec;
		}
		public void setEnergyRec(long energyRec) {
			this.energyRec = energyRec;
		}
		public String getEnergy() {
			return energy;
		}
		public void setEnergy(String energy) {
			this.energy = energy;
		}
		public String getGift() {
			return gift;
		}
		public void setGift(String gift) {
			this.gift = gift;
		}
		public String getIsCert() {
			return isCert;
		}
		public void setIsCert(String isCert) {
			this.isCert = isCert;
		}
		/**
		 * Returns the description field set by setDescription, not acceptDonation.
		 */
		public String getAcceptDonationDescription(){
			return description;
		}
		public void setDescription(String description){
			this.description = description;
		}
		public String getAcceptDonation(){
			return acceptDonation;
		}
		public void setAcceptDonation( String acceptDonation ){
			this.acceptDonation = acceptDonation;
		}
		public String getId() {
			return id;
		}
		public String getTitle() {
			return title;
		}
		public String getLogo(){
			return logo;
		}
		public String getThemeImg() {
			return themeImg;
		}
		public void setId(String id) {
			this.id = id;
		}
		public void setTitle(String title) {
			this.title = title;
		}
		public void setLogo(String logo){
			this.logo = logo;
		}
		public void setThemeImg(String themeImg) {
			this.themeImg = themeImg;
		}
		public void setCid(String cid) {
			this.cid = cid;
		}
		public String getPid() {
			return pid;
		}
		public void setPid(String pid) {
			this.pid = pid;
		}
		public String getTitleEn() {
			return titleEn;
		}
		public void setTitleEn(String titleEn) {
			this.titleEn = titleEn;
		}
		public String getThemeImgEn() {
			return themeImgEn;
		}
		public void setThemeImgEn(String themeImgEn) {
			this.themeImgEn = themeImgEn;
		}
		public String getDescriptionEn() {
			return descriptionEn;
		}
		public void setDescriptionEn(String descriptionEn) {
			this.descriptionEn = descriptionEn;
		}
		public void setSuccess(boolean success) {
			this.success = success;
		}
		
		
	}
	
	
	
}
