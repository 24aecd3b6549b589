/*
 * Shows the current user's energy donations for one day. initData creates a DonationAdapter and
 * fills it with the result of queryDonations. queryDonations turns the "date" intent extra into a
 * day range and joins wproject, project, COMPANY and ENERGY_DONATION rows. Each row becomes a
 * DonationItem with localized company, title and project names. getView renders each item as HTML
 * in one of two formats, chosen by the type column, and resolves images through
 * DonationImageGetter.
 */
package net.ixvilix.client.iwalker.benefic;

import app.database.WalkDatabaseHelper;
import app.database.SqlDatabase;
import android.content.Context;
import android.database.Cursor;
import android.os.Bundle;
import android.text.Html;
import android.text.Spanned;
import android.view.KeyEvent;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.ListView;
import android.widget.TextView;

import java.util.ArrayList;
import java.util.List;

import net.ixvilix.client.iwalker.ImoreApp;
import net.ixvilix.client.iwalker.R;
import net.ixvilix.client.iwalker.common.ActivityImoreHome;
import net.ixvilix.client.iwalker.util.DateUtil;
import net.ixvilix.client.iwalker.util.SportDbUtils;

/**
 * 更多捐赠项目页面
 */
public class ActivityMoreDonation extends ActivityImoreHome {
	private ListView listView;
	private DonationAdapter adapter;
	private TextView titleView;
	/**
	 * 页面数据初始化
	 */
	@Override
	protected void initData(Bundle bundle) {
		adapter = new DonationAdapter();
		this.setContentView(R.layout.common_message_items);
		this.titleView = (TextView)this.findViewById(R.id.commonTitle);
		this.titleView.setText(R.string.en_donation_more);
		this.listView = (ListView) this.findViewById(R.id.msglistView);
		adapter.setItems(this.queryDonations());
		this.listView.setAdapter(adapter);
		// The empty-state image is only ever hidden here; with no donations it keeps its layout
		// default.
		if (adapter.getCount()>0) {
			this.findViewById(R.id.ic_hasNoPic).setVisibility(View.GONE);
		}
	}
	/**
	 * 查询捐赠记录
	 * @return
	 */
	private List queryDonations() {
		List data = new ArrayList();
		Cursor cursor = null;
		SqlDatabase conn = null;
		try {
			conn = WalkDatabaseHelper.openReadable(this);
			//日期
			String dateSource = this.getIntent().getStringExtra("date");
			// The extra is parsed and reformatted as yyyy-MM-dd, so any time part is dropped.
			String startDay = DateUtil.formatDate(DateUtil.parseDate(dateSource), "yyyy-MM-dd");
			String endDay = DateUtil.formatDate(DateUtil.addDate(DateUtil.parseDate(startDay), 5, 1), "yyyy-MM-dd");
			// The range is half-open, d_time >= startDay 00:00:00 and < endDay 00:00:00, with
			// endDay taken from DateUtil.addDate(startDay, 5, 1). Column positions fix the cursor
			// indexes below: 0 to 9 are values, and 10 to 12 are the _en names paired with 1 to 3.
			cursor = conn.query("select e.id,c.name,w.title,p.name,e.ENERGY,e.exp,e.money,e.d_time,e.type,e.TBOX_CON"
					+" ,c.name_en,w.title_en,p.name_en"
					+" from wproject w,project p ,COMPANY c ,ENERGY_DONATION e where w.pro_id=p.id "
					+"and w.COM_ID=c.id and w.id=e.wpro_id and e.usr_id=? and e.d_time >=? and e.d_time<? order by e.d_time desc",
					new String[]{ImoreApp.getUid(this), startDay + " 00:00:00", endDay + " 00:00:00"});
			while (cursor.moveToNext()) {
				DonationItem item = new DonationItem();
				item.setId(cursor.getString(0));
				// pickLocalized chooses between the plain and the _en column for each name.
				item.setCompanyName(SportDbUtils.pickLocalized(this, cursor.getString(1),cursor.getString(10)));
				item.setTitle(SportDbUtils.pickLocalized(this, cursor.getString(2), cursor.getString(11)));
				item.setProjectName(SportDbUtils.pickLocalized(this, cursor.getString(3),cursor.getString(12)));
				item.setEnergy(cursor.getString(4));
				item.setExp(cursor.getString(5));
				item.setMoney(cursor.getString(6));
				item.setDTime(cursor.getString(7));
				item.setType(cursor.getString(8));
				item.setTboxCon(cursor.getString(9));
				data.add(item);
			}
		} catch (Exception ex) {
			// Items built before a failure are still returned, so the adapter gets an empty or
			// partial list but never null.
			ex.printStackTrace();
		} finally {
			if (cursor != null) {
				cursor.close();
			}
			if (conn != null) {
				conn.close();
			}
		}

		return data;
	}
	
