/*
 * Hosts five bottom-bar tabs, each running a separate activity through an explicit intent.
 * onCreate builds the tabs and picks the starting one from the "tab" extra. It registers
 * TabSwitchReceiver, which either refreshes the badges or jumps to a tab. onResume restyles the
 * tab labels for the current user's version type and applies a one-shot tab request taken from the
 * intent or an app attribute. refreshBadges reads counts from the local database to set the
 * life-tab dot and the me-tab number.
 */
package net.ixvilix.client.iwalker.benefic.maintab;

import android.app.TabActivity;
import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;
import android.content.IntentFilter;
import android.content.res.ColorStateList;
import android.database.Cursor;
import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.TabHost;
import android.widget.TextView;

import app.database.SqlDatabase;
import app.database.WalkDatabaseHelper;
import net.ixvilix.client.iwalker.ImoreApp;
import net.ixvilix.client.iwalker.R;
import net.ixvilix.client.iwalker.benefic.ActivityFriendly;
import net.ixvilix.client.iwalker.benefic.ActivityImoreIndex;
import net.ixvilix.client.iwalker.benefic.ActivityMenu;
import net.ixvilix.client.iwalker.benefic.ActivityShuaiKe;
import net.ixvilix.client.iwalker.benefic.ActivityXsFind;
import net.ixvilix.client.iwalker.benefic.ActivityXsMe;

public class MainTabActivity extends TabActivity {

	/**
	 * Package-private so TabSwitchReceiver can switch tabs; it stays null until initTabHost runs
	 * in onCreate.
	 */
	TabHost tabHost;
	/**
	 * Created together with the activity; it is registered at the end of addTabs and unregistered
	 * in onDestroy.
	 */
	private BroadcastReceiver tabSwitchReceiver = new TabSwitchReceiver(this);

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.activity_maintabs);
		// Must run before addTabs, which uses tabHost for every tab it adds.
		initTabHost();
		addTabs();
		
	}

	private void initTabHost() {
		tabHost = getTabHost();
	}

	private void addTabs() {
		LayoutInflater inflater = LayoutInflater.from(this);
		View find = inflater.inflate(R.layout.common_bottombar_tab_find, null);
		TabHost.TabSpec spec;
		// Each tab's tag is the activity class name, and its index follows the order added: find
		// 0, me 1, ImoreIndex 2, Friendly 3, ShuaiKe 4.
		spec = tabHost.newTabSpec(ActivityXsFind.class.getName()).setIndicator(find);
		spec.setContent(new Intent(this,ActivityXsFind.class));
		tabHost.addTab(spec);

		View me = inflater.inflate(R.layout.common_bottombar_tab_me, null);
		spec = tabHost.newTabSpec(ActivityXsMe.class.getName()).setIndicator(me);
		spec.setContent(new Intent(this,ActivityXsMe.class));
		tabHost.addTab(spec);
		
		View xing = inflater.inflate(R.layout.common_bottombar_tab_xing, null);
		spec = tabHost.newTabSpec(ActivityImoreIndex.class.getName()).setIndicator(xing);
		spec.setContent(new Intent(this,ActivityImoreIndex.class));
		tabHost.addTab(spec);

		me.findViewById(R.id.tab_me_label_num);
		
		View shan = inflater.inflate(R.layout.common_bottombar_tab_shan, null);
		spec = tabHost.newTabSpec(ActivityFriendly.class.getName()).setIndicator(shan);
		spec.setContent(new Intent(this,ActivityFriendly.class));
		tabHost.addTab(spec);

		View life = inflater.inflate(R.layout.common_bottombar_tab_life, null);
		spec = tabHost.newTabSpec(ActivityShuaiKe.class.getName()).setIndicator(life);
		spec.setContent(new Intent(this,ActivityShuaiKe.class));
		tabHost.addTab(spec);

		// Runs after every tab is added because it looks up badge views that exist only inside the
		// indicator layouts.
		refreshBadges();
		// Without a "tab" extra the default 2 selects the ActivityImoreIndex tab.
		int intExtra = getIntent().getIntExtra("tab", 2);	
		tabHost.setCurrentTab(intExtra);

		// TabSwitchReceiver refreshes badges for the two activity-name actions and selects tab 3
		// for TAB_MTABHOST.
		final IntentFilter filter = new IntentFilter("net.ixvilix.client.iwalker.BC_STEP_SHOW");
		filter.addAction("net.ixvilix.client.iwalker.benefic.ActivityAboutMore");
		filter.addAction("net.ixvilix.client.iwalker.benefic.ActivityShuaiKe");
		filter.addAction("TAB_MTABHOST");
		registerReceiver(tabSwitchReceiver, filter);
	}

	/**
	 * Shows the life-tab dot when the unread count is above zero and puts the sum of box and
	 * message counts on the me tab. For example, 2 boxes and 3 messages show "5", while a total of
	 * 0 hides the number. It is package-private so the receiver can call it.
	 */
	final void refreshBadges() {
		// getUnreadCount yields 0 when no row is found or the query fails, which hides the dot.
		if (getUnreadCount(ImoreApp.getUid(this),this)>0) {			
			findViewById(R.id.tab_life_label_icon).setVisibility(View.VISIBLE);						
		} else {												
			findViewById(R.id.tab_life_label_icon).setVisibility(View.GONE);								
		}
			
		TextView num = (TextView)findViewById(R.id.tab_me_label_num);//盒子+消息数量
		// The uid is looked up separately for each count, and the counts are added before the
		// visibility is decided.
		int ct = 0;
		ct+=ActivityMenu.countBoxes(ImoreApp.getUid(this),this);
		ct+=ActivityMenu.countMessages(ImoreApp.getUid(this),this);
		if (ct >0) {
			num.setVisibility(View.VISIBLE);			
			num.setText(String.valueOf(ct));
		} else {
			num.setVisibility(View.GONE);
		}		
	}
	@Override
	protected void onDestroy() {
		super.onDestroy();
		// unregisterReceiver throws IllegalArgumentException for a receiver that was never
		// registered, for example when onCreate stopped before addTabs finished, so that case is
		// swallowed.
		try {
			unregisterReceiver(tabSwitchReceiver);
		} catch (Exception e) {
			// ignore
		}
	}

	@Override
	protected void onResume() {
		super.onResume();
		// Version type "0" applies the cicc icons and color, and "2" applies the sz set with the
		// szxing label. Any other value keeps the styling from the layouts.
		if (ImoreApp.getInstance(getApplicationContext()).getCurrentUser().getVersionType().equals("0")) {
			// One ColorStateList is shared by all five labels in this branch.
			ColorStateList sz = getBaseContext().getResources().getColorStateList(R.color.maintab_text_color_cicc);
		
			TextView txt_find = (TextView) findViewById(R.id.tab_find_label);
			txt_find.setCompoundDrawablesWithIntrinsicBounds(null,getResources().getDrawable(R.drawable.ic_tab_cicc_find), null,null);
			txt_find.setTextColor(sz);
			
			TextView txt_me = (TextView) findViewById(R.id.tab_me_label);
			txt_me.setCompoundDrawablesWithIntrinsicBounds(null,getResources().getDrawable(R.drawable.ic_tab_cicc_me), null,null);
			txt_me.setTextColor(sz);
			
			TextView txt_xing = (TextView) findViewById(R.id.tab_xing_label);
			txt_xing.setCompoundDrawablesWithIntrinsicBounds(null,getResources().getDrawable(R.drawable.ic_tab_cicc_xing), null,null);
			txt_xing.setTextColor(sz);
			txt_xing.setText(R.string.zjxing);
			
			TextView txt_shan = (TextView) findViewById(R.id.tab_shan_label);
			txt_shan.setCompoundDrawablesWithIntrinsicBounds(null,getResources().getDrawable(R.drawable.ic_tab_cicc_shan), null,null);
			txt_shan.setTextColor(sz);
			
			TextView txt_profile = (TextView) findViewById(R.id.tab_profile_label);
			txt_profile.setCompoundDrawablesWithIntrinsicBounds(null,getResources().getDrawable(R.drawable.ic_tab_cicc_life), null,null);
			txt_profile.setTextColor(sz);
		} else if(ImoreApp.getInstance(getApplicationContext()).getCurrentUser().getVersionType().equals("2")){
			ColorStateList sz = getBaseContext().getResources().getColorStateList(R.color.maintab_text_color);
			
			TextView txt_find = (TextView) findViewById(R.id.tab_find_label);
			txt_find.setCompoundDrawablesWithIntrinsicBounds(null,getResources().getDrawable(R.drawable.ic_tab_sz_find), null,null);
			txt_find.setTextColor(sz);
			
			TextView txt_me = (TextView) findViewById(R.id.tab_me_label);
			txt_me.setCompoundDrawablesWithIntrinsicBounds(null,getResources().getDrawable(R.drawable.ic_tab_sz_me), null,null);
			txt_me.setTextColor(sz);
			
			TextView txt_xing = (TextView) findViewById(R.id.tab_xing_label);
			txt_xing.setCompoundDrawablesWithIntrinsicBounds(null,getResources().getDrawable(R.drawable.ic_tab_sz_xing), null,null);
			txt_xing.setTextColor(sz);
			txt_xing.setText(R.string.szxing);
			
			TextView txt_shan = (TextView) findViewById(R.id.tab_shan_label);
			txt_shan.setCompoundDrawablesWithIntrinsicBounds(null,getResources().getDrawable(R.drawable.ic_tab_sz_shan), null,null);
			txt_shan.setTextColor(sz);
			
			TextView txt_profile = (TextView) findViewById(R.id.tab_profile_label);
			txt_profile.setCompoundDrawablesWithIntrinsicBounds(null,getResources().getDrawable(R.drawable.ic_tab_sz_life), null,null);
			txt_profile.setTextColor(sz);
		}
	
		// -1 marks the absence of the extra. Removing the extra afterwards makes the request
		// one-shot, so an intent with tab=4 selects tab 4 once and later resumes fall through to
		// the attribute check.
		int intExtra = getIntent().getIntExtra("tab", -1);
		if (intExtra != -1) {
			tabHost.setCurrentTab(intExtra);
			getIntent().removeExtra("tab");
		}else if(ImoreApp.getInstance(this).getAttribute("tab") != null){
			tabHost.setCurrentTab(Integer.parseInt(ImoreApp.getInstance(this).removeAttribute("tab").toString()));
		}
	}

	/**
	 * Queries usr_status for the uid with null CONT and COMM mapped to 0, and returns only CONT
	 * from the first row. It returns 0 when there is no row or an exception occurs. The finally
	 * block closes the cursor and the database even after the early return.
	 */
	public int getUnreadCount(final String uid, final Context context) {
		Cursor cursor = null;
		SqlDatabase readableDb = null;
		try {
			readableDb = WalkDatabaseHelper.openWritable(context);
			cursor = readableDb.query("select ifnull(CONT,0),ifnull(COMM,0) from usr_status where UID = ? ", new String[] { uid });
			if (cursor.moveToNext()) {
				return cursor.getInt(0);
			}
		} catch (Exception e) {
			e.printStackTrace();
		} finally {
			if (cursor != null) {
				cursor.close();
			}
			if (readableDb != null) {
				readableDb.close();
			}
		}
		return -0;
	}
	
}