	/**
	 * 物理返回键被单击
	 */
	@Override
	public boolean onKeyDown(int keyCode, KeyEvent event) {
		boolean result = true;
		if (keyCode == KeyEvent.KEYCODE_BACK
				&& event.getRepeatCount() == 0) {
			// Back only finishes this screen; unlike the message screens it starts nothing.
			this.finish();
		} else {
				result = super.onKeyDown(keyCode, event);
		}
		
		return result;
    }
	
	/**
	 * 捐赠记录数据类
	 */
	public class DonationItem {
		/**
		 * Getters read the field that the next setter writes. getId returns c (energy), getEnergy
		 * d (exp), getExp e (project name), getProjectName f (title), getTitle g (company name),
		 * getCompanyName h (money), and getMoney i (time). b, set by setId, is never read. Type
		 * and tbox count use j and k directly. getView depends on this mapping.
		 */
		private String b;
		private String c;
		private String d;
		private String e;
		private String f;
		private String g;
		private String h;
		private String i;
		private String j;
		private String k;
		
		public void setType(String type) {
			this.j = type;
		}
		
		public String getType() {
			return this.j;
		}
		
		//捐赠汤盒数
		public void setTboxCon(String tboxcon) {
			this.k = tboxcon;
		}
		
		public String getTboxCon() {
			return this.k;
		}

		
		//ID
		public void setId(String id) {
			this.b = id;
		}
		
		public String getId() {
			return this.c;
		}
		//获得的能量豆
		public void setEnergy(String energy) {
			this.c = energy;
		}
		public String getEnergy() {
			return this.d;
		}
		//获得的经验值
		public void setExp(String exp) {
			this.d = exp;
		}
		public String getExp() {
			return this.e;
		}
		//爱心项目名称
		public void setProjectName(String projectName) {
			this.e = projectName;
		}
		public String getProjectName() {
			return this.f;
		}
		public void setTitle(String title) {
			this.f = title;
		}
		public String getTitle() {
			return this.g;
		}
		//公司名称
		public void setCompanyName(String companyName) {
			this.g = companyName;
		}
		public String getCompanyName() {
			return this.h;
		}
		//捐赠金额
		public void setMoney(String money) {
			this.h = money;
		}
		public String getMoney() {
			return this.i;
		}
		//捐赠时间
		public void setDTime(String dTime) {
			this.i = dTime;
		}
	}
	
	/**
	 * 捐赠记录集合适配器
	 */
	class DonationAdapter extends BaseAdapter {
		final ActivityMoreDonation activity = ActivityMoreDonation.this;
		/**
		 * Starts empty, so getCount is 0 before setItems; setItems stores the given list itself.
		 */
		private List items = new ArrayList();
		public DonationAdapter() {
			super();
		}
		@Override
		public int getCount() {
			return this.items.size();
		}

		public void setItems(List newItems) {
			this.items = newItems;
		}
		
		public DonationItem getDonation(int index) {
			return (DonationItem)this.items.get(index);
		}
		
		@Override
		public Object getItem(int position) {
			return this.getDonation(position);
		}

		@Override
		public long getItemId(int position) {
			// The position doubles as the row id.
			return position;
		}

		@Override
		public View getView(int position, View convertView, ViewGroup parent) {
			LayoutInflater layoutInflater = (LayoutInflater) ActivityMoreDonation.this.getSystemService(Context.LAYOUT_INFLATER_SERVICE);
			// A new row is inflated on every call; convertView is not reused.
			View v = layoutInflater.inflate(R.layout.i_listitem_more, parent, false);
			// adapter is the outer field, which initData sets to this same adapter.
			DonationItem item = adapter.getDonation(position);
			TextView titleView = (TextView)v.findViewById(R.id.title);
			titleView.setTextSize(14);
			String title = null;
			//汤盒捐赠记录
			if("0".equals(item.getType())) {
				title = ActivityMoreDonation.this.getString(R.string.donationTbox_info, item.getMoney(),item.getTboxCon());
				v.findViewById(R.id.status).setBackgroundResource(R.drawable.box_notopen);
			} else {
				v.findViewById(R.id.status).setBackgroundResource(R.drawable.index_list_img);
				// getEnergy returns the exp value, which must parse as an int; null or non-numeric
				// text throws out of getView. A positive value such as 5 adds the donation_xdl
				// text, and 0 or less adds "".
				String s = Integer.parseInt(item.getEnergy())>0 ? ActivityMoreDonation.this.getString(R.string.donation_xdl,item.getEnergy()) : "";
				// By the getter mapping, the arguments are the formatted time, energy, project
				// name, title, s, company name and formatted money.
				title = ActivityMoreDonation.this.getString(R.string.donation_info,
						DateUtil.formatDate(item.getMoney()),item.getId(),item.getExp() ,item.getProjectName(),s ,item.getTitle(),SportDbUtils.formatMoneyString(item.getCompanyName()));
			}
			Html.ImageGetter imge = new DonationImageGetter(this);
			// No tag handler is passed; img tags in the resource text resolve through
			// DonationImageGetter.
			Spanned span = Html.fromHtml(title, imge, null);
			titleView.setText(span);				
			return v;
		}
		
	}
	
}
